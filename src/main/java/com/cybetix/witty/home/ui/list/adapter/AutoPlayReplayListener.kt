/*
 * Posts each replay-state change from the video controller to RxBus as a Boolean under the
 * "video_auto_play" tag.
 */
package com.cybetix.witty.home.ui.list.adapter

import com.blankj.rxbus.RxBus
import com.cybetix.witty.home.widget.video.CustomVideoController

object AutoPlayReplayListener : CustomVideoController.OnReplayListener {
    override fun onReplayStateChanged(isReplay: Boolean) {
        RxBus.getDefault().post(isReplay, "video_auto_play")
    }
}
