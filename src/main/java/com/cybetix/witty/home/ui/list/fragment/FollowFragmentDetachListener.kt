/*
 * Stops the video player in each RecyclerView row as it detaches, unless that player is full
 * screen.
 */
package com.cybetix.witty.home.ui.list.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybetix.witty.home.R
import com.dueeeke.videoplayer.player.IjkVideoView

/**
 * 页面从窗口移除/销毁
 */
class FollowFragmentDetachListener : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        //释放视频资源
        val videoPlayer = view.findViewById<IjkVideoView>(R.id.video_player)
        // findViewById yields null for rows without a video_player view, so those rows are
        // skipped, and full-screen players keep playing.
        videoPlayer?.apply {
            if (!isFullScreen) {
                stopPlayback()
            }
        }
    }
}
