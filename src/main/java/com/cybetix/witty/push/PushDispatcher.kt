/*
 * Singleton PushHandler that sends push setup and every message callback to one channel chosen by
 * the phone's ROM name. instance is built once under a lock. The channel is chosen on the first
 * call of any method and kept for the process, so later callbacks reach the same channel that init
 * set up.
 */
package com.cybetix.witty.push

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cybetix.witty.base.utils.DeviceUtils
import com.cybetix.witty.base.utils.Rom
import com.cybetix.witty.push.getui.GetuiPushChannel
import com.cybetix.witty.push.huawei.HuaweiPushChannel
import com.xiaomi.mipush.sdk.MiPushMessage

/**
 * Description: 推送分发，按手机 ROM 选择渠道（华为走华为推送，其他走个推），各回调原样转给该渠道。
 */
class PushDispatcher private constructor() : PushHandler {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushDispatcher() }
    }

    /**
     * lazy with its default mode is synchronized, so concurrent first calls still build only one
     * channel, and the ROM name is read once.
     */
    private val channel: PushHandler by lazy {
        // Only an exact match with Rom.HUAWEI.value picks HuaweiPushChannel. Any other name, an
        // empty one included, gets GetuiPushChannel.
        when (DeviceUtils.instance.getRomName()) {
            Rom.HUAWEI.value -> HuaweiPushChannel()
            else -> GetuiPushChannel()
        }
    }

    override fun init(application: Application) {
        channel.init(application)
    }

    override fun onNotificationClicked(context: Context, bundle: Bundle?, `object`: Any?, miPushMessage: MiPushMessage?) {
        channel.onNotificationClicked(context, bundle, `object`, miPushMessage)
    }

    override fun onMessageArrived(context: Context, `object`: Any?, miPushMessage: MiPushMessage?) {
        channel.onMessageArrived(context, `object`, miPushMessage)
    }

    override fun onMessageReceived(context: Context, `object`: Any?, miPushMessage: MiPushMessage?) {
        channel.onMessageReceived(context, `object`, miPushMessage)
    }
}
