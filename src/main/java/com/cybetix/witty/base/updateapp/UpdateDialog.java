/*
 * Builds the update prompt on a custom Dialog and downloads the APK itself on a background thread.
 * The setters fill the inflated layout and return this for chaining, and show2 displays the
 * dialog. startDownload runs runDownload, which writes a .tmp file in the upgrade folder and
 * renames it to the APK name when the stream ends. Along the way it posts messages to a
 * main-thread Handler that updates the progress bar, reports missing storage, or launches
 * installation through ApkDownloader. cancelDownload sets a flag that the loop checks between
 * chunks.
 */
package com.cybetix.witty.base.updateapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetix.witty.base.R;
import com.cybetix.witty.base.utils.LogUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDialog  {

    private final int TYPE_NORMAL = 0;
    private final int TYPE_FORCE = 1;

    /**
     * Only this value hides the cancel text in setUpdateType; TYPE_NORMAL and TYPE_FORCE both
     * leave it visible.
     */
    private final int TYPE_NO_CANCEL = 2; // 无论如何都不暴露取消更新按钮的类型
    private int updateType = TYPE_NORMAL;

    private View contentView;

    private Context context;

    private String downloadUrl = "";
    /**
     * Percentage written by the download thread and read by the handler on the main thread.
     */
    private int progress = 0;
    private Thread downloadThread;
    private String apkPath = "";
    private String tmpPath = "";
    /**
     * Checked after each chunk is written. Nothing resets it, so after cancelDownload any later
     * download on the same dialog stops after its first chunk.
     */
    private boolean cancelled = false;


    private ProgressBar progressBar;
    private LinearLayout progressLayout;
    private TextView confirmButton;
    private TextView progressTips;

    private DialogWindow dialog;

    public UpdateDialog(Context context) {
        this.context = context;
        dialog = new DialogWindow(context);
        dialog.setCanceledOnTouchOutside(false);
        // The layout is inflated once here and attached to the window only in DialogWindow.show,
        // so the setters can fill it before the dialog appears.
        contentView = LayoutInflater.from(context).inflate(R.layout.item_update, null);
        confirmButton = contentView.findViewById(R.id.tv_update);
        progressLayout = contentView.findViewById(R.id.ll_progress);
        progressTips = contentView.findViewById(R.id.tv_progress_tips);
        progressBar = contentView.findViewById(R.id.progress_bar);
    }

    @SuppressLint("SetTextI18n")
    public UpdateDialog setVersion(String version) {
        TextView versionTv = contentView.findViewById(R.id.version);
        versionTv.setText("V" + version);
        return this;
    }

    public UpdateDialog setContent(String content) {
        TextView contentTv = contentView.findViewById(R.id.content);
        contentTv.setText(content);
        return this;
    }

    void cancelDownload() {
        cancelled = true;
    }

    void showProgress() {
        // Greys out and disables the confirm button while a download runs, so a second download
        // cannot be started from it.
        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_shape_update_cancel));
        confirmButton.setClickable(false);
        progressLayout.setVisibility(View.VISIBLE);
    }

    void resetButtons() {
        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_shape_update_confirm));
        confirmButton.setClickable(true);
        progressLayout.setVisibility(View.GONE);
        progressBar.setProgress(0);
        progressTips.setText("已完成0%");
    }

    /**
     * Each call starts a new thread and does not stop any download already running.
     */
    void startDownload(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    private Runnable downloadTask = this::runDownload;

    private void runDownload() {
        try {
            LogUtils2.Companion.log("Runnable-->downloadUrl："+downloadUrl);
            String apkName = getFileName(downloadUrl);
            LogUtils2.Companion.log("Runnable-->apkName："+apkName);
            // The download goes to a .tmp name, so an interrupted transfer never leaves a file
            // under the final .apk name that the existence check below looks for. For example,
            // app-2.apk is downloaded as app-2.tmp.
            String tmpApk = apkName.replace(".apk",".tmp");
            LogUtils2.Companion.log("Runnable-->tmpApk："+tmpApk);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = MediaFileUtils.getUpgradeDir(context);
                LogUtils2.Companion.log("Runnable-->file："+file.getPath());
                if (!file.exists()) {
                    file.mkdirs();
                }
                apkPath = file.getPath() + "/" + apkName;
                tmpPath = file.getPath() + "/" + tmpApk;
            }
            LogUtils2.Companion.log("Runnable-->apkFilePath："+apkPath);
            // apkPath stays empty when external storage is not mounted, which leads to the storage
            // message in the handler.
            if (apkPath == null || "".equals(apkPath)) {
                handler.sendEmptyMessage(0); // 无法下载安装文件，请检查SD卡是否挂载
                return;
            }
            File apkFile = new File(apkPath);
            // If an APK with this name is already in the folder, it is installed directly without
            // downloading again.
            if (apkFile.exists()) {
                // 安装
                handler.sendEmptyMessage(2);
                if (dialog != null && dialog.isShowing()) {
                    // resetButtons changes views, so it is posted to the main thread instead of
                    // being called from the worker.
                    handler.post(this::resetButtons);
                }
                return;
            }
            File tmpFile = new File(tmpPath);
            FileOutputStream fos = new FileOutputStream(tmpFile);
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            int count = 0;
            byte[] buf = new byte[1024];
            do {
                int numRead = is.read(buf);
                count += numRead;
                // Dividing as a float before scaling keeps the fraction: 512 of 2048 bytes gives
                // 0.25 * 100 = 25, where integer division would give 0.
                progress = (int) ((float) count / length * 100);
                // 更新进度
                handler.sendEmptyMessage(1);
                // A read of 0 or less ends the loop. The temp file is renamed to the final name,
                // and installation is requested only if the rename succeeds.
                if (numRead <= 0) {
                    if (tmpFile.renameTo(apkFile)) {
                        // 安装
                        handler.sendEmptyMessage(2);
                        if (dialog != null && dialog.isShowing()) {
                            handler.post(this::resetButtons);
                        }
                    }
                    break;
                }
                fos.write(buf, 0, numRead);
            } while (!cancelled); // 点击取消就停止下载.

            // FileOutputStream truncates on open, so a .tmp file left behind by a cancelled
            // download is overwritten by the next attempt.
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are handled on the worker thread and posted back, so the buttons are reset
            // and the toast is shown on the main thread.
            handler.post(() -> {
                resetButtons();
                Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    Toast.makeText(context, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // The bar and text show the worker's value plus one, so a computed 25 appears
                    // as 26%.
                    progressBar.setProgress(progress + 1);
                    progressTips.setText("已完成" + (progress + 1) + "%");
                    break;
                case 2:
                    // apkPath was set by the worker before this message was sent; both the
                    // existing-file path and the rename path lead here.
                    ApkDownloader.installApk(context, new File(apkPath));
                    break;
                default:
                    break;
            }
        }
    };

    private String getFileName(String url) {
        if (TextUtils.isEmpty(url)
                || !url.contains("/")
                || url.endsWith("/")) {
            return "";
        }
        // Drops the slash, so .../files/app.apk gives app.apk. An empty URL, one with no slash, or
        // one ending in a slash yields an empty name.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    public UpdateDialog setUpdateType(int type) {
        updateType = type;
        TextView cancelTv = contentView.findViewById(R.id.tv_cancel);
        cancelTv.setVisibility(updateType == TYPE_NO_CANCEL ? View.GONE : View.VISIBLE);
        return this;
    }

    void setCancelable(boolean b) {
        dialog.setCancelable(b);
    }

    public UpdateDialog setConfirmButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView updateTv = contentView.findViewById(R.id.tv_update);
        updateTv.setText(text);
        updateTv.setVisibility(View.VISIBLE);
        // Unlike the cancel button, this does not dismiss the dialog, so a confirm listener can
        // keep it open while showing progress.
        updateTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        return this;
    }

    public UpdateDialog setCancelButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView cancelTv = contentView.findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the dialog handed to the
            // listener is already closed.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        return this;
    }

    public UpdateDialog show2() {
        dialog.show();
        return this;
    }

    public class DialogWindow extends Dialog {
        private DialogWindow(Context context) {
            super(context);
        }

        @Override
        public void show() {
            try {
                //避免异常
                if (getContext() instanceof Activity) {
                    if (((Activity) getContext()).isFinishing()) {
                        return;
                    }
                }

                super.show();
                // The content is set after super.show() has created the window. The width is
                // stretched to full width and the window background is made transparent, so only
                // the layout's own background shows.
                getWindow().setContentView(contentView);
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().setAttributes(attributes);
                getWindow().setGravity(Gravity.CENTER);
                getWindow().setBackgroundDrawable(null);
                getWindow().setBackgroundDrawableResource(R.color.transparent);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
