/*
 * Connection listener that only logs each result code after a fixed prefix.
 */
package com.cybetix.witty.push.huawei.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

public class PrefixClientListener implements ClientListener {
    private String prefix;

    public PrefixClientListener(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void onConnect(int result, HuaweiApiClient hmsClient) {
        // With prefix "code=" and result 0 this logs "code=0"; a null prefix logs "null0".
        Logger2.log(this.prefix + result);
    }
}
