/*
 * Decides whether a path points at a GIF image for the image browser. The outer class only holds
 * ImageTypeChecker, and its private constructor keeps it from being instantiated.
 */
package com.cybetix.witty.base.widget.imagebroswer.tool;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * 图片预览工具
 */
public class ImageBrowserUtils {

    private ImageBrowserUtils() {
    }

    public static class ImageTypeChecker {

        /**
         * A file is a GIF when its header says so; a path that cannot be read is judged by its
         * ending.
         */
        public static boolean isGif(String path) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            if (file.isFile()) {
                byte[] header = new byte[4];
                try (InputStream in = new FileInputStream(file)) {
                    // Only a full four-byte read is judged by content. A header other than GIF8
                    // gives false even for a .gif name, while a short read falls through to the
                    // ending test below.
                    if (in.read(header) == 4) {
                        return "GIF8".equals(new String(header, "US-ASCII"));
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            return path.toLowerCase(Locale.ROOT).endsWith(".gif");
        }
    }
}
