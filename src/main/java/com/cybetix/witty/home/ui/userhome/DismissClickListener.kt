/*
 * Shared dialog click listener whose only action is dismissing the clicked dialog.
 */
package com.cybetix.witty.home.ui.userhome

import android.content.DialogInterface

internal object DismissClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
