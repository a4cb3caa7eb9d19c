/*
 * Subclass of CustomVideoView that changes only setUrl. The three constructors pass straight to
 * the parent, so the view can be built from code or from XML.
 */
package com.cybetix.witty.home.widget.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Feed player that plays through the local video cache: the url handed to setUrl is swapped for
 * the cache proxy's url, so a video played once is read from disk the next time.
 */
public class CacheIjkVideoView extends CustomVideoView {
    public CacheIjkVideoView(@NonNull Context context) {
        super(context);
    }

    public CacheIjkVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheIjkVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUrl(String url) {
        // An empty url has nothing to cache and is handed on as it is.
        if (TextUtils.isEmpty(url)) {
            super.setUrl(url);
            return;
        }
        // For any non-empty url the parent player gets only what getProxyUrl returns, never the
        // original. The proxy server comes from VideoCacheManager's singleton and is looked up
        // with this view's context.
        super.setUrl(VideoCacheManager.getInstance().getProxyServer(getContext()).getProxyUrl(url));
    }
}
