/*
 * Dialog button listener that dismisses its dialog for any button index it receives.
 */
package com.cybetix.witty.home.ui.detail

import android.content.DialogInterface

object DynamicDetailDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
