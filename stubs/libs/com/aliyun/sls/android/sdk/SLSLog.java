// Stand-in for the old Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves.
package com.aliyun.sls.android.sdk;

public class SLSLog {

    private static boolean enabled;

    public static void enableLog() {
        // This only sets a flag that nothing reads, while the SDK's call turns on its log output.
        enabled = true;
    }
}
