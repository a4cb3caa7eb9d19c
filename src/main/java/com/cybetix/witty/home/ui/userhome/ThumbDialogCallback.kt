/*
 * Handles a dialog result by calling set4gPlay(false) on the shared PlaySettings instance,
 * whatever the builder passed in.
 */
package com.cybetix.witty.home.ui.userhome

import com.cybetix.witty.home.widget.PlaySettings
import com.cybetix.witty.home.widget.dialog.DialogBuilder
import com.cybetix.witty.home.widget.dialog.DialogCallback

object ThumbDialogCallback : DialogCallback {

    override fun onResult(builder: DialogBuilder?) {
        PlaySettings.getInstance().set4gPlay(false)
    }

}
