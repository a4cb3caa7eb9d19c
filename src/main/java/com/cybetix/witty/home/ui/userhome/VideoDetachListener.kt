/*
 * Stops video in list rows as they leave the RecyclerView: each detached child's
 * CacheIjkVideoView, if it has one, is stopped unless it is in full screen.
 */
package com.cybetix.witty.home.ui.userhome

import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybetix.witty.home.R
import com.cybetix.witty.home.widget.video.CacheIjkVideoView

class VideoDetachListener : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {

    }

    override fun onChildViewDetachedFromWindow(view: View) {
        val videoPlayer = view.findViewById<CacheIjkVideoView>(R.id.video_player)
        videoPlayer?.apply {
            // A full-screen player keeps playing after its row detaches.
            if (!videoPlayer.isFullScreen) {
                videoPlayer.stopPlayback()
            }
        }
    }
}
