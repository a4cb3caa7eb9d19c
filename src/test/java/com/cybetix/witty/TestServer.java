/*
 * Shared helper for the Robolectric tests. port starts one StubServer on first use and caches its
 * port in a static, so every test class in the JVM talks to the same server. pointAppAtServer must
 * run before the app makes requests: it resets server state and writes the server's address into
 * the app's settings. idleUntil and idleFor pump the main looper instead of just sleeping, because
 * answers come back on other threads and are delivered through it.
 */
package com.cybetix.witty;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.cybetix.witty.base.manager.AppPrefs;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server of stubs/server once per test JVM on a free port, and points the app at it through
 * the settings its code reads: the site list (MMKV "-appSite" and memory "key_domain"), AppPrefs' base URL, and
 * the Qiniu stand-in's upload host.
 */
public final class TestServer {
    private static int port = -1;

    private TestServer() {
    }

    public static synchronized int port() {
        // -1 means not started yet, and synchronized keeps two callers from starting two servers.
        // The port that start returns is cached, so later calls skip starting.
        if (port < 0) {
            try {
                port = StubServer.start(0);
            } catch (IOException e) {
                // A failed start surfaces as an unchecked exception, so callers need no throws
                // clause. port stays -1, so the next call tries again.
                throw new UncheckedIOException(e);
            }
        }
        return port;
    }

    public static StubServer server() {
        return StubServer.get(port());
    }

    /** Puts the server back to its seed, points the running app at it and returns the server's origin. */
    public static String pointAppAtServer() {
        try {
            server().reset();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String origin = "http://localhost:" + port();
        String sites = "[{\"content\":\"" + origin + "\",\"user\":\"" + origin + "\",\"login\":\"" + origin
                + "\",\"sts\":\"" + origin + "\",\"text\":\"" + origin + "\",\"video\":\"" + origin
                + "\",\"image\":\"" + origin + "/files\",\"picture\":\"" + origin + "/files\"}]";
        AppPrefs.getInstance().setAppSite(sites);
        // The same JSON goes both to AppPrefs and to the in-memory cache under key_domain, so code
        // reading either one sees the server.
        CacheMemoryUtils.getInstance().put("key_domain", sites);
        AppPrefs.getInstance().setBaseUrl(origin + "/");
        // A system property applies to the whole JVM, so this host holds for every later test in
        // the run.
        System.setProperty("qiniu.zone0.upHost", origin);
        return origin;
    }

    /** Runs the main looper until the condition holds (network answers come back on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        // The 15-second deadline is wall-clock time. Each pass runs the queued main-looper work,
        // then sleeps 20 ms so other threads can deliver.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever work was posted by the event that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper for the given time, to see that nothing more comes. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Built on idleUntil with a time condition, so idleFor(1500) keeps pumping for 1.5
        // seconds. A value over 15000 ends with a timeout AssertionError.
        idleUntil(() -> System.currentTimeMillis() > end);
    }
}
