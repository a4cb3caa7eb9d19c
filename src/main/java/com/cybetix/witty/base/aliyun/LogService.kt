/*
 * Fetches an STS token on demand and hands it to LogServiceManager through that class's shared
 * token field. A successful fetch with pendingUpload set also builds the log client, reports
 * action 0 and replays the cached log, clearing the flag first. Each request's Disposable is held
 * in one CompositeDisposable, which is cleared once the request succeeds or fails.
 */
package com.cybetix.witty.base.aliyun

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.entity.AliyunToken
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.LogUtils2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 描述：阿里云STS token 获取
 */
class LogService private constructor() {

    companion object {
        val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LogService() }

        @JvmStatic
        fun getLazyInstance(): LogService = INSTANCE
    }

    /**
     * Renaming the generated setter keeps it from clashing on the JVM with the explicit
     * setPendingUpload below, which is the setter Java callers see.
     */
    @set:JvmName("pendingUploadValue")
    var pendingUpload: Boolean = false

    fun setPendingUpload(pending: Boolean) {
        pendingUpload = pending
    }

    private var disposables: CompositeDisposable? = null

    /**
     * Signs the request with a fresh nonce and the JSON of the common parameters, then stores the
     * token only on status 200; any other status leaves both the old token and pendingUpload as
     * they were.
     */
    fun fetchStsToken() {
        val appSeed = ApiManager.instance.getAppSeed()
        val nonceStr = ApiManager.instance.generateNonce()
        val param = JSON.toJSONString(ApiManager.instance.buildCommonParams())
        val signature = ApiManager.instance.signRequest("modouStsSecurityToken", "1.0", nonceStr, param)

        DomainConfig.setDomainName("domain_token")
        val disposable: Disposable = AppRetrofit.instance.createService(AliyunTokenApi::class.java)
                .requestStsToken("1.0", nonceStr, appSeed, param, signature)
                .compose(SchedulerTransformers.applyIoMainRetry<AliyunToken>())
                .subscribe({
                    if (it.status == HttpState.STATUS_200.state) {
                        LogServiceManager.token = it
                        if (pendingUpload) {
                            pendingUpload = false//关闭标记
                            LogServiceManager.INSTANCE.initClient().reportAction(LogServiceManager.actionCodeZero)
                            LogServiceManager.INSTANCE.initClient().uploadCachedLog()//把之前生成的json上报上来
                        }
                    }
                    disposeAll()
                }) {
                    LogUtils2.logError(it.message ?: "error")
                    disposeAll()
                }
        addDisposable(disposable)
    }

    private fun addDisposable(disposable: Disposable) {
        // The container is made on first use and reused for later fetches, since disposeAll only
        // clears it.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }

        disposables?.add(disposable)
    }

    private fun disposeAll() {
        // clear, not dispose: a disposed container would dispose every later fetch at once.
        disposables?.clear()
    }

}
