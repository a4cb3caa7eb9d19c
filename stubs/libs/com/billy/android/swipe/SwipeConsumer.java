// Stand-in for SmartSwipe (com.billy.android.swipe.SwipeConsumer), which no registry serves.
// Only a parameter type of the project's swipe listeners.
package com.billy.android.swipe;

public class SwipeConsumer {
}
