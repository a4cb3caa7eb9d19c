/*
 * Shows an upload dialog that the user cannot cancel, with a message and an optional cancel icon
 * wired to the caller's listener. Views are looked up in onCreate on first show, so setContent
 * works only after show(). The constructor's message is applied then, unless it is empty.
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

/**
 * <p>
 * desc: 说明：上传弹窗
 * </p>
 */
public class UploadProgressDialog extends Dialog {

    private View.OnClickListener cancelListener;
    private TextView contentText;
    private String content;

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden each time the dialog starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public UploadProgressDialog(@NonNull Context context, String content,
                                View.OnClickListener cancelListener) {
        super(context, R.style.comment_dialog);
        this.cancelListener = cancelListener;
        this.content = content;
    }

    /**
     * Leaves content null, so initViews sets no initial text.
     */
    public UploadProgressDialog(@NonNull Context context, View.OnClickListener cancelListener) {
        super(context, R.style.comment_dialog);
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_up_progress);
        initViews();
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.tv_content);
        // With no listener the cancel icon is hidden.
        if (cancelListener == null) findViewById(R.id.iv_cancel).setVisibility(View.GONE);
        else findViewById(R.id.iv_cancel).setOnClickListener(cancelListener);
        // Null and empty content are both skipped.
        if (!TextUtils.isEmpty(content)) setContent(content);
    }

    public void setContent(String s) {
        contentText.setText(s);
    }

}
