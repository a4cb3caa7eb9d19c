/*
 * Wraps a Dialog whose content is an inflated layout with confirm and cancel buttons. The setter
 * methods attach click handlers that dismiss the dialog before calling the listener with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. FullWidthDialog.show applies the content view and a
 * full-width, centred, transparent window only after the dialog is shown.
 */
package com.cybetix.witty.home.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybetix.witty.home.R;

public class DialogBuilder {

    private FullWidthDialog dialog;
    private View contentView;

    public DialogBuilder(Context context) {
        dialog = new FullWidthDialog(context);
        // Touches outside the dialog don't close it, so it ends through a button or the back key.
        dialog.setCanceledOnTouchOutside(false);
        // Inflated with a null parent and attached to the window only inside show, so the same
        // view is set again on each show.
        contentView = LayoutInflater.from(context).inflate(R.layout.component_home_activity_dialog, null);
    }

    public DialogBuilder setConfirmButton(final DialogInterface.OnClickListener listener) {
        TextView confirmButton = contentView.findViewById(R.id.tv_confirm);
        // Only the confirm button is made visible here. The cancel button's visibility is left to
        // the layout.
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(v -> onConfirmClick(listener, v));
        return this;
    }

    private void onConfirmClick(DialogInterface.OnClickListener listener, View v) {
        // Dismissing first means the listener always sees a closed dialog. isShowing guards
        // against dismissing one that is already gone.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }

    }

    public DialogBuilder setCancelButton(final DialogInterface.OnClickListener listener) {
        final TextView cancelButton = contentView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(v -> onCancelClick(listener, v));
        return this;
    }

    private void onCancelClick(DialogInterface.OnClickListener listener, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    public class FullWidthDialog extends Dialog {
        private FullWidthDialog(Context context) {
            super(context);
        }

        @Override
        public void show() {
            try {
                // Showing a dialog for a finishing Activity is skipped, which leaves isShowing
                // false.
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }

                super.show();

                // setContentView comes after super.show, which lets the window settings below be
                // applied each time the dialog appears.
                getWindow().setContentView(contentView);

                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().setAttributes(attributes);
                getWindow().setGravity(Gravity.CENTER);
                getWindow().setBackgroundDrawable(null);
                getWindow().setBackgroundDrawableResource(com.cybetix.witty.base.R.color.transparent);
                // 允许弹出软键盘
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } catch (Exception e) {
                // Any failure while showing is only printed. The caller is not told and the dialog
                // may not appear.
                e.printStackTrace();
            }
        }
    }

    public DialogBuilder show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
