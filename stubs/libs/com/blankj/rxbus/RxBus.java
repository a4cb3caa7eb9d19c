// Stand-in for Blankj RxBus (com.blankj.rxbus.RxBus), which no registry serves.
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event bus keyed by tag: post(event, tag) reaches every callback subscribed to that tag whose
 * event type fits, on the main thread. postSticky also keeps the last event of the tag, which
 * subscribeSticky hands to a late subscriber. unregister drops all of a subscriber's callbacks.
 */
public final class RxBus {

    private static final String TAG = "RxBus";

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Map<String, List<Object>> stickyEvents = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RxBus() {
    }

    public static RxBus getDefault() {
        return Holder.BUS;
    }

    public void post(final Object event) {
        post(event, "", false);
    }

    public void post(final Object event, final String tag) {
        post(event, tag, false);
    }

    public void postSticky(final Object event) {
        post(event, "", true);
    }

    public void postSticky(final Object event, final String tag) {
        post(event, tag, true);
    }

    private void post(final Object event, final String tag, final boolean isSticky) {
        if (event == null || tag == null) {
            Log.e(TAG, "event or tag is null");
            return;
        }
        if (isSticky) {
            List<Object> events = stickyEvents.get(tag);
            if (events == null) {
                events = new CopyOnWriteArrayList<>();
                stickyEvents.put(tag, events);
            }
            for (Object old : events) {
                if (old.getClass() == event.getClass()) {
                    events.remove(old);
                }
            }
            events.add(event);
        }
        for (Subscription subscription : subscriptions) {
            if (subscription.tag.equals(tag)) {
                subscription.deliver(event);
            }
        }
    }

    public <T> void subscribe(final Object subscriber, final Callback<T> callback) {
        subscribe(subscriber, "", callback);
    }

    public <T> void subscribe(final Object subscriber, final String tag, final Callback<T> callback) {
        if (subscriber == null || tag == null || callback == null) {
            Log.e(TAG, "subscriber, tag or callback is null");
            return;
        }
        subscriptions.add(new Subscription(subscriber, tag, callback));
    }

    /** As subscribe, and first hands over the last sticky event of the tag, if any. */
    public <T> void subscribeSticky(final Object subscriber, final String tag, final Callback<T> callback) {
        if (subscriber == null || tag == null || callback == null) {
            Log.e(TAG, "subscriber, tag or callback is null");
            return;
        }
        Subscription subscription = new Subscription(subscriber, tag, callback);
        subscriptions.add(subscription);
        List<Object> events = stickyEvents.get(tag);
        if (events != null) {
            for (Object event : events) {
                subscription.deliver(event);
            }
        }
    }

    public void removeSticky(final Object event, final String tag) {
        List<Object> events = stickyEvents.get(tag);
        if (events != null) {
            events.remove(event);
        }
    }

    public void unregister(final Object subscriber) {
        List<Subscription> gone = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                gone.add(subscription);
            }
        }
        subscriptions.removeAll(gone);
    }

    private final class Subscription {
        final Object subscriber;
        final String tag;
        final Callback<Object> callback;
        final Class<?> eventType;

        @SuppressWarnings("unchecked")
        Subscription(Object subscriber, String tag, Callback<?> callback) {
            this.subscriber = subscriber;
            this.tag = tag;
            this.callback = (Callback<Object>) callback;
            this.eventType = eventTypeOf(callback);
        }

        void deliver(final Object event) {
            if (eventType != null && !eventType.isInstance(event)) {
                return;
            }
            // This stub always delivers on the main thread, either at once or through mainHandler.
            // In Blankj RxBus, a subscription made without a Scheduler gets each event on the
            // thread that posted it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dispatch(event);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(event);
                    }
                });
            }
        }

        private void dispatch(Object event) {
            // a callback unregistered while the event was on its way gets nothing
            if (subscriptions.contains(this)) {
                callback.onEvent(event);
            }
        }
    }

    /** The T of the callback's Callback<T> superclass, or null when it cannot be read. */
    private static Class<?> eventTypeOf(Callback<?> callback) {
        Class<?> cls = callback.getClass();
        while (cls != null && cls.getSuperclass() != Callback.class) {
            cls = cls.getSuperclass();
        }
        if (cls == null) {
            return null;
        }
        Type type = cls.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        while (arg instanceof ParameterizedType) {
            arg = ((ParameterizedType) arg).getRawType();
        }
        return arg instanceof Class ? (Class<?>) arg : null;
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }

    private static class Holder {
        private static final RxBus BUS = new RxBus();
    }
}
