/*
 * Empties the app's internal cache directory, its external cache directory when external storage
 * is mounted, and any extra paths the caller names. Files are deleted, but directories are left in
 * place, including the cache roots and their subfolders.
 */
package com.cybetix.witty.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * function: 清空缓存目录
 */

public class CacheCleaner {

    /**
     * 清空内部缓存
     */
    public static void clearInternalCache(Context context) {

        //获取缓存目录
        File file = context.getCacheDir();
        //清空缓存目录中的文件
        deleteRecursively(file);
    }

    /**
     * 清空外部缓存
     */
    public static void clearExternalCache(Context context) {
        //要先判断有无外部存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File file = context.getExternalCacheDir();
            deleteRecursively(file);
        }

    }

    /**
     * 清除指定目录缓存
     */
    public static void clearPath(String path) {
        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * 清除所有 外部，内部，指定路径
     */
    public static void clearAll(Context context, String... path) {
        clearInternalCache(context);
        clearExternalCache(context);
        // With no extra paths the varargs array is empty, and only the two cache directories are
        // cleared.
        for (String item : path) {
            clearPath(item);
        }
    }


    /**
     * 递归删除目录中的文件，目录本身保留
     */
    private static void deleteRecursively(File file) {
        // A null, missing or non-directory argument is ignored, so clearPath on a plain file
        // deletes nothing. Subdirectories are emptied through recursion but kept themselves, and
        // failed deletes are not reported.
        if (file != null && file.exists() && file.isDirectory()) {
            File[] innerFiles = file.listFiles();
            //递归
            for (File itemFile : innerFiles) {
                if (itemFile.isDirectory()) {
                    //递归进入子目录
                    deleteRecursively(itemFile);
                } else {
                    //直接删除文件
                    itemFile.delete();
                }
            }
        }

    }
}
