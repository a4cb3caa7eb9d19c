// Stand-in for DKVideoPlayer 2.x (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.player;

/** Remembers where each video was left. */
public abstract class ProgressManager {

    public abstract void saveProgress(String url, long progress);

    public abstract long getSavedProgress(String url);
}
