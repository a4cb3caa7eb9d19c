/*
 * Turns the platform's per-activity lifecycle callbacks into three app-wide events: entering the
 * foreground, going to the background, and the last created activity being destroyed. Two counters
 * inside the callbacks object track started and created activities, and the events fire on their
 * edge transitions. register must be called before the first activity starts for the counts to
 * match the activities that really exist.
 */
package com.cybetix.witty.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker {

    private ForegroundListener listener;

    public void register(Application application, ForegroundListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Only detaches the callbacks. The listener and both counters are kept, so a later register
     * resumes from the old counts.
     */
    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        private int startedCount = 0;
        private int createdCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            createdCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Fires on the 0 to 1 transition only. Example: A starts (1, foreground), B starts (2,
            // nothing), A stops (1), B stops (0, background).
            if (startedCount == 1 && listener != null) { // 第一个 Activity 启动
                listener.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0 && listener != null) { // 所有 Activity 切换到后台
                listener.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtils2.INSTANCE.log("onActivityDestroyed " + startedCount);
            // Checked before the decrement, so it fires when the only remaining created activity
            // is destroyed.
            if (createdCount == 1 && listener != null) {
                listener.onLastDestroyed();
            }
            createdCount--;
        }
    };


    public interface ForegroundListener {
        void onForeground();

        void onBackground();

        void onLastDestroyed();
    }
}
