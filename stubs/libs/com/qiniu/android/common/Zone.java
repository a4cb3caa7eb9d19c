package com.qiniu.android.common;

/**
 * Stand-in for the Qiniu Android SDK's upload zone (com.qiniu:qiniu-android-sdk). The app only hands a zone to
 * Configuration.Builder.zone(..); a zone here is the host that uploads go to.
 */
public abstract class Zone {
    public abstract String upHost(boolean useHttps);
}
