// Stand-in for the old Aliyun SLS Android SDK (com.aliyun.sls.android.sdk), which no registry serves.
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;

/** Looks up the device's public IP address. A plain stand-in: no lookup is made and the handler gets nothing. */
public class IPService {

    private static final IPService INSTANCE = new IPService();

    public static IPService getInstance() {
        return INSTANCE;
    }

    /**
     * In the SDK this fetches the IP from url and reports it to handler.
     */
    public void asyncGetIp(String url, Handler handler) {
    }
}
