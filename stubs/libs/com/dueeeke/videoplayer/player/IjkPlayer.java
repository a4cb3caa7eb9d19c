// Stand-in for DKVideoPlayer 2.x (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.player;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The ijkplayer engine of an IjkVideoView; subclasses add options in setOptions. */
public class IjkPlayer {

    protected IjkMediaPlayer mMediaPlayer;
    protected final Context mAppContext;

    public IjkPlayer(Context context) {
        mAppContext = context == null ? null : context.getApplicationContext();
    }

    public void initPlayer() {
        mMediaPlayer = new IjkMediaPlayer();
        setOptions();
    }

    /** Sets the engine's options; runs once the engine exists. */
    public void setOptions() {
    }

    public void release() {
        // Only the reference is dropped here, while the library also releases the IjkMediaPlayer.
        mMediaPlayer = null;
    }
}
