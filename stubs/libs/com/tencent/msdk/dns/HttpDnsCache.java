// Stand-in for Tencent HTTPDNS (com.tencent.msdk.dns.HttpDnsCache), which no registry serves.
package com.tencent.msdk.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HttpDnsCache {

    /** Told of network changes; the stand-in keeps no cache to clear. */
    public static class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
