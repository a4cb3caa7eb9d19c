/*
 * Keeps saved playback positions in a static in-memory map keyed by the URL's hash code, so
 * positions last only as long as the process and are shared by all instances. Empty URLs are
 * neither saved nor found, and a URL without a saved position gives 0.
 */
package com.cybetix.witty.home.widget.video;

import android.text.TextUtils;

import com.dueeeke.videoplayer.player.ProgressManager;

import java.util.LinkedHashMap;

public class MemoryProgressManager extends ProgressManager {
    private static LinkedHashMap<Integer, Long> progressMap = new LinkedHashMap<>();

    @Override
    public void saveProgress(String url, long progress) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        progressMap.put(url.hashCode(), progress);
    }

    @Override
    public long getSavedProgress(String url) {
        if (TextUtils.isEmpty(url) || !progressMap.containsKey(url.hashCode())) {
            return 0;
        }
        return progressMap.get(url.hashCode());
    }
}
