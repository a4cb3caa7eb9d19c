/*
 * Enum singleton that holds one HuaweiApiClient field. connect answers the listener at once, on
 * the caller's thread, without waiting for anything.
 */
package com.cybetix.witty.push.huawei.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * 管理 HuaweiApiClient 连接：connect 把当前客户端和结果码交给 ClientListener。
 * 没有可用的客户端时回调 RESULT_CLIENT_NULL。
 */
public enum ConnectionManager {
    INSTANCE;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CLIENT_NULL = -1003;

    private HuaweiApiClient client;

    public void connect(ClientListener listener, boolean reconnect) {
        Logger2.log("connect reconnect=" + reconnect + " client=" + client);
        if (listener == null) {
            return;
        }
        // The result code depends only on whether client is null. The reconnect flag goes into the
        // log and nothing else.
        listener.onConnect(client == null ? RESULT_CLIENT_NULL : RESULT_SUCCESS, client);
    }
}
