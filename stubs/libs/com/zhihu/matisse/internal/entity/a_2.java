// Stand-in for Matisse (com.zhihu.matisse, the fork this app was built with), which no registry serves.
// internal.entity.a_2 is CaptureStrategy under its shrunk name.
package com.zhihu.matisse.internal.entity;

public class a_2 extends CaptureStrategy {

    public a_2(boolean isPublic, String authority) {
        super(isPublic, authority);
    }
}
