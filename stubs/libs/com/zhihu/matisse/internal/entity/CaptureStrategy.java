// Stand-in for Matisse (com.zhihu.matisse, the fork this app was built with), which no registry serves.
package com.zhihu.matisse.internal.entity;

/** Where a photo taken in the picker is stored: public or not, and the FileProvider authority. */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
