/*
 * Builds dynamic-proxy implementations of view interfaces that log each callback's method name and
 * first argument into two parallel lists. Tests then poll those lists through arg and called. One
 * Views may back several interfaces at once, and all of their calls land in the same lists in the
 * order they arrive.
 */
package com.cybetix.witty.api;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A presenter's view that records each callback (name and first argument), for the api tests. */
public final class Views {
    /**
     * Runs parallel to args: entry i of both lists describes the same call.
     */
    final List<String> names = new ArrayList<>();
    final List<Object> args = new ArrayList<>();

    public <V> V of(Class<V> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            // Object methods such as toString or hashCode are answered by this Views object itself
            // and are not recorded as callbacks.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, a);
            // Presenters may call back on another thread while the test thread polls, so writes
            // take the same lock as the synchronized readers below.
            synchronized (this) {
                names.add(method.getName());
                // A callback with no arguments is recorded as null, so arg cannot tell it apart
                // from a call whose first argument was null.
                args.add(a == null || a.length == 0 ? null : a[0]);
            }
            return null;
        }));
    }

    /** The first argument of the first call of that callback, once it has come. */
    public synchronized Object arg(String name) {
        // indexOf finds the earliest call, so later calls of the same callback never change the
        // answer.
        int i = names.indexOf(name);
        return i < 0 ? null : args.get(i);
    }

    public synchronized boolean called(String name) {
        return names.contains(name);
    }
}
