/*
 * Dialog callback that turns off the shared 4G playback setting.
 */
package com.cybetix.witty.home.ui.list.fragment

import com.cybetix.witty.home.widget.PlaySettings
import com.cybetix.witty.home.widget.dialog.DialogBuilder
import com.cybetix.witty.home.widget.dialog.DialogCallback

/**
 * 4G播放
 */
internal object FollowFragmentPlaySettingsCallback : DialogCallback {

    /**
     * Ignores the dialog argument and sets is4gPlay on the PlaySettings singleton to false.
     */
    override fun onResult(dialog: DialogBuilder) {
        PlaySettings.getInstance().is4gPlay = false
    }
}
