/*
 * Adds nothing to ResultCallback; implementers only need its own methods.
 */
package com.cybetix.witty.push.huawei.agent.callback;

public interface ResultCallbackImpl extends
        com.cybetix.witty.push.huawei.agent.common.handler.ResultCallback {
}
