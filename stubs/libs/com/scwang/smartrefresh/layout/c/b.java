// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves.
// c.b is the shrunk name of util.DensityUtil.
package com.scwang.smartrefresh.layout.c;

import android.content.res.Resources;

public class b {
    /** dp2px */
    public static int a(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
