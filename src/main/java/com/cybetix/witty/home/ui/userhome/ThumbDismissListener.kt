/*
 * Closes the dialog when its button is tapped, whichever button it is.
 */
package com.cybetix.witty.home.ui.userhome

import android.content.DialogInterface

object ThumbDismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
