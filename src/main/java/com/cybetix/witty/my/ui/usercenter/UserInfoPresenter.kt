/*
 * Builds signed requests for two user-center calls and routes their outcomes to the attached view.
 * Each method takes the common parameters from ApiManager and adds its own fields. It serialises
 * them to JSON with fastjson and signs that JSON with a fresh nonce, a method name and version
 * "1.0". It then selects a domain in DomainConfig, creates the MyApi service and subscribes
 * through the io scheduler transformer. A result goes to the view's own callback, an error to
 * showNetworkError and completion to onRefresh, and every subscription is passed to addDisposable.
 */
package com.cybetix.witty.my.ui.usercenter

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.my.a.MyApi

/**
 * 用户信息编辑presenter
 */
class UserInfoPresenter : BasePresenter<UserEditContract.UserEditView>() {

    fun requestUploadToken(bucket: String) {
        val appSeed = ApiManager.getInstance().getAppSeed()
        val nonce = ApiManager.getInstance().generateNonce()
        val signatureParams = ApiManager.getInstance().buildCommonParams()
        signatureParams["bucket"] = bucket

        val data = JSON.toJSONString(signatureParams)
        // The nonce and JSON string signed here are the same ones sent with the request, so
        // neither may change between signing and sending.
        val signature = ApiManager.getInstance().signRequest("qiniuUploadToken", "1.0", nonce, data)

        DomainConfig.select("domain_content")

        val service = AppRetrofit.getLazyInstance().createService(MyApi::class.java)
        val disposable = service.getQiniuUploadToken("1.0", nonce, appSeed, data, signature)
            .compose(SchedulerTransformers.SchedulerProvider.io())
            .subscribe(
                { token -> view?.onTokenReceived(token) },
                { view?.showNetworkError() }
            ) { view?.onRefresh() }

        addDisposable(disposable)
    }

    /**
     * All five fields always go into the payload; the sex and signature screens pass empty strings
     * for the fields they do not edit.
     */
    fun updateUserInfo(userId: String, nickname: String, sex: String, avatar: String, signature: String) {
        val appSeed = ApiManager.getInstance().getAppSeed()
        val nonce = ApiManager.getInstance().generateNonce()
        val signatureParams = ApiManager.getInstance().buildCommonParams()
        signatureParams["userId"] = userId
        signatureParams["nickName"] = nickname
        signatureParams["sex"] = sex
        signatureParams["avatar"] = avatar
        signatureParams["signature"] = signature
        val data = JSON.toJSONString(signatureParams)
        DomainConfig.select("domain_login")
        val sig = ApiManager.getInstance().signRequest("userInfoEdit", "1.0", nonce, data)

        val service = AppRetrofit.getLazyInstance().createService(MyApi::class.java)
        val disposable = service.editUserInfo("1.0", nonce, appSeed, data, sig)
            .compose(SchedulerTransformers.SchedulerProvider.io())
            .subscribe(
                { base -> view?.onEditResult(base) },
                { view?.showNetworkError() }
            ) { view?.onRefresh() }

        addDisposable(disposable)
    }
}
