/*
 * Receives Huawei push callbacks: tokens are cached in memory, pass-through bytes are forwarded to
 * PushDispatcher as a String, and connection state is logged.
 */
package com.cybetix.witty.push.huawei

import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.CacheMemoryUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.push.PushDispatcher
import com.huawei.hms.support.api.push.PushReceiver

class HPushReceiver : PushReceiver() {

    override fun onToken(context: Context, token: String, extras: Bundle?) {
        val belongId = extras?.getString("belongId")
        LogUtils2.logger.info("belongId为:$belongId")
        LogUtils2.logger.info("Token为:$token")
        // Stored under the registration-id key; belongId is only logged.
        CacheMemoryUtils.getInstance().put("key_push_reg_id", token)
    }

    /**
     * Decoding uses the default charset; any exception is caught and printed, and false is
     * returned whatever happens.
     */
    override fun onPushMsg(context: Context, msg: ByteArray, bundle: Bundle): Boolean {
        try {
            val content = String(msg)
            PushDispatcher.instance.onMessageArrived(context, content, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onPushState(context: Context?, pushState: Boolean) {
        LogUtils2.logger.info("Push连接状态为:$pushState")
    }

}
