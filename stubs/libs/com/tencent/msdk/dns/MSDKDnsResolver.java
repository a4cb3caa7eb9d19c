// Stand-in for Tencent HTTPDNS (com.tencent.msdk.dns.MSDKDnsResolver), which no registry serves.
// A plain stand-in: it keeps its settings and resolves nothing.
package com.tencent.msdk.dns;

import android.content.Context;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private String openId;
    private boolean initialized;

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores all arguments, unlike HTTPDNS, which configures its resolver with them.
     */
    public void init(Context context, String appId, String dnsId, String dnsKey, boolean encrypted, int timeoutMillis) {
        initialized = true;
    }

    public boolean WGSetDnsOpenId(String openId) {
        this.openId = openId;
        return initialized;
    }
}
