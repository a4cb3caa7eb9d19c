/*
 * Forwards Huawei notification events to PushDispatcher's click path before the superclass handles
 * them. It passes the event itself as the message, so HuaweiPushChannel can compare it against
 * PushReceiver.Event values.
 */
package com.cybetix.witty.push.huawei

import android.content.Context
import android.os.Bundle
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.push.PushDispatcher
import com.huawei.hms.support.api.push.PushReceiver

/**
 * Description: 华为点击通知后的回调
 */
class HNotifyReceiver : PushReceiver() {

    override fun onEvent(context: Context, event: PushReceiver.Event?, extras: Bundle?) {
        //点击后打开app
        LogUtils2.logger.info("打开app")
        PushDispatcher.instance.onNotificationClicked(context, extras, event, null)
        super.onEvent(context, event, extras)
    }

}
