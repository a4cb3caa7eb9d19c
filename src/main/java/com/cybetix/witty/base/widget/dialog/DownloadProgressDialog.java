/*
 * Shows a dialog that the user cannot cancel, with a message, a QMUI progress bar and an optional
 * cancel icon that runs the caller's listener. Its views are looked up in onCreate, which runs
 * when the dialog is first shown. setProgress and setContent therefore work only after show(). The
 * message given to the constructor is applied then.
 */
package com.cybetix.witty.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybetix.witty.base.R;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

/**
 * <p>
 * desc: 说明：下载弹窗
 * </p>
 */
public class DownloadProgressDialog extends Dialog {
    private View.OnClickListener cancelListener;
    private TextView contentText;
    private QMUIProgressBar progressBar;
    private String content;

    public DownloadProgressDialog(@NonNull Context context, String content,
                                  View.OnClickListener cancelListener) {
        super(context, R.style.comment_dialog);
        this.cancelListener = cancelListener;
        this.content = content;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden each time the dialog starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches do not close it; only the cancel icon can, when a
        // listener was given.
        setCancelable(false);
        setContentView(R.layout.dialog_download_progress);
        initViews();
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.tv_content);
        progressBar = (QMUIProgressBar) findViewById(R.id.progress_bar);
        // With no listener the cancel icon is hidden.
        if (cancelListener == null) findViewById(R.id.iv_cancel).setVisibility(View.GONE);
        else findViewById(R.id.iv_cancel).setOnClickListener(cancelListener);
        if (!TextUtils.isEmpty(content)) setContent(content);
    }

    /**
     * Max is set before progress, and the text generator is installed again on every call.
     */
    public void setProgress(int max, int progress) {
        progressBar.setMaxValue(max);
        progressBar.setProgress(progress);
        progressBar.setQMUIProgressBarTextGenerator((progressBar1, i, maxValue) ->
                generateProgressText(progressBar1, i, maxValue));
    }

    private static String generateProgressText(QMUIProgressBar progressBar, int value,
                                               int maxValue) {
        // Example: value 37, max 200 gives 3700 / 200 = 18, shown as "18%" (integer division
        // truncates). A max of 0 returns "0%" before dividing, and value * 100 overflows int once
        // value passes 21,474,836.
        if (maxValue == 0) return "0%";
        return value * 100 / maxValue + "%";
    }

    public void setContent(String s) {
        contentText.setText(s);
    }
}
