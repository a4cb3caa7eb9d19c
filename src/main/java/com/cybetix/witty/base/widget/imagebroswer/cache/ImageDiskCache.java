package com.cybetix.witty.base.widget.imagebroswer.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.disklrucache.DiskLruCache;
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

    private static final long CACHE_SIZE = 250L * 1024 * 1024;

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
            String safeKey = new SafeKeyGenerator().getSafeKey(dataKey);
            File directory = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
            DiskLruCache diskLruCache = DiskLruCache.open(directory, 1, 1, CACHE_SIZE);
            try {
                DiskLruCache.Value value = diskLruCache.get(safeKey);
                return value != null ? value.getFile(0) : null;
            } finally {
                diskLruCache.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
