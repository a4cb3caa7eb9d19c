/*
 * Sends app action records to the Aliyun log service, into the action_log store of one project.
 * initClient builds a LOGClient from the STS token held in the companion; when that token is
 * missing or has an empty field, it asks LogService to fetch one and leaves the client as it was.
 * reportAction assembles one record from user, time and device data, while uploadCachedLog replays
 * a record saved as JSON in AppPrefs.appKillProcess, using the keys buildLogJson writes. Both post
 * only once a client exists, and a failed post starts a new token fetch.
 */
package com.cybetix.witty.base.aliyun

import android.os.Handler
import android.os.Message
import com.aliyun.sls.android.sdk.ClientConfiguration
import com.aliyun.sls.android.sdk.LOGClient
import com.aliyun.sls.android.sdk.LogException
import com.aliyun.sls.android.sdk.SLSLog
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback
import com.aliyun.sls.android.sdk.model.Log
import com.aliyun.sls.android.sdk.model.LogGroup
import com.aliyun.sls.android.sdk.request.PostLogRequest
import com.aliyun.sls.android.sdk.result.PostLogResult
import com.aliyun.sls.android.sdk.utils.IPService
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.cybetix.witty.base.constant.LoginType
import com.cybetix.witty.base.entity.AliyunToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.ActionTimeTracker
import com.cybetix.witty.base.utils.DeviceUtils
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.base.utils.UMengUtil
import org.json.JSONObject

/**
 * 描述：日志上报
 */
class LogServiceManager private constructor() {

    companion object {
        val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LogServiceManager() }

        /**
         * Written by LogService after a status-200 reply and read by initClient, so both
         * singletons share this one token.
         */
        var token: AliyunToken? = null

        /**
         * Set by ipHandler from the IP lookup that initClient starts.
         */
        var publicIp = ""

        //Log_Proejct(日志项目)
        private var logProject = "modou-prod-log"

        /**
         * Action codes are the plain digit strings sent as action_type; only actionCodeOne changes
         * how reportAction fills start_time and end_time.
         */
        const val actionCodeZero = "0"
        const val actionCodeOne = "1"
        const val actionCodeTwo = "2"
        const val actionCodeThree = "3"
        const val actionCodeFour = "4"
        const val actionCodeFive = "5"
        const val actionCodeSix = "6"
        const val actionCodeSeven = "7"

        // Start reports of AppLifecycleManager: a cold start counts as a launch, the move to the
        // background closes the span that action 1 measures.
        const val ACTION_TYPE_COLD_CLIENT = actionCodeZero
        const val ACTION_TYPE_HOT_CLIENT = actionCodeOne

        @JvmStatic
        fun getInstance(): LogServiceManager = INSTANCE

        @JvmStatic
        fun getLazyInstance(): LogServiceManager = INSTANCE

        @JvmStatic
        fun getActionCodeZero(): String = actionCodeZero

        @JvmStatic
        fun getActionCodeOne(): String = actionCodeOne

        @JvmStatic
        fun getActionCodeThree(): String = actionCodeThree

        /**
         * Yields the same code as actionCodeOne.
         */
        @JvmStatic
        fun thumbUpAction(): String = actionCodeOne
    }

    /**
     * 埋点入口: reports an action code through a client made ready first.
     */
    class AnalyticsHelper {
        companion object {
            /**
             * One shared helper, made on the first getInstance call; it holds no state of its own.
             */
            private val helper by lazy { AnalyticsHelper() }

            const val thumbUpEvent = actionCodeOne

            @JvmStatic
            fun getInstance(): AnalyticsHelper = helper

            @JvmStatic
            fun getLoginSuccessAction(): String = actionCodeTwo
        }

        val passageTracker: AnalyticsHelper
            get() = this

        /**
         * Every entry point of the helper ends here, so each report first runs initClient, which
         * rebuilds the client or triggers a token fetch; with no client built before, nothing is
         * posted.
         */
        fun reportAction(actionType: String) {
            INSTANCE.initClient().reportAction(actionType)
        }

        fun sendEvent(actionType: String) = reportAction(actionType)

        fun clientCount(actionType: String) = reportAction(actionType)
    }

    val analytics: AnalyticsHelper
        get() = AnalyticsHelper.getInstance()

    /**
     * Posts the action through reportAction without calling initClient, so nothing is sent unless
     * a client already exists.
     */
    fun setToken(actionType: String) = reportAction(actionType)

    /**
     * Null until initClient sees a usable token; each later successful initClient replaces it with
     * a new client.
     */
    private var logClient: LOGClient? = null

    /**
     * Example: a token whose securityToken is empty triggers a fetch and returns this unchanged. A
     * full token starts an async public-IP lookup, whose failure is only logged. It then builds a
     * client with connection and socket timeouts of 15000, up to 6 concurrent requests and 5
     * retries. Returning this lets callers chain reportAction or uploadCachedLog.
     */
    fun initClient(): LogServiceManager {
        if (token == null || token?.accessKeyId == "" || token?.accessKeySecret == "" || token?.securityToken == "") {
            LogService.INSTANCE.fetchStsToken()
        } else {
            try {
                IPService.getInstance().asyncGetIp("https://api.ipify.org?format=text", ipHandler)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d("LogServicrManager--printStackTrace：" + e.message)
            }

            // Reads the token fields through safe calls; this branch runs only when all three are
            // non-empty.
            val credentialProvider = StsTokenCredentialProvider(token?.accessKeyId, token?.accessKeySecret, token?.securityToken)
            val conf = ClientConfiguration()
            //设置链接超时
            conf.connectionTimeout = 15000
            conf.socketTimeout = 15000
            conf.maxConcurrentRequest = 6
            conf.maxErrorRetry = 5
            conf.setCachable(false)
            conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI)

            SLSLog.enableLog()
            // The client is bound to the Beijing endpoint and to the context from
            // ActionTimeTracker.
            logClient = LOGClient(ActionTimeTracker.instance.context, "cn-beijing.log.aliyuncs.com", credentialProvider, conf)
        }
        return this
    }

    /**
     * Reports nothing when the channel is atest or no client exists yet. The post is async, so a
     * failure shows up only in onFailure, which fetches a fresh token without retrying this
     * record.
     */
    fun reportAction(actionType: String) {
        val channel = UMengUtil.instance.getChannelName(ActionTimeTracker.instance.context)
        if (channel == "atest") return
        if (logClient == null) return
        val logGroup = LogGroup("android", "android")
        val log = Log()
        if (User.isLoggedIn()) {
            log.PutContent("user_id", User.getCurrentUser().userId)

            // Maps the login type to a code: phone 0, WeChat 1, QQ 2, Weibo 3; a null or unmatched
            // type sends an empty reg_type.
            var regType: String = ""
            val loginType = User.getCurrentUser().loginType
            if (loginType != null && loginType == LoginType.TYPE_PHONE.state) {
                regType = "0"
            } else if (loginType != null && loginType == LoginType.TYPE_WECHAT.state) {
                regType = "1"
            } else if (loginType != null && loginType == LoginType.TYPE_QQ.state) {
                regType = "2"
            } else if (loginType != null && loginType == LoginType.TYPE_WEIBO.state) {
                regType = "3"
            }
            log.PutContent("reg_type", regType)
        } else {
            log.PutContent("user_id", "")
            log.PutContent("reg_type", "")
        }
        // Action 1 sends the span from the start time stored in AppPrefs to now; every other
        // action sends now as start_time and an empty end_time.
        if (actionType == actionCodeOne) {
            log.PutContent("start_time", AppPrefs.instance.startTime)
            log.PutContent("end_time", TimeHelper.formatSeconds(System.currentTimeMillis()))
        } else {
            log.PutContent("start_time", TimeHelper.formatSeconds(System.currentTimeMillis()))
            log.PutContent("end_time", "")
        }
        log.PutContent("action_type", actionType)
        log.PutContent("device_id", DeviceUtils.instance.deviceId)
        log.PutContent("date", DeviceUtils.instance.formatDate("yyyy-MM-dd"))
        log.PutContent("ip", DeviceUtils.instance.ipAddress)
        log.PutContent("brand", DeviceUtils.instance.brand)
        log.PutContent("os", "android")
        log.PutContent("os_ver", DeviceUtils.instance.osVersion)
        log.PutContent("app_ver", AppUtils.getAppVersionName())
        log.PutContent("channel", UMengUtil.instance.getChannelName(ActionTimeTracker.instance.context))

        logGroup.PutLog(log)
        // The try catches only a LogException thrown while building or queuing the request; errors
        // in the post itself arrive in the callback.
        try {
            val request = PostLogRequest(logProject, "action_log", logGroup)
            logClient?.asyncPostLog(request, object : CompletedCallback<PostLogRequest, PostLogResult> {
                override fun onFailure(request: PostLogRequest, exception: LogException) {
                    LogService.INSTANCE.fetchStsToken()
                    //上报失败
                }

                override fun onSuccess(request: PostLogRequest, result: PostLogResult) {
                    //上报成功
                }
            })
        } catch (e: LogException) {
            e.printStackTrace()
        }

    }

    /**
     * 缓存上报
     */
    fun uploadCachedLog() {
        // Returns early for the atest channel and does nothing when no record is cached; otherwise
        // it rebuilds the saved record field by field.
        val channel = UMengUtil.instance.getChannelName(ActionTimeTracker.instance.context)
        if (channel == "atest") return
        LogUtils.d("Log---msg：开始上报：" + AppPrefs.instance.appKillProcess)
        if (AppPrefs.instance.appKillProcess == "") {

        } else {
            if (logClient == null) return
            try {
                val logGroup = LogGroup("android", "android")
                val log = Log()
                // JSONObject.get throws when a key is absent, and a parse failure also throws;
                // both land in the catch below, so nothing is posted and the cached record stays.
                val appKillData = org.json.JSONObject(AppPrefs.instance.appKillProcess)
                log.PutContent("user_id", appKillData.get("user_id").toString())
                log.PutContent("reg_type", appKillData.get("reg_type").toString())
                log.PutContent("start_time", appKillData.get("start_time").toString())
                log.PutContent("end_time", appKillData.get("end_time").toString())
                log.PutContent("action_type", appKillData.get("action_type").toString())
                log.PutContent("device_id", appKillData.get("device_id").toString())
                log.PutContent("date", appKillData.get("date").toString())
                log.PutContent("ip", appKillData.get("ip").toString())
                log.PutContent("brand", appKillData.get("brand").toString())
                log.PutContent("os", appKillData.get("os").toString())
                log.PutContent("os_ver", appKillData.get("os_ver").toString())
                log.PutContent("app_ver", appKillData.get("app_ver").toString())
                log.PutContent("channel", appKillData.get("channel").toString())
                logGroup.PutLog(log)
                val request = PostLogRequest(logProject, "action_log", logGroup)
                logClient?.asyncPostLog(request, object : CompletedCallback<PostLogRequest, PostLogResult> {
                    override fun onFailure(request: PostLogRequest, exception: LogException) {
                        LogUtils.d("Log---msg：上报失败")
                        LogService.INSTANCE.fetchStsToken()
                    }

                    override fun onSuccess(request: PostLogRequest, result: PostLogResult) {
                        LogUtils.d("Log---msg：上报成功")
                        // The cache is emptied only on success, so a failed upload keeps the
                        // record for a later call.
                        AppPrefs.instance.appKillProcess = ""
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Created with no explicit Looper, so it binds to the looper of the thread that first builds
     * INSTANCE, and handleMessage runs there.
     */
    private val ipHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                //公网IP
                1530101 -> {
                    // The lookup result arrives in msg.obj and is cast to String.
                    publicIp = msg.obj as String
                }
                // Codes 10 and 9 are only logged; other codes go to the default handler.
                10 -> {
                    LogUtils.d("LogServicrManager--upload success")
                }
                9 -> {
                    LogUtils.d("LogServicrManager--HANDLER_MESSAGE_UPLOAD_FAILED：" + msg.obj as String)
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    /**
     * Builds the same keys reportAction sends, as a JSON string, always with action_type 1,
     * start_time from AppPrefs and end_time set to now; uploadCachedLog reads these keys back.
     */
    fun buildLogJson(): String {
        val jsonObject = JSONObject()
        if (User.isLoggedIn()) {
            jsonObject.put("user_id", User.getCurrentUser().userId)

            var regType: String = ""
            val loginType = User.getCurrentUser().loginType
            if (loginType != null && loginType == LoginType.TYPE_PHONE.state) {
                regType = "0"
            } else if (loginType != null && loginType == LoginType.TYPE_WECHAT.state) {
                regType = "1"
            } else if (loginType != null && loginType == LoginType.TYPE_QQ.state) {
                regType = "2"
            } else if (loginType != null && loginType == LoginType.TYPE_WEIBO.state) {
                regType = "3"
            }
            jsonObject.put("reg_type", regType)
        } else {
            jsonObject.put("user_id", "")
            jsonObject.put("reg_type", "")
        }
        jsonObject.put("start_time", AppPrefs.instance.startTime)
        jsonObject.put("end_time", TimeHelper.formatSeconds(System.currentTimeMillis()))
        jsonObject.put("action_type", actionCodeOne)
        jsonObject.put("device_id", DeviceUtils.instance.deviceId)
        jsonObject.put("date", DeviceUtils.instance.formatDate("yyyy-MM-dd"))
        jsonObject.put("ip", DeviceUtils.instance.ipAddress)
        jsonObject.put("brand", DeviceUtils.instance.brand)
        jsonObject.put("os", "android")
        jsonObject.put("os_ver", DeviceUtils.instance.osVersion)
        jsonObject.put("app_ver", AppUtils.getAppVersionName())
        jsonObject.put("channel", UMengUtil.instance.getChannelName(ActionTimeTracker.instance.context))
        LogUtils.d("Log---msg：保存数据：" + jsonObject)
        return jsonObject.toString()
    }


}
