/*
 * Progress listener with an empty body, so every play-progress update from the video controller is
 * ignored.
 */
package com.cybetix.witty.home.ui.list.adapter

import com.cybetix.witty.home.widget.video.CustomVideoController

object NoOpProgressListener : CustomVideoController.OnProgressChangedListener {
    override fun onPlayProgressChanged(currentPosition: Int, duration: Int) {}
}
