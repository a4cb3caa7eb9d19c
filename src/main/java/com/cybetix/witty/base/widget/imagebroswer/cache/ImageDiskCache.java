/*
 * Rebuilds, without going through Glide's running cache, the file name its default disk cache uses
 * for a URL's source data, and returns that file only if it exists; a missing input, a cache miss
 * or any exception gives null.
 */
package com.cybetix.witty.base.widget.imagebroswer.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;
import java.security.MessageDigest;

/**
 * 图片磁盘缓存: finds the file Glide's default disk cache holds for an URL (the source data of a
 * download-only request), or null.
 */
public class ImageDiskCache {

    private ImageDiskCache() {
    }

    public static File getCachedFile(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            final GlideUrl glideUrl = new GlideUrl(url);
            // The source data is stored under its URL key followed by the empty signature.
            Key dataKey = new Key() {
                @Override
                public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                    glideUrl.updateDiskCacheKey(messageDigest);
                }
            };
            // SafeKeyGenerator turns what updateDiskCacheKey writes into a digest-based file name,
            // so the same URL always maps to the same name.
            String safeKey = new SafeKeyGenerator().getSafeKey(dataKey);
            // Only the default cache directory under the app's cache dir is checked; a cache kept
            // under another location or name is not found.
            File directory = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
            // Read the committed entry file directly; the loader's own cache owns the journal.
            File cleanFile = new File(directory, safeKey + ".0");
            return cleanFile.isFile() ? cleanFile : null;
        } catch (Exception e) {
            return null;
        }
    }
}
