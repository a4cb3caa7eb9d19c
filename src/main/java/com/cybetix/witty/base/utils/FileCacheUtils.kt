/*
 * Locates and empties the video cache folder.
 */
package com.cybetix.witty.base.utils

import android.content.Context
import java.io.File

/**
 * 视频缓存目录: the "video-cache" folder the video proxy cache writes to.
 */
object FileCacheUtils {

    @JvmStatic
    fun getCacheDirectory(context: Context): File {
        // Uses external cache when available, else internal; the folder itself is not created
        // here.
        val root = context.externalCacheDir ?: context.cacheDir
        return File(root, "video-cache")
    }

    /**
     * Deletes everything below the directory; true when nothing is left in it.
     */
    @JvmStatic
    fun clearCacheDirectory(directory: File): Boolean {
        if (!directory.exists()) return true
        var cleared = true
        // listFiles is null for an unreadable path or a non-directory, and then true is returned;
        // the directory itself is kept.
        directory.listFiles()?.forEach {
            if (!it.deleteRecursively()) cleared = false
        }
        return cleared
    }
}
