// Stand-in for SmartSwipe (com.billy.android.swipe.SmartSwipeBack, called by its shrunk name `b_2`),
// which no registry serves. A plain stand-in: no swipe-back gesture is installed.
package com.billy.android.swipe;

import android.app.Activity;
import android.app.Application;

public class b_2 {

    /**
     * activitySlidingBack(application, filter, edgeSize, scrimColor, shadowColor, shadowSize,
     * factor, direction): would let every activity the filter accepts close by a swipe from the edge.
     */
    public static void a(Application application, a_2 filter, int edgeSize, int scrimColor, int shadowColor,
                         int shadowSize, float factor, int direction) {
    }

    /** ActivitySwipeBackFilter: a(activity) is true when the activity may close by swiping. */
    public interface a_2 {
        boolean a(Activity activity);
    }
}
