/*
 * Singleton dialog button listener that dismisses the dialog for any button. A null dialog is
 * skipped.
 */
package com.cybetix.witty.my.ui.setting

import android.content.DialogInterface

/**
 * Description:取消登出，关闭弹窗
 */
object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
