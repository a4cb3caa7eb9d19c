/*
 * Static helper that writes every message at info level under one fixed tag. The private
 * constructor prevents instances.
 */
package com.cybetix.witty.push.huawei.agent.common;

import android.util.Log;

/**
 * 华为推送代理日志
 */
public final class Logger2 {
    private static final String TAG = "HuaweiPushAgent";

    private Logger2() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
