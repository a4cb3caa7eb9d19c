/*
 * Holds a single lazily built HttpProxyCacheServer for the app, reached through a holder-class
 * singleton and capped at 50 cached files.
 */
package com.cybetix.witty.home.widget.video;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoCacheManager {
    private HttpProxyCacheServer proxyServer;

    public static VideoCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The context of the first call builds the server; later calls return that server and ignore
     * their own context.
     */
    HttpProxyCacheServer getProxyServer(Context context) {
        if (proxyServer == null) {
            proxyServer = createProxyServer(context);
        }
        return proxyServer;
    }

    private HttpProxyCacheServer createProxyServer(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheFilesCount(50)
                .build();
    }

    /**
     * The holder class is loaded on the first getInstance call, and the JVM initialises it once.
     */
    private static class InstanceHolder {
        private static final VideoCacheManager instance = new VideoCacheManager();
    }
}
