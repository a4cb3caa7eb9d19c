package com.billy.android.swipe.c;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.c_2;

/**
 * Gives every method of b an empty body. A subclass overrides only the callbacks it cares about,
 * and any call it does not override does nothing.
 */
public class a_2 implements b {

    @Override
    public void a(SmartSwipeWrapper wrapper, c_2 target) {

    }

    @Override
    public void a(SmartSwipeWrapper wrapper, c_2 target, int direction) {

    }

    @Override
    public void a(SmartSwipeWrapper wrapper, c_2 target, int direction, float xProgress, float xOffsetPixels, float yProgress) {

    }

    @Override
    public void a(SmartSwipeWrapper wrapper, c_2 target, int direction, int settleState, float maxOverShootRatio) {

    }

    @Override
    public void a(SmartSwipeWrapper wrapper, c_2 target, int direction, boolean isEdgeSwiping, float valueOfVelocity) {

    }

    @Override
    public void b(SmartSwipeWrapper wrapper, c_2 target) {

    }

    @Override
    public void b(SmartSwipeWrapper wrapper, c_2 target, int direction) {

    }

    @Override
    public void c(SmartSwipeWrapper wrapper, c_2 target, int direction) {

    }
}
