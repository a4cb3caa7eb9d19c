/*
 * Turns off the 4G playback setting in the shared PlaySettings instance whenever a dialog reports
 * its result.
 */
package com.cybetix.witty.home.ui.search

import com.cybetix.witty.home.widget.PlaySettings
import com.cybetix.witty.home.widget.dialog.DialogBuilder
import com.cybetix.witty.home.widget.dialog.DialogCallback

object ResetStateCallback : DialogCallback {

    override fun onResult(dialogBuilder: DialogBuilder) {
        PlaySettings.getInstance().set4gPlay(false)
    }
}
