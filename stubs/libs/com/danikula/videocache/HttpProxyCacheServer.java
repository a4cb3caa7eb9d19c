// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer), which no registry
// serves. A plain stand-in: no local proxy, no cache; videos play from their own URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(Builder builder) {
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    /** The URL the player should open for url: here url itself. */
    public String getProxyUrl(String url) {
        // The library instead returns an address on its local proxy server, or a local file URI
        // once the video is fully cached.
        return url;
    }

    public static final class Builder {
        private int maxCacheFilesCount;

        public Builder(Context context) {
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
