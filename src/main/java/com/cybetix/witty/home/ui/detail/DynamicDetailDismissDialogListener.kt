/*
 * Dialog button listener that dismisses the dialog it is called for, whichever button was pressed.
 */
package com.cybetix.witty.home.ui.detail

import android.content.DialogInterface

object DynamicDetailDismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: android.content.DialogInterface, which: Int) = dialog.dismiss()
}
