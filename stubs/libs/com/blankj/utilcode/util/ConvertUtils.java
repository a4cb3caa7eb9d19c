// Stand-in for Blankj AndroidUtilCode (com.blankj.utilcode.util), support-library era: the only served
// build (1.30.7) is androidx-only and cannot run here.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dp2px(final float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
