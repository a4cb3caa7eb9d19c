// Stand-in for Blankj AndroidUtilCode (com.blankj.utilcode.util), support-library era: the only served
// build (1.30.7) is androidx-only and cannot run here.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Whether an activity of this class is alive (created and not yet destroyed). */
    public static boolean isActivityExistsInStack(final Class<? extends Activity> clz) {
        Utils.getApp();
        for (Activity activity : Utils.ACTIVITY_LIST) {
            if (activity.getClass().equals(clz)) {
                return !activity.isFinishing();
            }
        }
        return false;
    }
}
