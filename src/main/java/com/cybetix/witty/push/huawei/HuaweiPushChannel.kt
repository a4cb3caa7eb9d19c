/*
 * Handles Huawei push: init starts HuaweiPushAgent and registers two logging listeners.
 * Pass-through strings reach onMessageArrived and can only trigger the red-point refresh for
 * messageType "1". Notification opens or button clicks reach onNotificationClicked, which cancels
 * the shown notification and rebuilds a JSON object from the pushMsg array. It then handles
 * messageType "2" by tracking and navigating. Both paths parse into PushMessage and follow the
 * same operateType rules in the two handlers.
 */
package com.cybetix.witty.push.huawei

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.component.MainNavigator
import com.cybetix.witty.push.PushHandler
import com.cybetix.witty.push.PushMessage
import com.cybetix.witty.push.huawei.agent.HuaweiPushAgent
import com.cybetix.witty.push.huawei.agent.callback.ResultCallbackAdapter
import com.cybetix.witty.push.huawei.agent.callback.ResultCallbackImpl
import com.huawei.hms.support.api.push.PushReceiver
import com.xiaomi.mipush.sdk.MiPushMessage

/**
 * Description:华为推送
 */
class HuaweiPushChannel : PushHandler {

    companion object {

        private object TokenListener: ResultCallbackImpl {
            override fun onTokenReceived(code: Int) {
                LogUtils2.logger.info("token$code")
            }
        }

        private object PushStateListener: ResultCallbackAdapter {
            override fun onPushStateChanged(code: Int) {
                LogUtils2.logger.info("pushState$code")
            }
        }

    }

    override fun init(app: Application) {
        // The agent is initialised before callbacks are registered on it.
        HuaweiPushAgent.init(app)
        HuaweiPushAgent.callbacks.addTokenCallback(TokenListener)
        HuaweiPushAgent.callbacks.addPushStateCallback(PushStateListener)
    }

    /**
     * The cast below throws if message is null or not a String; HPushReceiver.onPushMsg passes the
     * decoded bytes as a String. An empty string returns early.
     */
    override fun onMessageArrived(context: Context, message: Any?, miPushMessage: MiPushMessage?) {
        //透传消息到达
        message as String
        if (message.isEmpty()) {
            return
        }
        LogUtils2.logger.info("透传消息到达了,消息内容为:$\n$message")
        val pushMessage = JSON.parseObject(message, PushMessage::class.java)
        val messageType: String? = pushMessage.messageType
        if (messageType == "1") {
            //运营操作
            handleRedPointOperate(context, pushMessage)
        }
    }

    override fun onNotificationClicked(
        context: Context,
        extra: Bundle?,
        message: Any?,
        miPushMessage: MiPushMessage?
    ) {
        //收到通知消息点击事件
        if (PushReceiver.Event.NOTIFICATION_OPENED == message || PushReceiver.Event.NOTIFICATION_CLICK_BTN == message) {
            //获取数据中的消息id
            val notifyId = extra?.getInt("pushNotifyId", 0)
            LogUtils2.logger.info("收到通知栏消息点击事件,notifyId:$notifyId")
            // notifyId is null when extra is null and 0 when the key is missing; only a non-zero
            // id is cancelled. For example, 5 cancels notification 5, while null fetches the
            // manager but cancels nothing.
            if (notifyId == null || notifyId != 0) { // 清理通知
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (notifyId != null) {
                    manager.cancel(notifyId)
                }
            }
            //获取数据中的消息内容
            val notifyMessage = extra?.getString("pushMsg")
            // pushMsg must be a JSON array of strings, and a null parse result ends the method.
            // Each element loses its first and last character, so elements {"messageType":"2"} and
            // {"operateType":"1"} become {"messageType":"2","operateType":"1"}; an empty array
            // yields {} and handles nothing.
            LogUtils2.logger.info("通知消息到达了,消息内容为:$\n$notifyMessage")
            //去掉每个元素的首尾字符后拼接成json
            val extraList = JSONArray.parseArray(notifyMessage, String::class.java) ?: return
            val sb = StringBuilder()
            sb.append("{")
            for (i in extraList.indices) {
                if (i == extraList.size - 1) {
                    sb.append(extraList[i].stripBrackets())
                } else {
                    sb.append(extraList[i].stripBrackets()).append(",")
                }
            }
            sb.append("}")
            LogUtils2.logger.info("解析后的通知,消息内容为:$\n$sb")
            val pushMessage: PushMessage = JSON.parseObject(sb.toString(), PushMessage::class.java)
            val messageType: String? = pushMessage.messageType
            // Only messageType "2" is acted on from a click; "1" is handled only on the
            // pass-through path.
            if (messageType == "2") {
                //点击跳转
                handleActionOperate(context ,pushMessage)
            }
            return
        }
    }

    override fun onMessageReceived(context: Context, message: Any?, miPushMessage: MiPushMessage?) {
    }

    /**
     * 运营操作小红点
     */
    private fun handleRedPointOperate(context: Context, pushMessage: PushMessage) {
        val operateType: String? = pushMessage.operateType
        if (operateType == "3") {
            //刷新小红点
            RxBus.getDefault().post(0, "event_message_red_point")
        }
    }

    /**
     * 点击跳转
     */
    private fun handleActionOperate(context: Context, pushMessage: PushMessage) {
        // A null operateType is tracked as an empty string and matches no branch below.
        val operateType: String? = pushMessage.operateType
        //埋点
        EventTracker.instance.trackPushOperate(context, operateType ?: "", pushMessage.category)
        context.apply {
            when (operateType) {
                "1" -> {
                    //我的消息
                    MainNavigator.instance.openMainIfAbsent(context)
                    MainNavigator.instance.openMyMessage()
                    RxBus.getDefault().post(8, "event_message_red_point")
                }
                "2" -> {
                    //跳转文章详情
                    MainNavigator.instance.openMainIfAbsent(context)
                    val id = pushMessage.passageId
                    val type = pushMessage.passageType
                    // The passage id and type are copied into a DataMap under the keys passed to
                    // openPassageDetail.
                    val dataMap = DataMap()
                    dataMap.objectMap["action_item_passage_id"] = id
                    dataMap.objectMap["action_item_passage_type"] = type
                    MainNavigator.instance.openPassageDetail(dataMap)
                }
            }
        }

    }

    /**
     * Expects at least two characters; a shorter string makes substring throw.
     */
    private fun String.stripBrackets(): String {
        return substring(1, length - 1)
    }

}
