/*
 * Captures a callback and a result code at construction, so the code is delivered whenever run is
 * later called.
 */
package com.cybetix.witty.push.huawei.agent.common;

import com.cybetix.witty.push.huawei.agent.common.handler.ResultCallback;

/**
 * 执行回调的runnable
 */
public class ResultRunnable implements Runnable {
    private ResultCallback callback;
    private int resultCode;

    public ResultRunnable(ResultCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // A null callback makes run do nothing instead of throwing.
        if (callback != null) {
            callback.onResult(resultCode);
        }
    }
}
