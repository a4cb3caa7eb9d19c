/*
 * Declares the callbacks a swipe consumer reports through: attach and detach, the start-to-release
 * motion with its direction, progress and velocities, state changes, and the opened and closed
 * ends. The wrapper and consumer come with every call, so one listener can serve several of them
 * and tell them apart by those arguments.
 */
package com.billy.android.swipe.listener;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;

/**
 * Every method takes the wrapper and consumer first. An implementer must supply all eight methods,
 * or extend SimpleSwipeListener and override only the ones it needs.
 */
public interface SwipeListener {

    void onConsumerAttachedToWrapper(SmartSwipeWrapper wrapper, SwipeConsumer consumer);

    void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);

    void onSwipeRelease(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, float progress, float xVelocity, float yVelocity);
    void onSwipeStateChanged(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int state, int direction, float progress);
    void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean settling, float progress);

    void onConsumerDetachedFromWrapper(SmartSwipeWrapper wrapper, SwipeConsumer consumer);
    void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);
    void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);
}
