/*
 * Dialog callback that ignores the dialog passed in and, when a result arrives, turns set4gPlay
 * off on the PlaySettings singleton.
 */
package com.cybetix.witty.home.ui.detail

import com.cybetix.witty.home.widget.PlaySettings
import com.cybetix.witty.home.widget.dialog.DialogBuilder
import com.cybetix.witty.home.widget.dialog.DialogCallback

object DynamicDetailHideListener : DialogCallback {
    override fun onResult(dialog: DialogBuilder?) = PlaySettings.getInstance().set4gPlay(false)
}
