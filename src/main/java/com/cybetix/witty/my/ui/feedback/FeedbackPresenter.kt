/*
 * Builds a signed feedback request from shared common parameters and posts it through MyApi. The
 * response, an error or completion is reported back to the attached view.
 */
package com.cybetix.witty.my.ui.feedback

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.my.a.MyApi

class FeedbackPresenter : BasePresenter<FeedbackContract.FeedbackView>() {

    fun submitFeedback(content: String, imageUrl: String?, contactWay: String?) {
        val appSeed = ApiManager.instance.appSeed()
        val timestamp = ApiManager.instance.timestamp()
        val params = ApiManager.instance.buildCommonParams()
        params["content"] = content //反馈内容
        // Optional fields are added only when non-empty, so an empty string from the activity
        // leaves the key out entirely.
        if (!imageUrl.isNullOrEmpty()) params["imageUrl"] = imageUrl!!
        if (!contactWay.isNullOrEmpty()) params["contactWay"] = contactWay!!
        // The domain is switched before the service is created so the request goes to the user
        // domain.
        DomainConfig.switchDomain("domain_user")
        val paramsStr: String = JSON.toJSONString(params)
        // The signature covers the method name, version "1.0", the timestamp and this exact JSON
        // string, and the same values are sent with the request.
        val finalSignStr: String = ApiManager.instance.signRequest("userSuggestionFeedback", "1.0", timestamp, paramsStr)
        val subscription = AppRetrofit.getInstance().createService(MyApi::class.java)
                .postSuggestionFeedback("1.0", timestamp, appSeed, paramsStr, finalSignStr)
                .compose(SchedulerTransformers.SchedulerProvider.applySchedulers())
                .subscribe({
                    getView()?.onSubmitSuccess(it)
                }, {
                    getView()?.showNetworkError()
                }, {
                    getView()?.onRefresh()
                })
        // The subscription is kept through addDisposable from BasePresenter.
        addDisposable(subscription)
    }
}
