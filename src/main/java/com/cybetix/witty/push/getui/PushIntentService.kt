/*
 * Receives Getui SDK callbacks as the intent service registered in GetuiPushChannel.init.
 * Notification arrivals and pass-through data are handed to PushDispatcher, with pass-through data
 * going through its click path. Notification clicks, online state, the service pid and command
 * results are only logged. When the client id arrives, it is kept in the in-memory cache and a tag
 * named after the app version is set. The outcome of that tag comes back through
 * onReceiveCommandResult.
 */
package com.cybetix.witty.push.getui

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheMemoryUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.push.PushDispatcher
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.Tag
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage

/**
 * Description:个推接收回调
 */
class PushIntentService : GTIntentService() {

    override fun onReceiveServicePid(context: Context, pid: Int) {
        LogUtils2.logger.info("pid-> $pid")
    }

    /**
     * Runs whenever the SDK reports a client id; CacheMemoryUtils holds values only in memory, so
     * the stored id is gone once the process dies.
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        LogUtils2.logger.info("clientId = $clientid")
        // 存储clientId
        CacheMemoryUtils.getInstance().put("key_push_client_id", clientid)
        // 设置tag
        val tag = Tag()
        tag.name = AppUtils.getAppVersionName()
        // A current-time string serves as the call's serial number. The immediate return value is
        // only logged, and the command result carrying an sn is logged by handleSetTagResult.
        val setTag = PushManager.getInstance().setTag(context, arrayOf(tag), System.currentTimeMillis().toString())
        LogUtils2.logger.info("tag -> $setTag")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        LogUtils2.logger.info("onlineState -> ${if (online) "online" else "offline"}")
    }

    override fun onNotificationMessageArrived(context: Context?, message: GTNotificationMessage) {
        // A null context drops the message, because the dispatcher call needs one.
        context ?: return
        PushDispatcher.instance.onMessageReceived(context, message, null)
    }

    override fun onNotificationMessageClicked(context: Context, message: GTNotificationMessage) {
        // 通知栏消息被点击事件
        LogUtils2.logger.info(
            "onNotificationMessageClicked -> appid = ${message.appid}\n" +
                    "taskid = ${message.taskId}\n" +
                    "messageid = ${message.messageId}\n" +
                    "pkg = ${message.pkgName}\n" +
                    "cid = ${message.clientId}\n" +
                    "title = ${message.title}\n" +
                    "content = ${message.content}"
        )

    }

    /**
     * Pass-through data is routed to onNotificationClicked with no Bundle, matching
     * GetuiPushChannel.onNotificationClicked, which acts only on GTTransmitMessage. The separator
     * line is logged even when context is null.
     */
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage) {
        if (context != null) {
            PushDispatcher.instance.onNotificationClicked(context, null, msg, null)
        }
        LogUtils2.logger.info("----------------------------------------------------------------------------------------------")
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        LogUtils2.logger.info("onReceiveCommandResult -> $cmdMessage")
        // Each known action casts cmdMessage to the subclass its handler reads, so the action
        // value decides the cast; other actions are only logged above.
        when (val action = cmdMessage.action) {
            10009 -> handleSetTagResult(cmdMessage as SetTagCmdMessage)
            10010 -> handleBindAliasResult(cmdMessage as BindAliasCmdMessage)
            10011 -> handleUnBindAliasResult(cmdMessage as UnBindAliasCmdMessage)
            10006 -> handleFeedbackResult(cmdMessage as FeedbackCmdMessage)
            else -> {
            }
        }
    }

    private fun handleSetTagResult(message: SetTagCmdMessage) {
        val sn = message.sn
        val code = message.code
        LogUtils2.logger.info("settag result sn = $sn, code = $code, text = ")
    }

    private fun handleBindAliasResult(message: BindAliasCmdMessage) {
        val sn = message.sn
        val code = message.code
        LogUtils2.logger.info("bindAlias result sn = $sn, code = $code, text = ")
    }

    private fun handleUnBindAliasResult(message: UnBindAliasCmdMessage) {
        val sn = message.sn
        val code = message.code
        LogUtils2.logger.info("unbindAlias result sn = $sn, code = $code, text = ")
    }

    /**
     * Feedback results are only logged, with each field on its own line.
     */
    private fun handleFeedbackResult(message: FeedbackCmdMessage) {
        val appid = message.appid
        val taskId = message.taskId
        val actionId = message.actionId
        val result = message.result
        val timeStamp = message.timeStamp
        val clientId = message.clientId
        LogUtils2.logger.info(
            "onReceiveCommandResult -> appid = $appid\ntaskid = $taskId\n" +
                    "actionid = $actionId\nresult = $result\ncid = $clientId\ntimestamp = $timeStamp"
        )
    }

}
