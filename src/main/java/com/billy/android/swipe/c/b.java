package com.billy.android.swipe.c;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.c_2;

/**
 * Every overload takes the wrapper and target first. An implementer must supply all eight methods,
 * or extend a_2 and override only the ones it needs.
 */
public interface b {

    void a(SmartSwipeWrapper wrapper, c_2 target);

    void a(SmartSwipeWrapper wrapper, c_2 target, int direction);

    void a(SmartSwipeWrapper wrapper, c_2 target, int direction, float xProgress, float xOffsetPixels, float yProgress);
    void a(SmartSwipeWrapper wrapper, c_2 target, int direction, int settleState, float maxOverShootRatio);
    void a(SmartSwipeWrapper wrapper, c_2 target, int direction, boolean isEdgeSwiping, float valueOfVelocity);

    void b(SmartSwipeWrapper wrapper, c_2 target);
    void b(SmartSwipeWrapper wrapper, c_2 target, int direction);
    void c(SmartSwipeWrapper wrapper, c_2 target, int direction);
}
