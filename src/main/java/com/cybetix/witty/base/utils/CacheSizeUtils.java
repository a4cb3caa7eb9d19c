/*
 * Sums the bytes of the files under the internal cache directory and, when external storage is
 * mounted, the external cache directory, then formats the total as a short string with a unit.
 * Sizes come from recursing through directories and reading each file's byte count from an opened
 * stream.
 */
package com.cybetix.witty.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * function: 获取缓存大小并格式化
 */

public class CacheSizeUtils {


    /**
     * Each part sits in its own try block. A failure reading the external cache still returns the
     * internal total, and an internal failure leaves the total at 0 while the external part is
     * still added.
     */
    public static String getTotalCacheSize(Context context) {
        //内部存储量
        long cacheSize = 0;

        //1、获取内部缓存大小
        try {
            cacheSize = getFileSize(context.getCacheDir());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //2、外部缓存大小
        try {
            //1）是否有外部存储
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //2）获取外部存储文件大小
                cacheSize += getFileSize(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getFormatSize(cacheSize);
    }

    /**
     * 获取文件夹大小
     * 1.传入文件夹
     * 2.遍历文件夹里面的文件
     * 3.判断文件是文件夹还是文件
     * 4.如果是文件，直接获取文件大小
     * 5.如果是文件夹，递归调用自身
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file != null) {
            File[] files = file.listFiles();
            // Subdirectories add their recursive totals, and plain files add their single sizes.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getFileSize(files[i]);
                } else {
                    size += getSingleFileSize(files[i]);
                }
            }
        }
        return size;
    }


    /**
     * 格式化字节大小
     *
     * @return 带单位（B、KB、MB、GB）的字节大小
     */
    public static String getFormatSize(long size) {

        // 保留一位小数
        DecimalFormat decFormat = new DecimalFormat("#.0");
        String result;

        //字节大小为0的情况处理
        if (size == 0) {
            return "0KB";
        } else if (size < 1024) {
            result = decFormat.format((double) size) + "B";
        } else if (size < 1048576) {
            result = decFormat.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            result = decFormat.format(size / 1024.0 / 1024.0) + "MB";
        } else {
            result = decFormat.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
        }
        return result;
    }

    private static long getSingleFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            // The size is the stream's available() count taken right after opening, and the stream
            // is then closed. A missing file counts as 0.
            size = fis.available();
            fis.close();
        }
        return size;
    }
}
