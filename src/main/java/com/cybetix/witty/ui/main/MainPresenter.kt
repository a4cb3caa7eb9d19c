/*
 * Builds signed requests for three endpoints and passes each result back to an attached MainView.
 * Each method takes the app seed and a fresh nonce from ApiManager, serializes the common
 * parameters with fastjson, and calls DomainConfig.loadDomainKey. It then signs the method name,
 * version, nonce and JSON together and sends the same version, nonce, seed, JSON and signature
 * through an AppRetrofit service. Every subscription is registered with addDisposable, and view
 * calls use view?. so they are skipped while no view is attached.
 */
package com.cybetix.witty.ui.main

import com.alibaba.fastjson.JSON
import com.cybetix.witty.api.AppApi
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.DeviceUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.login.api.LoginApi

class MainPresenter : BasePresenter<MainContract.MainView>() {

    fun loadAppSiteList() {
        val appCode = ApiManager.getInstance().getAppSeed()
        val nonce = ApiManager.getInstance().generateNonce()
        val param = JSON.toJSONString(ApiManager.getInstance().buildCommonParams())
        // The content domain key is loaded before signing and before the service is created;
        // reportLogin loads domain_login instead.
        DomainConfig.loadDomainKey("domain_content")
        // The version signed here, 1.0, is the same literal passed to getAppSiteList below, and
        // the same nonce is reused, so the signature and the call carry identical values.
        val sign = ApiManager.getInstance().signRequest(
            "appSiteList", "1.0",
            nonce, param
        )
        val disposable = AppRetrofit.getLazyInstance()
            .createService<AppApi>(AppApi::class.java)
            .getAppSiteList("1.0", nonce, appCode, param, sign)
            .compose(SchedulerTransformers.applyIoMain())
            .subscribe({ appSites ->
                view?.showAppSites(appSites)
            }, {
                view?.showNetworkError()
            }, {
                // RxJava delivers either an error or completion, never both, so a failed request
                // reaches showNetworkError and skips this refresh.
                view?.onRefresh()
            })
        addDisposable(disposable)
    }

    fun loadAppStart() {
        val appCode = ApiManager.getInstance().getAppSeed()
        val nonce = ApiManager.getInstance().generateNonce()
        val param = JSON.toJSONString(ApiManager.getInstance().buildCommonParams())
        DomainConfig.loadDomainKey("domain_content")
        // This call uses version 2.0, unlike the other two, both when signing and when calling
        // getAppVersion.
        val sign = ApiManager.getInstance().signRequest(
            "appVersion",
            "2.0", nonce, param
        )
        val disposable = AppRetrofit.getLazyInstance()
            .createService<AppApi>(AppApi::class.java)
            .getAppVersion("2.0", nonce, appCode, param, sign)
            .compose(SchedulerTransformers.applyIoMain())
            .subscribe({ entity ->
                view?.showAppStart(entity)
            }, {
                view?.showNetworkError()
            }, {
                view?.onRefresh()
            })
        addDisposable(disposable)
    }

    fun reportLogin(userId: String, clientId: String, registerId: String, state: Int) {
        val appCode = ApiManager.getInstance().getAppSeed()
        val nonce = ApiManager.getInstance().generateNonce()
        val map = ApiManager.getInstance().buildCommonParams()
        // An empty userId is left out of the map entirely rather than sent as an empty string;
        // every other field is always set.
        if (userId.isNotEmpty()) {
            map["userId"] = userId
        }
        map["clientId"] = clientId
        map["registerId"] = registerId
        map["rom"] = DeviceUtils.getInstance().getRomName()
        map["operateType"] = state.toString()
        map["androidGuid"] = DeviceUtils.getInstance().getImei()
        val param = JSON.toJSONString(map)
        DomainConfig.loadDomainKey("domain_login")
        val sign = ApiManager.getInstance().signRequest(
            "pushLogin",
            "1.0", nonce, param
        )
        // This call uses applyIoMainRetry rather than applyIoMain and has no completion callback,
        // so onRefresh is never called here.
        val disposable = AppRetrofit.getLazyInstance()
            .createService<LoginApi>(LoginApi::class.java)
            .pushLogin("1.0", nonce, appCode, param, sign)
            .compose(SchedulerTransformers.applyIoMainRetry())
            .subscribe({ entity ->
                view?.showBase(entity)
            }, { e ->
                LogUtils2.logError(e.message ?: "")
                view?.showNetworkError()
            })
        addDisposable(disposable)
    }
}
