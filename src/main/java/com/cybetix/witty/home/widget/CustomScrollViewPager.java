/*
 * Extends ViewPager so that swiping is off by default. While scrollable is false, both touch hooks
 * return false and the pager neither steals nor consumes gestures. setScrollable(true) restores
 * ViewPager's normal touch handling, and programmatic page changes are unaffected.
 */
package com.cybetix.witty.home.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomScrollViewPager extends ViewPager {

    /**
     * Starts false, so a freshly inflated pager ignores swipes until setScrollable(true) is
     * called.
     */
    private boolean scrollable = false;

    public CustomScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so ViewPager's own intercept logic is not run at all while
        // scrolling is disabled.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
