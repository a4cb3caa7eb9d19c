// Stand-in for DKVideoPlayer 2.x (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;

public final class PlayerUtils {

    private PlayerUtils() {
    }

    /** The Activity behind the context, or null. */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /** Whether the touch is within 40 dp of a screen edge (where system gestures start). */
    public static boolean isEdge(Context context, MotionEvent e) {
        float edgeSize = 40 * context.getResources().getDisplayMetrics().density;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return e.getRawX() < edgeSize || e.getRawX() > width - edgeSize
                || e.getRawY() < edgeSize || e.getRawY() > height - edgeSize;
    }
}
