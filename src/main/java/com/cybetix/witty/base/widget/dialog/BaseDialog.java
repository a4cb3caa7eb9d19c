/*
 * Wraps an AlertDialog subclass whose window shows one inflated layout, filled through chainable
 * setters. Each setter finds a child view in that layout, sets its text, style or content, and
 * makes it visible. Button taps dismiss the dialog and then call the caller's listener with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. show3 and showBottom reveal a top spacer when a description
 * shows without a title. The inner dialog then places the shared layout in its window, full width,
 * centered or at the bottom. Touches outside don't dismiss it unless
 * setCanceledOnTouchOutside(true) is called.
 */
package com.cybetix.witty.base.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.cybetix.witty.base.R;

import java.util.Objects;

public class BaseDialog {
    private Context context;
    private BaseAlertDialog dialog;
    private View contentView;

    public BaseDialog(Context context) {
        this.context = context;
        dialog = new BaseAlertDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        // The single content view shared by every setter and by the inner dialog, which installs
        // it on show.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_base_layout, null);
    }

    public BaseDialog setBackgroundResource2(@DrawableRes int value) {
        LinearLayout ll = contentView.findViewById(R.id.layout_dialog_base);
        ll.setBackgroundResource(value);
        return this;
    }

    public BaseDialog setMargins(int left, int top, int right, int bottom) {
        LinearLayout ll = contentView.findViewById(R.id.layout_dialog_base);
        // New RelativeLayout params replace the container's XML params, setting width to match
        // parent and height to wrap content along with the given margins.
        final RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        ll.setLayoutParams(params);
        return this;
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public BaseDialog setTitle(CharSequence title) {
        TextView tv = contentView.findViewById(R.id.title);
        // Lets the title scroll once its text passes the height cap set below.
        tv.setMovementMethod(new ScrollingMovementMethod());
        tv.setText(title);
        // 最高为屏幕高度的3/5，超出部分可滚动
        tv.setMaxHeight(ScreenUtils.getScreenHeight() * 3 / 5);
        tv.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        View line = contentView.findViewById(R.id.line);
        // The divider is made visible when either button is set.
        line.setVisibility(View.VISIBLE);
        TextView tv = contentView.findViewById(R.id.sure);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(v -> onPositiveClick(listener, v));
        return this;
    }

    private void onPositiveClick(DialogInterface.OnClickListener listener, View v) {
        // The dialog is dismissed before the listener runs, so the listener gets an already
        // dismissed dialog as its DialogInterface.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    public BaseDialog setPositiveButtonStyle(@DrawableRes int bg, @ColorInt int textColor) {
        TextView tv = contentView.findViewById(R.id.sure);
        // textColor is a color value, not a resource id, while bg is a drawable resource.
        tv.setTextColor(textColor);
        tv.setBackgroundResource(bg);
        return this;
    }

    public BaseDialog setNegativeButtonStyle(@DrawableRes int bg, @ColorInt int textColor) {
        TextView tv = contentView.findViewById(R.id.cancel);
        tv.setTextColor(textColor);
        tv.setBackgroundResource(bg);
        return this;
    }

    public BaseDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        View line = contentView.findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
        TextView tv = contentView.findViewById(R.id.cancel);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(v -> onNegativeClick(listener, v));
        return this;
    }

    private void onNegativeClick(DialogInterface.OnClickListener listener, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    public BaseDialog setCustomView(View view) {
        return setCustomView(view, 0, 0);
    }

    public BaseDialog setCustomView(View view, int leftMargin, int rightMargin) {
        // Each call adds one more view to the container; a view that already has a parent makes
        // addView throw IllegalStateException.
        ViewGroup gp = contentView.findViewById(R.id.custom_view);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        gp.addView(view, lp);
        gp.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 居中显示
     */
    public BaseDialog show3() {
        TextView desc = contentView.findViewById(R.id.desc);
        TextView title = contentView.findViewById(R.id.title);
        // Example: description visible and title gone: the spacer is shown; a visible title leaves
        // it hidden.
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE) {
            View topmargin = contentView.findViewById(R.id.topmargin);
            topmargin.setVisibility(View.VISIBLE);
        }
        // Calls the overridden show below, which returns silently for a finishing activity.
        dialog.show();
        return this;
    }

    /**
     * 显示在底部
     */
    public BaseDialog showBottom() {
        TextView desc = contentView.findViewById(R.id.desc);
        TextView title = contentView.findViewById(R.id.title);
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE) {
            View topmargin = contentView.findViewById(R.id.topmargin);
            topmargin.setVisibility(View.VISIBLE);
        }
        dialog.showAtBottom();
        return this;
    }

    public BaseDialog setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public BaseDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * An inner, non-static class, so it can install the outer contentView into its window.
     */
    public class BaseAlertDialog extends AlertDialog {

        protected BaseAlertDialog(Context context) {
            super(context);
        }

        @Override
        public void show() {
            try {
                // Skips showing when the context is an activity that is finishing.
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }
                // super.show() runs first so the window exists; the content set next replaces the
                // AlertDialog's own layout.
                super.show();
                Objects.requireNonNull(this.getWindow()).setContentView(contentView);
                WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.getWindow().setAttributes(attributes);
                this.getWindow().setGravity(Gravity.CENTER);
                this.getWindow().setBackgroundDrawable(null);
                this.getWindow().setWindowAnimations(R.style.down_enter_down_exit_anim);
                this.getWindow().setBackgroundDrawableResource(R.color.transparent);
                // AlertDialog sets this flag when none of its views takes text input; clearing it
                // lets the soft keyboard serve editable views in a custom view.
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void showAtBottom() {
            try {
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }
                super.show();
                this.getWindow().setContentView(contentView);
                WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.getWindow().setAttributes(attributes);
                // Same steps as show() but anchored to the bottom, with only a null background and
                // no transparent color resource.
                this.getWindow().setGravity(Gravity.BOTTOM);
                this.getWindow().setBackgroundDrawable(null);
                this.getWindow().setWindowAnimations(R.style.down_enter_down_exit_anim);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
