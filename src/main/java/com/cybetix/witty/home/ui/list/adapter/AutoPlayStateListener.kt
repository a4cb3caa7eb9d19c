/*
 * Posts each play-state change from the video controller to RxBus under the "video_auto_play" tag.
 */
package com.cybetix.witty.home.ui.list.adapter

import com.blankj.rxbus.RxBus
import com.cybetix.witty.home.widget.video.CustomVideoController

object AutoPlayStateListener : CustomVideoController.OnPlayStateListener {
    override fun onPlayStateChanged(playing: Boolean) {
        RxBus.getDefault().post(playing, "video_auto_play")
    }
}
