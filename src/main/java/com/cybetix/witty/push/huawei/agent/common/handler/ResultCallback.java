/*
 * Every method has a default, so an implementer can override only onResult to treat token and
 * push-state codes alike, or override one specific method to tell them apart.
 */
package com.cybetix.witty.push.huawei.agent.common.handler;

/**
 * 华为推送代理的结果回调。ResultRunnable 调 onResult；token 回调收到 onTokenReceived，
 * push 状态回调收到 onPushStateChanged，两者未覆写时都落到 onResult。
 */
public interface ResultCallback {
    default void onResult(int code) {
    }

    default void onTokenReceived(int code) {
        onResult(code);
    }

    default void onPushStateChanged(int code) {
        onResult(code);
    }
}
