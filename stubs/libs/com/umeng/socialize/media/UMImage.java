// Stand-in for Umeng share/sign-in (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share: a URL or file path, or a drawable resource. */
public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final String path;
    private final int resId;
    private UMImage thumb;

    public UMImage(Context context, String path) {
        this.path = path;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.path = null;
        this.resId = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
