// Stand-in for SmartSwipe (com.billy.android.swipe.SmartSwipeBack), which no registry serves.
// A plain stand-in: no swipe-back gesture is installed.
package com.billy.android.swipe;

import android.app.Activity;
import android.app.Application;

public class SmartSwipeBack {

    /**
     * Would let every activity the filter accepts close by a swipe from the edge.
     */
    public static void activitySlidingBack(Application application, ActivitySwipeBackFilter filter, int edgeSize,
                                           int scrimColor, int shadowColor, int shadowSize, float factor,
                                           int direction) {
    }

    /** onFilter(activity) is true when the activity may close by swiping. */
    public interface ActivitySwipeBackFilter {
        boolean onFilter(Activity activity);
    }
}
