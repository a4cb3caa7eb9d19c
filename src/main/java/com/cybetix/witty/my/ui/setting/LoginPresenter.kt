/*
 * Sends two signed requests, a logout and a push-login report, and passes their outcomes to the
 * attached settings view. Each method builds the common parameter map, adds its own fields and
 * serializes the map to JSON. It then switches the domain setting to "domain_login" and signs the
 * method name, version "1.0", a fresh nonce and the JSON. The same values go to the MyApi call,
 * which runs through applyIoMainRetry and is registered with addDisposable.
 */
package com.cybetix.witty.my.ui.setting

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.DeviceUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.my.a.MyApi

class LoginPresenter : BasePresenter<SettingContract.SettingCallback>() {

    /**
     * The nonce and data given to signRequest are the exact values sent with the request, so the
     * signature covers what the server receives; generating either again after signing would break
     * that match.
     */
    fun logout(userId: String) {
        val appSeed = ApiManager.getInstance().appSeed
        val nonce = ApiManager.getInstance().generateNonce()
        val params = ApiManager.getInstance().buildCommonParams()
        params["userId"] = userId
        val data = JSON.toJSONString(params)
        DomainConfig.switchDomain("domain_login")
        val sign = ApiManager.getInstance().signRequest("logout", "1.0", nonce, data)
        val subscribe = AppRetrofit.getLazyInstance()
                .createService(MyApi::class.java)
                .logout("1.0", nonce, appSeed, data, sign)
                .compose(SchedulerTransformers.instance.applyIoMainRetry())
                .subscribe({
                    // Only logout hands the server reply to the view; failure shows the network
                    // error and completion asks the view to refresh.
                    view?.onResult(it)
                }, {
                    LogUtils2.print(it.message ?: "")
                    view?.showNetworkError()
                }, { view?.onRefresh() })
        addDisposable(subscribe)
    }

    /**
     * The reply body is ignored here; only failure and completion reach the view. The type is sent
     * as its decimal string under "operateType", with the ROM name beside it.
     */
    fun pushLogin(userId: String, type: Int) {
        val appSeed = ApiManager.getInstance().appSeed
        val nonce = ApiManager.getInstance().generateNonce()
        val params = ApiManager.getInstance().buildCommonParams()
        params["userId"] = userId
        params["rom"] = DeviceUtils.instance.romName
        params["operateType"] = type.toString()
        val data = JSON.toJSONString(params)
        DomainConfig.switchDomain("domain_login")
        val sign = ApiManager.getInstance().signRequest("pushLogin", "1.0", nonce, data)
        val subscribe = AppRetrofit.getLazyInstance()
                .createService(MyApi::class.java)
                .pushLogin("1.0", nonce, appSeed, data, sign)
                .compose(SchedulerTransformers.instance.applyIoMainRetry())
                .subscribe({}, {
                    LogUtils2.print(it.message ?: "")
                    view?.showNetworkError()
                }, { view?.onRefresh() })
        addDisposable(subscribe)
    }
}
