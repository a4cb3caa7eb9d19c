// Stand-in for Blankj AndroidUtilCode (com.blankj.utilcode.util), support-library era: the only served
// build (1.30.7) is androidx-only and cannot run here.
package com.blankj.utilcode.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** An in-memory cache (least recently used entries go first, 256 at most). */
public final class CacheMemoryUtils {

    private static final int DEFAULT_MAX_COUNT = 256;
    private static final CacheMemoryUtils INSTANCE = new CacheMemoryUtils(DEFAULT_MAX_COUNT);

    private final Map<String, Object> cache;

    private CacheMemoryUtils(final int maxCount) {
        this.cache = new LinkedHashMap<String, Object>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                return size() > maxCount;
            }
        };
    }

    public static CacheMemoryUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void put(final String key, final Object value) {
        if (value == null) {
            return;
        }
        cache.put(key, value);
    }

    public <T> T get(final String key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(final String key, final T defaultValue) {
        Object value = cache.get(key);
        if (value == null) {
            return defaultValue;
        }
        return (T) value;
    }

    public synchronized void clear() {
        cache.clear();
    }
}
