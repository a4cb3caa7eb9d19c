/*
 * Drives the login requests and reports their outcomes to the attached view. Each method follows
 * the same order: read the app seed and a fresh nonce, build the common parameters, add its own
 * fields, and serialize the map to JSON. It then sets the domain_login domain, signs the method
 * name, version, nonce and data, and calls the LoginApi endpoint. The nonce goes as timestamp and
 * the seed as salt. Results flow through the IO/main retry transformer, and every subscription is
 * registered with addDisposable. Every view callback uses a null-safe call, so a detached view is
 * skipped.
 */
package com.cybetix.witty.login.ui

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.DeviceUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.login.api.LoginApi

class LoginPresenter : BasePresenter<LoginContract.LoginContractView>() {

    fun sendSmsCode(phone: String) {
        val seed = ApiManager.instance.appSeed
        val sz = ApiManager.instance.generateNonce()

        val requestMap: HashMap<String, String> = ApiManager.instance.buildCommonParams()
        requestMap["phone"] = phone
        val data = JSON.toJSONString(requestMap)

        DomainConfig.setDomain("domain_login")
        // The version signed here must equal the version query value passed below: "2.0" for this
        // call and "1.0" for the other three, or sign will not describe the request sent.
        val sign = ApiManager.instance.signRequest("sendSmsCode", "2.0", sz, data)

        val disposable =
                AppRetrofit.lazyInstance
                        .createService(LoginApi::class.java)
                        .sendSmsCode("2.0", sz, seed, data, sign)
                        .compose(SchedulerTransformers.Default.applyIoMainRetry())
                        .subscribe(
                                { base -> view?.onSendCodeSuccess(base) },
                                { throwable ->
                                    LogUtils2.error(throwable.message ?: "")
                                    // Errors are logged and shown as a network error; on
                                    // completion the view is told to refresh.
                                    view?.showNetworkError()
                                },
                                { view?.onRefresh() }
                        )

        addDisposable(disposable)
    }

    /**
     * Sends the phone and the received code, delivering the returned User to onLoginSuccess;
     * errors here are not logged, only shown.
     */
    fun loginBySms(phone: String, code: String) {
        val seed = ApiManager.instance.appSeed
        val sz = ApiManager.instance.generateNonce()

        val requestMap: HashMap<String, String> = ApiManager.instance.buildCommonParams()
        requestMap["phone"] = phone
        requestMap["code"] = code
        val data = JSON.toJSONString(requestMap)
        DomainConfig.setDomain("domain_login")
        val sign = ApiManager.instance.signRequest("smsCodeLogin", "1.0", sz, data)

        val disposable =
                AppRetrofit.lazyInstance
                        .createService(LoginApi::class.java)
                        .smsCodeLogin("1.0", sz, seed, data, sign)
                        .compose(SchedulerTransformers.Default.applyIoMainRetry())
                        .subscribe(
                                { user -> view?.onLoginSuccess(user) },
                                { throwable -> view?.showNetworkError() },
                                { view?.onRefresh() }
                        )

        addDisposable(disposable)
    }

    /**
     * The payload keys differ from the parameter names: nickname is sent as nickName and gender as
     * sex.
     */
    fun loginByThirdParty(thirdPlatform: String, openId: String, avatar: String, nickname: String, gender: String) {
        val seed = ApiManager.instance.appSeed
        val sz = ApiManager.instance.generateNonce()

        val requestMap: HashMap<String, String> = ApiManager.instance.buildCommonParams()
        requestMap["openId"] = openId
        requestMap["thirdPlatform"] = thirdPlatform
        requestMap["avatar"] = avatar
        requestMap["nickName"] = nickname
        requestMap["sex"] = gender
        val data = JSON.toJSONString(requestMap)
        DomainConfig.setDomain("domain_login")
        val sign = ApiManager.instance.signRequest("tLogin", "1.0", sz, data)

        val disposable =
                AppRetrofit.lazyInstance
                        .createService(LoginApi::class.java)
                        .thirdPartyLogin("1.0", sz, seed, data, sign)
                        .compose(SchedulerTransformers.Default.applyIoMainRetry())
                        .subscribe(
                                { user -> view?.onLoginSuccess(user) },
                                { throwable -> view?.showNetworkError() },
                                { view?.onRefresh() }
                        )

        addDisposable(disposable)
    }

    /**
     * Registers push identifiers and device details with the login service; the response body is
     * discarded.
     */
    fun pushLogin(userId: String, clientId: String, registerId: String, operateType: Int) {
        val seed = ApiManager.instance.appSeed
        val sz = ApiManager.instance.generateNonce()

        val requestMap: HashMap<String, String> = ApiManager.instance.buildCommonParams()
        // An empty userId leaves the key out of the payload instead of sending an empty string.
        if (userId.isNotEmpty()) {
            requestMap["userId"] = userId
        }
        requestMap["clientId"] = clientId
        requestMap["registerId"] = registerId
        requestMap["rom"] = DeviceUtils.instance.getRomName()
        // The map holds only strings, so operateType is sent as its decimal text, for example 2
        // becomes "2".
        requestMap["operateType"] = operateType.toString()
        requestMap["androidGuid"] = DeviceUtils.instance.getImei()
        val data = JSON.toJSONString(requestMap)

        DomainConfig.setDomain("domain_login")
        val sign = ApiManager.instance.signRequest("pushLogin", "1.0", sz, data)

        // Only success and error handlers are supplied, so completion does not trigger onRefresh
        // here, unlike the other three calls.
        val disposable =
                AppRetrofit.lazyInstance
                        .createService(LoginApi::class.java)
                        .pushLogin("1.0", sz, seed, data, sign)
                        .compose(SchedulerTransformers.Default.applyIoMainRetry())
                        .subscribe(
                                IgnoreBaseConsumer,
                                { throwable ->
                                    LogUtils2.error(throwable.message ?: "")
                                    view?.showNetworkError()
                                }
                        )

        addDisposable(disposable)
    }
}
