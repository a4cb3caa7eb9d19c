// Stand-in for DKVideoPlayer 2.x (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.controller;

/** What a controller may ask of its player view. */
public interface MediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isPlaying();

    int getBufferedPercentage();

    void startFullScreen();

    void stopFullScreen();

    boolean isFullScreen();

    void setLock(boolean isLocked);

    void replay(boolean resetPosition);
}
