/*
 * Singleton that starts one connection through PushClient and sends the single result code to
 * every registered token and push-state callback. Callbacks must be added through callbacks before
 * the posted connect runs, or they hear nothing from it. Nothing ever removes a callback.
 */
package com.cybetix.witty.push.huawei.agent

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.cybetix.witty.push.huawei.agent.common.BaseClient
import com.cybetix.witty.push.huawei.agent.common.Logger2
import com.cybetix.witty.push.huawei.agent.common.PrefixClientListener
import com.cybetix.witty.push.huawei.agent.common.handler.ResultCallback
import com.huawei.hms.api.HuaweiApiClient

/**
 * Description: 华为推送代理。init 连接 HMS，连接结果作为 token 请求和 push 状态的结果码交给 callbacks 中登记的回调；
 * token 本身由 HPushReceiver.onToken 收到。
 */
object HuaweiPushAgent {

    val callbacks = Callbacks()

    private val initListener = PrefixClientListener("init")

    /**
     * Each connect result is reported in a fixed order: first the logging listener, then the token
     * callbacks, then the push-state callbacks, all with the same code.
     */
    private object PushClient : BaseClient() {
        override fun onConnect(result: Int, client: HuaweiApiClient?) {
            initListener.onConnect(result, client)
            callbacks.notifyToken(result)
            callbacks.notifyPushState(result)
        }

        // start only calls the connect it inherits from BaseClient. The result comes back through
        // onConnect above.
        fun start() = connect()
    }

    fun init(app: Application) {
        Logger2.log("init " + app.packageName)
        // 连接结果异步送达，调用方在 init 之后登记的回调也能收到
        Handler(Looper.getMainLooper()).post { PushClient.start() }
    }

    /**
     * Both lists are plain ArrayLists with no lock and no de-duplication, so a callback added
     * twice is called twice per result.
     */
    class Callbacks {
        private val tokenCallbacks = ArrayList<ResultCallback>()
        private val pushStateCallbacks = ArrayList<ResultCallback>()

        fun addTokenCallback(callback: ResultCallback) {
            tokenCallbacks.add(callback)
        }

        fun addPushStateCallback(callback: ResultCallback) {
            pushStateCallbacks.add(callback)
        }

        fun notifyToken(code: Int) {
            tokenCallbacks.forEach { it.onTokenReceived(code) }
        }

        fun notifyPushState(code: Int) {
            pushStateCallbacks.forEach { it.onPushStateChanged(code) }
        }
    }
}
