/*
 * Single-method callback through which ConnectionManager hands over a connect result along with
 * the client, which may be null.
 */
package com.cybetix.witty.push.huawei.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * HuaweiApiClient 连接结果回调，result 为 0 表示连接成功。
 */
public interface ClientListener {
    void onConnect(int result, HuaweiApiClient client);
}
