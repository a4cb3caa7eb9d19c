/*
 * Shows a cancel/confirm dialog through one process-wide instance and forwards button clicks to
 * the caller's callbacks. The DialogBuilder is cached together with the context it was made for.
 * The instance holds that context until a different one replaces it.
 */
package com.cybetix.witty.home.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialogHelper {
    private DialogBuilder dialog;
    private Context dialogContext;

    /**
     * The holder class is loaded on the first call, so the instance is created lazily without
     * explicit locking.
     */
    public static ConfirmDialogHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void show(Context context, DialogCallback cancelCallback, DialogCallback confirmCallback) {
        // The dialog is built with the context passed and reused while later calls pass the same
        // context; a different context gets a new dialog.
        if (dialog == null || dialogContext != context) {
            dialog = new DialogBuilder(context);
            dialogContext = context;
        }

        // While the cached dialog is already showing, the call does nothing, and its callbacks are
        // dropped, not swapped in.
        if (!dialog.isShowing()) {
            dialog.setCancelButton((dialog, which) -> onCancelClicked(cancelCallback, dialog, which))
                    .setConfirmButton((dialog, which) -> onConfirmClicked(confirmCallback, dialog, which))
                    .show();
        }
    }

    private void onCancelClicked(DialogCallback cancelCallback, DialogInterface dialog, int which) {
        if (cancelCallback != null) {
            // Passes the DialogBuilder field, not the DialogInterface argument. By this point the
            // builder has already dismissed the dialog.
            cancelCallback.onResult(this.dialog);
        }
    }

    private void onConfirmClicked(DialogCallback confirmCallback, DialogInterface dialog, int which) {
        if (confirmCallback != null) {
            confirmCallback.onResult(this.dialog);
        }
    }

    private static class SingletonHolder {
        private static final ConfirmDialogHelper INSTANCE = new ConfirmDialogHelper();
    }
}
