/*
 * Shows a bottom-anchored, full-screen comment input with an optional row of picked images, and
 * passes the text and images to a Callback when the user publishes. onCreateDialog inflates the
 * layout and sets up the window, then calls initRecyclerView before initListeners, which needs the
 * adapter to exist. Text changes, picture removals, picker results and clearPictures all feed one
 * rule through updateSendButton: publish is enabled when the text has 1 to 400 characters or at
 * least one image is attached. Back and taps on the root only hide the dialog and keep its text
 * and images for showDialog, while dismissDialog and publishing dismiss it. The host must forward
 * picker results to onPictureResult.
 */
package com.cybetix.witty.home.ui.detail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.cybetix.witty.base.utils.PermissionUtils;
import com.cybetix.witty.base.widget.GlideImageEngine;
import com.cybetix.witty.home.R;
import com.cybetix.witty.home.databinding.PictureInputBaseBinding;
import com.cybetix.witty.home.ui.detail.adapter.SelectPictureAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

/**
 * The type Comment dialog.
 */
public class CommentDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Built in onCreateDialog and null until then, which showDialog and dismissDialog check for.
     */
    private Dialog dialog;
    private PictureInputBaseBinding binding;
    /**
     * An empty value means the layout's own hint is kept, because initListeners applies this field
     * only when it is non-empty.
     */
    private String hint = "";
    /**
     * Null when the no-argument constructor is used; publishing then does nothing, and opening the
     * picker notifies no one.
     */
    private Callback callback;
    /**
     * Set from getActivity in onCreateDialog and cleared in dismissDialog.
     */
    public Context context;
    private SelectPictureAdapter pictureAdapter;
    /**
     * The images chosen so far, passed to the picker when it opens. A picker result replaces it, a
     * removal sets it to the adapter's list, and clearPictures sets it to null.
     */
    public List<Uri> selectedUris;

    /**
     * Instantiates a new Comment dialog.
     */
    public CommentDialog() {
    }

    public interface Callback {
        /**
         * On comment submitted.
         *
         * @param content the content
         * @param picture the picture
         */
        void onCommentSubmitted(
                String content,
                List<Uri> picture
        );

        void onPicturePickerOpened();
    }

    /**
     * Instantiates a new Comment dialog.
     *
     * @param callback the callback
     */
    @SuppressLint("ValidFragment")
    public CommentDialog(Callback callback) {
        // When the system recreates this fragment it uses the empty constructor, so a callback
        // given here is not restored.
        this.callback = callback;
    }

    /**
     * Instantiates a new Comment dialog.
     *
     * @param hint     the hint
     * @param callback the callback
     */
    @SuppressLint("ValidFragment")
    public CommentDialog(String hint, Callback callback) {
        this.hint = hint;
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after super so that any listeners the base class put on the dialog are removed;
        // dismissing or cancelling the dialog then no longer reaches the fragment's own handlers.
        dialog.setOnShowListener(null);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        // requireNonNull throws if the fragment has no activity, so the dialog is only built while
        // attached.
        dialog = new Dialog(Objects.requireNonNull(context), R.style.comment_dialog);
        // 获取Dialog布局
        View view = View.inflate(getActivity(), R.layout.component_home_dialog_comment, null);
        // 绑定数据
        binding = DataBindingUtil.bind(view);
        // 设置Dialog布局
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        //获取window
        Window window = dialog.getWindow();
        // A transparent window background leaves only the layout's own drawing, with no default
        // frame.
        Objects.requireNonNull(window).setBackgroundDrawableResource(R.color.transparent);
        // 设置布局, 底部显示并铺满
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.alpha = 1.0f;
        // dimAmount 0 leaves the screen behind undimmed. With MATCH_PARENT in both directions the
        // root layout fills the window, so a tap outside the input lands on it and runs
        // onCancelClick.
        wlp.dimAmount = 0.0f;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // 输入框获取焦点
        binding.contentEditText.setFocusable(true);
        binding.contentEditText.setFocusableInTouchMode(true);
        binding.contentEditText.requestFocus();
        // 初始化RecyclerView
        initRecyclerView();
        // 初始化监听器
        initListeners();

        return dialog;
    }

    /**
     * Show dialog.
     */
    public void showDialog() {
        // Only re-shows the existing dialog. If show has not yet added the fragment, both checks
        // fail and nothing happens.
        if (binding != null && binding.contentEditText != null) {
            binding.contentEditText.setFocusable(true);
            binding.contentEditText.setFocusableInTouchMode(true);
            binding.contentEditText.requestFocus();
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Class cl = Class.forName("android.support.v4.app.DialogFragment");
            Object obj = cl.getConstructor().newInstance();
            Field f = cl.getDeclaredField("mDismissed");
            f.setAccessible(true);
            f.set(obj, false);
            Field f2 = cl.getDeclaredField("mShownByMe");
            f2.setAccessible(true);
            f2.set(obj, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // commitAllowingStateLoss lets the fragment be added even after the host has saved its
        // state, with the cost that the add is not kept if that state is restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Dismiss dialog.
     */
    public void dismissDialog() {
        if (binding != null && binding.contentEditText != null) {
            KeyboardUtils.hideSoftInput(binding.contentEditText);
            // Clearing the text also runs the text watcher, which disables publish unless images
            // remain.
            binding.contentEditText.setText("");
        }
        if (dialog != null) {
            dialog.dismiss();
        }

        if (context != null) {
            context = null;
        }
    }

    public String getHint() {
        return hint;
    }

    /**
     * Sets hint.
     *
     * @param hint the hint
     */
    public void setHint(String hint) {
        // Changes only the input view: the hint field keeps the constructor's value for getHint,
        // and a null or empty hint is ignored rather than clearing the one shown.
        if (binding == null || binding.contentEditText == null || TextUtils.isEmpty(hint)) {
            return;
        }
        binding.contentEditText.setHint(hint);
    }

    /**
     * Init recycler view.
     */
    private void initRecyclerView() {
        // Shows the picked images in a single horizontal row.
        binding.pictureList.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        );
        // Starts with no data; items arrive through onPictureResult.
        pictureAdapter = new SelectPictureAdapter(null);
        binding.pictureList.setAdapter(pictureAdapter);
        binding.pictureList.setNestedScrollingEnabled(false);
    }

    /**
     * Init listeners.
     */
    private void initListeners() {
        // Routes key events to onKey, so Back hides the dialog instead of dismissing it.
        dialog.setOnKeyListener(this);
        binding.rootLayout.setOnClickListener(this::onCancelClick);
        if (!TextUtils.isEmpty(hint)) {
            binding.contentEditText.setHint(hint);
        }
        binding.contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: 395 characters with no images enables publish, and because 395 is at
                // least 390 the counter shows 400 - 395 = 5. Empty text with one image still
                // enables publish.
                int contentLength = s.length();
                // 如果输入了内容或者添加了图片, 就允许发布
                boolean isEnabled = (contentLength > 0 && contentLength <= 400) || pictureAdapter.getData().size() > 0;
                updateSendButton(isEnabled);
                if (contentLength >= 390) {
                    // 允许输入的字符数小于等于10个显示
                    binding.enableInputNumberText.setVisibility(View.VISIBLE);
                    // 计算允许输入的字符数
                    int laveNumber = 400 - contentLength;
                    binding.enableInputNumberText.setText(String.valueOf(laveNumber));
                } else {
                    binding.enableInputNumberText.setVisibility(View.GONE);
                    binding.enableInputNumberText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.selectPictureImage.setOnClickListener(this::onSelectPictureClick);

        // All item child clicks come here; onPictureDeleteClick acts only when the clicked view is
        // the delete view.
        this.pictureAdapter.setOnItemChildClickListener(this::onPictureDeleteClick);

        binding.publishText.setOnClickListener(this::onConfirmClick);
    }

    /**
     * On cancel click.
     *
     * @param view the view
     */
    private void onCancelClick(View view) {
        if (dialog != null) {
            dialog.hide();
        }
        // 隐藏键盘
        KeyboardUtils.hideSoftInput(binding.contentEditText);
    }

    /**
     * On select picture click.
     *
     * @param view the view
     */
    private void onSelectPictureClick(View view) {
        // The picker opens from onGranted; onDenied only logs the refused permissions.
        PermissionUtils.getInstance().requestPermission(getActivity(), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(List<String> list) {
                        // Request code 100 must match the check in onPictureResult. At most 9
                        // images can be picked, and camera captures are shared through the given
                        // provider authority.
                        Matisse.from(CommentDialog.this.getActivity())
                                .choose(MimeType.ofImage())
                                .a(true)
                                .b(true)
                                .c(true)
                                .captureStrategy(new CaptureStrategy(true, "com.cybetix.witty.provider"))
                                .maxSelectable(9)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideImageEngine())
                                .theme(R.style.Matisse_CustomTheme)
                                .a(true, selectedUris)
                                .forResult(100);
                        // The callback is told only after forResult has been called.
                        if (CommentDialog.this.callback != null) {
                            CommentDialog.this.callback.onPicturePickerOpened();
                        }
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        LogUtils.d(list.toString());
                    }
                },
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        );
    }

    /**
     * On picture delete click.
     *
     * @param adapter  the adapter
     * @param view     the view
     * @param position the position
     */
    private void onPictureDeleteClick(BaseQuickAdapter adapter, View view, int position) {
        // 如果删除图片
        if (view.getId() == R.id.fl_delete) {
            // Example: with three images and empty text, removing one leaves two and publish stays
            // enabled. Removing the last image with empty text disables publish and hides the
            // list.
            pictureAdapter.remove(position);
            selectedUris = pictureAdapter.getData();
            // 如果当前输入的内容长度在1到400之间或者还有图片, 就允许发布
            boolean isEnabled =
                    (binding.contentEditText.length() > 0 && binding.contentEditText.length() <= 400) || pictureAdapter.getData().size() > 0;
            updateSendButton(isEnabled);
            // 获取删除后的图片集合的长度
            int pictureLength = pictureAdapter.getData().size();
            // 如果图片集合的长度为零, 就隐藏RecyclerView
            if (pictureLength == 0) {
                binding.pictureList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On confirm click.
     *
     * @param view the view
     */
    private void onConfirmClick(View view) {
        // With no callback the click does nothing and the dialog stays open.
        if (callback != null) {
            // 隐藏键盘
            KeyboardUtils.hideSoftInput(binding.contentEditText);
            // 隐藏Dialog
            dialog.dismiss();
            // 发布 评论内容, 收集到的图片列表
            callback.onCommentSubmitted(binding.contentEditText.getText().toString(), pictureAdapter.getData());
        }
    }

    /**
     * Removes every attached image, so publish then depends on the text alone: 10 characters keeps
     * it enabled and empty text disables it. selectedUris becomes null even when the dialog was
     * never created.
     */
    public void clearPictures() {
        if (pictureAdapter != null) {
            pictureAdapter.getData().clear();
            pictureAdapter.notifyDataSetChanged();
            updateSendButton(binding.contentEditText.length() > 0 && binding.contentEditText.length() <= 400);
            binding.pictureList.setVisibility(View.GONE);
        }
        selectedUris = null;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed and only hides the dialog, so text and images stay for the next
        // showDialog; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dialog.hide();
            return true;
        }
        return false;
    }


    /**
     * On picture result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public void onPictureResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code passed to forResult in onSelectPictureClick; cancelled results
        // and other codes are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            selectedUris = Matisse.obtainResult(data);
            // The new result replaces the previous images instead of adding to them.
            pictureAdapter.getData().clear();
            pictureAdapter.notifyDataSetChanged();
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris != null && uris.size() > 0) {
                pictureAdapter.addData(uris);
                // 如果当前输入的内容长度在1到400之间或者有图片, 就允许发布
                boolean isEnabled =
                        (binding.contentEditText.length() > 0 && binding.contentEditText.length() <= 400) || pictureAdapter.getData().size() > 0;
                updateSendButton(isEnabled);
                binding.pictureList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets both the enabled and selected states so the publish view's behaviour and any
     * selected-state styling change together.
     */
    private void updateSendButton(boolean isEnabled) {
        binding.publishText.setEnabled(isEnabled);
        binding.publishText.setSelected(isEnabled);
    }
}
