// Stand-in for Tencent HTTPDNS (com.tencent.msdk.dns.MSDKDnsResolver, called by its shrunk name
// `a_2`), which no registry serves. A plain stand-in: it keeps its settings and resolves nothing.
package com.tencent.msdk.dns;

import android.content.Context;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private String openId;
    private boolean initialized;

    /** getInstance() */
    public static a_2 a() {
        return INSTANCE;
    }

    /** init(context, appId, dnsId, dnsKey, encrypted, timeoutMillis) */
    public void a(Context context, String appId, String dnsId, String dnsKey, boolean encrypted, int timeoutMillis) {
        initialized = true;
    }

    /** WGSetDnsOpenId(openId) */
    public boolean b(String openId) {
        this.openId = openId;
        return initialized;
    }
}
