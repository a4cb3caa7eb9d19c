// Stand-in for SmartSwipe (com.billy.android.swipe.SmartSwipeWrapper), which no registry serves.
// Only a parameter type of the project's swipe listeners.
package com.billy.android.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmartSwipeWrapper extends FrameLayout {

    public SmartSwipeWrapper(Context context) {
        super(context);
    }

    public SmartSwipeWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartSwipeWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
