/*
 * Stops video playback when a RecyclerView row holding a video_player scrolls out of the window.
 */
package com.cybetix.witty.home.ui.search

import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybetix.witty.home.R
import com.dueeeke.videoplayer.player.IjkVideoView

class VideoDetachListener internal constructor() : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {

    }

    override fun onChildViewDetachedFromWindow(view: View) {
        val ijkVideoView = view.findViewById<IjkVideoView>(R.id.video_player)
        // Rows without a player return null and are skipped; a fullscreen player keeps playing
        // after its row detaches.
        if (ijkVideoView != null && !ijkVideoView.isFullScreen) {
            ijkVideoView.stopPlayback()
        }
    }
}
