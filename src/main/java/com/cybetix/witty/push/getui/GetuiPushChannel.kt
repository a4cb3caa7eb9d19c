/*
 * Handles Getui push callbacks. Notification arrivals are only logged, while pass-through messages
 * reaching onNotificationClicked have their byte payload decoded to a JSON string and dispatched
 * by messageType. Type "1" refreshes the red point when operateType is "3". Type "2" records a
 * tracking event, then opens the my-message screen or a passage detail. init must run first,
 * because it starts the SDK and registers PushIntentService for its callbacks. The class keeps no
 * state, and each step re-parses the same string into a fresh PushMessage.
 */
package com.cybetix.witty.push.getui

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.component.MainNavigator
import com.cybetix.witty.push.PushHandler
import com.cybetix.witty.push.PushMessage
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.xiaomi.mipush.sdk.MiPushMessage

/**
 * Description:个推渠道
 */
class GetuiPushChannel : PushHandler {

    override fun init(app: Application) {
        val applicationContext = app.applicationContext
        //初始化个推SDK
        PushManager.getInstance().initialize(applicationContext, PushService::class.java)
        // SDK callbacks land in PushIntentService, which forwards them to PushDispatcher.
        PushManager.getInstance().registerPushIntentService(applicationContext, PushIntentService::class.java)
    }

    /**
     * Only a GTNotificationMessage is acted on, and only by logging its fields; a null or any
     * other type returns at once.
     */
    override fun onMessageReceived(context: Context, message: Any?, miPushMessage: MiPushMessage?) {
        if (message == null) {
            return
        }
        if (message !is GTNotificationMessage) {
            return
        }
        LogUtils2.logger.info(
            "onNotificationMessageArrived -> \n" +
                    "appid = ${message.appid}\n" +
                    "taskid = ${message.taskId}\n" +
                    "messageid = ${message.messageId}\n" +
                    "pkg = ${message.pkgName}\n" +
                    "cid = ${message.clientId}\n" +
                    "title = ${message.title}\n" +
                    "content = ${message.content}"
        )
    }

    override fun onNotificationClicked(
        context: Context,
        extra: Bundle?,
        message: Any?,
        miPushMessage: MiPushMessage?
    ) {
        if (message == null) {
            return
        }
        // Messages arrive here as GTTransmitMessage, the type
        // PushIntentService.onReceiveMessageData passes on; anything else is ignored.
        if (message !is GTTransmitMessage) {
            return
        }
        val appId = message.appid
        val taskId = message.taskId
        val messageId = message.messageId
        val payload: ByteArray? = message.payload
        val pkgName = message.pkgName
        val clientId = message.clientId
        LogUtils2.logger.info(
            "onReceiveMessageData -> appid = $appId\ntaskId = $taskId\nmessageId = $messageId\npkg = $pkgName\ncid = $clientId"
        )
        if (payload == null) {
            LogUtils2.logger.warn("receiver payload = null")
        } else {
            // Bytes are decoded with the platform default charset, UTF-8 on Android.
            val data = String(payload)
            LogUtils2.logger.info("receiver payload = $data")
            dispatchPushMessage(context, data)
        }
    }

    override fun onMessageArrived(context: Context, message: Any?, miPushMessage: MiPushMessage?) {
    }

    /**
     * Parsing is not guarded, so malformed JSON throws out of the click callback; a messageType
     * that is null or other than "1" or "2" does nothing.
     */
    private fun dispatchPushMessage(context: Context, data: String) {
        val pushMessage = JSON.parseObject(data, PushMessage::class.java)
        when (pushMessage.messageType) {
            //运营操作
            "1" -> handleRedPointOperate(context, data)
            "2" -> handleActionOperate(context, data)
        }
    }

    /**
     * 运营操作小红点
     */
    private fun handleRedPointOperate(context: Context, data: String) {
        val pushMessage = JSON.parseObject(data, PushMessage::class.java)
        val operateType: String? = pushMessage.operateType
        if (operateType == "3") {
            //刷新小红点
            RxBus.getDefault().post(0, "event_message_red_point")
        }
    }

    /**
     * 点击跳转
     */
    private fun handleActionOperate(context: Context, data: String) {
        // The raw string is parsed again here rather than reusing dispatchPushMessage's object. A
        // null operateType is tracked as an empty string and leads to no navigation. For example,
        // operateType "2" copies passageId and passageType into a DataMap under the passage keys
        // before opening the detail page.
        val pushMessage = JSON.parseObject(data, PushMessage::class.java)
        val operateType: String? = pushMessage.operateType
        //埋点
        EventTracker.instance.trackPushOperate(context, operateType ?: "", pushMessage.category)
        when (operateType) {
            "1" -> {
                //我的消息
                MainNavigator.instance.openMyMessage()
                // Posted after opening the message screen, so subscribers of the red-point tag are
                // notified.
                RxBus.getDefault().post(8, "event_message_red_point")
            }
            "2" -> {
                //跳转文章详情
                val id = pushMessage.passageId
                val type = pushMessage.passageType
                val dataMap = DataMap()
                dataMap.objectMap["action_item_passage_id"] = id
                dataMap.objectMap["action_item_passage_type"] = type
                MainNavigator.instance.openPassageDetail(dataMap)
            }
        }

    }

}
