// Stand-in for CC (com.billy.cc.core.component.CC and CC.Builder), which no registry serves.
package com.billy.cc.core.component;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One call to a component, in process. The app registers its components once with
 * registerComponent; CC.obtainBuilder(componentName) names the component, the builder adds the
 * action name and parameters. call() runs the component and returns its result (waiting for a
 * result the component sends later from another thread, up to the timeout); callAsync(...) runs it
 * and hands the result to the callback whenever the component sends it with sendCCResult(callId, r).
 */
public class CC {

    private static final String TAG = "ComponentCaller";
    private static final long DEFAULT_SYNC_TIMEOUT = 2000;

    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> PENDING = new ConcurrentHashMap<>();
    private static final AtomicInteger CALL_INDEX = new AtomicInteger();
    private static volatile boolean verboseLog;

    private final String componentName;
    private final String actionName;
    private final Map<String, Object> params;
    /** How long call() waits for a result the component sends later. */
    private final long timeout;
    private final String callId;

    private final Object lock = new Object();
    private CCResult result;
    private Callback callback;
    private boolean callbackOnMainThread;

    private CC(Builder builder) {
        this.componentName = builder.componentName;
        this.actionName = builder.actionName;
        this.params = builder.params;
        this.timeout = builder.timeout;
        this.callId = componentName + ":" + CALL_INDEX.incrementAndGet();
    }

    // ---- set-up ----

    /** Registers a component under its name getName(); a later one of the same name replaces it. */
    public static void registerComponent(IComponent component) {
        if (component == null || component.getName() == null) {
            return;
        }
        COMPONENTS.put(component.getName(), component);
    }

    public static void enableVerboseLog(boolean enable) {
        verboseLog = enable;
    }

    /**
     * Does nothing in this stub. In CC it switches on debug mode.
     */
    public static void enableDebug(boolean enable) {
    }

    /**
     * Does nothing in this stub, so no call ever reaches a component in another app or process. CC
     * uses this switch to allow such cross-app calls.
     */
    public static void enableRemoteCC(boolean enable) {
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    // ---- the call ----

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    /** The application: components start their pages from it (with FLAG_ACTIVITY_NEW_TASK). */
    public Context getContext() {
        // Always the application in this stub, or null when the reflective lookup fails. CC
        // instead returns the context set with Builder.setContext when the caller gave one.
        return currentApplication();
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    /** The parameter, or defaultValue when the call has none under key. */
    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key, T defaultValue) {
        Object value = params.get(key);
        return value == null ? defaultValue : (T) value;
    }

    /** Runs the call and returns its result. */
    public CCResult call() {
        start();
        synchronized (lock) {
            long end = System.currentTimeMillis() + timeout;
            while (result == null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    PENDING.remove(callId);
                    result = CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "timeout");
                    break;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    PENDING.remove(callId);
                    result = CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "interrupted");
                    break;
                }
            }
            return result;
        }
    }

    /** Runs the call; the result, when it comes, goes nowhere. Returns the call id. */
    public String callAsync() {
        return callAsync((Callback) null, false);
    }

    public String callAsync(final IComponentCallback callback) {
        return callAsync(wrap(callback), false);
    }

    public String callAsyncCallbackOnMainThread(final IComponentCallback callback) {
        return callAsync(wrap(callback), true);
    }

    private static Callback wrap(final IComponentCallback callback) {
        if (callback == null) {
            return null;
        }
        return new Callback() {
            @Override
            public void onResult(CC cc, CCResult result) {
                callback.onResult(cc, result);
            }
        };
    }

    private String callAsync(Callback callback, boolean onMainThread) {
        synchronized (lock) {
            this.callback = callback;
            this.callbackOnMainThread = onMainThread;
        }
        start();
        return callId;
    }

    /** Hands the call to its component; a component that answers nothing and returns false gets an error result. */
    private void start() {
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            finish(CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, "no component found: " + componentName));
            return;
        }
        if (verboseLog) {
            Log.i(TAG, "call " + callId + " action=" + actionName + " params=" + params);
        }
        PENDING.put(callId, this);
        boolean sendsLater;
        try {
            sendsLater = component.onCall(this);
        } catch (RuntimeException e) {
            Log.e(TAG, "component " + componentName + " failed on " + actionName, e);
            PENDING.remove(callId);
            finish(CCResult.error(CCResult.CODE_EXCEPTION, String.valueOf(e)));
            return;
        }
        if (!sendsLater && PENDING.remove(callId) != null) {
            finish(CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, "component " + componentName + " sent no result"));
        }
    }

    /** Completes the pending call callId with result; a call that is already done ignores it. */
    public static void sendCCResult(String callId, CCResult result) {
        if (callId == null) {
            return;
        }
        CC cc = PENDING.remove(callId);
        if (cc == null) {
            Log.w(TAG, "no pending call for callId " + callId);
            return;
        }
        cc.finish(result == null ? CCResult.error(CCResult.CODE_ERROR_BUSINESS, "null result") : result);
    }

    private void finish(final CCResult ccResult) {
        final Callback cb;
        final boolean onMain;
        synchronized (lock) {
            if (result != null) {
                return;
            }
            result = ccResult;
            cb = callback;
            onMain = callbackOnMainThread;
            lock.notifyAll();
        }
        if (verboseLog) {
            Log.i(TAG, "result " + callId + " " + ccResult);
        }
        if (cb == null) {
            return;
        }
        if (onMain && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(CC.this, ccResult);
                }
            });
        } else {
            cb.onResult(this, ccResult);
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private interface Callback {
        void onResult(CC cc, CCResult result);
    }

    @Override
    public String toString() {
        return "CC{" + callId + ", action=" + actionName + ", params=" + params + "}";
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private final Map<String, Object> params = new HashMap<>();
        /**
         * Fixed at DEFAULT_SYNC_TIMEOUT in this stub, with no setter. CC's Builder has setTimeout
         * to change it.
         */
        private final long timeout = DEFAULT_SYNC_TIMEOUT;

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
