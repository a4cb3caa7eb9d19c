// Stand-in for Blankj AndroidUtilCode (com.blankj.utilcode.util), support-library era: the only served
// build (1.30.7) is androidx-only and cannot run here.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    /**
     * Uses the fixed tag LogUtils in this stub. The library's LogUtils tags each line with the
     * caller's file name.
     */
    public static void d(final Object... contents) {
        StringBuilder sb = new StringBuilder();
        if (contents != null) {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(contents[i]);
            }
        }
        Log.d(TAG, sb.toString());
    }
}
