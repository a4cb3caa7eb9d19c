// Stand-in for Huawei HMS 2.x (com.huawei.hms.api.HuaweiApiClient), which no registry serves.
package com.huawei.hms.api;

/** A connection to HMS; the code only passes it along. */
public abstract class HuaweiApiClient {

    public abstract boolean isConnected();
}
