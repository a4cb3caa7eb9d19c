/*
 * Push client base whose connect logs, then passes this instance as listener to the shared
 * ConnectionManager.
 */
package com.cybetix.witty.push.huawei.agent.common;

public abstract class BaseClient implements ClientListener {
    /**
     * 连接Push服务
     */
    protected void connect() {
        String msg = "connect";
        Logger2.log(msg);
        ConnectionManager.INSTANCE.connect(this, true); // 连接服务
    }
}
