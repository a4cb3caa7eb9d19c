// Stand-in for DKVideoPlayer 2.x (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.util;

import android.util.Log;

/** The player's log. */
public final class L {

    private static final String TAG = "DKPlayer";

    private L() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
