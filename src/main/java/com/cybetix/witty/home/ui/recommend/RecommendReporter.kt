/*
 * Sends recommendation events to the content domain, with or without a request id, and forwards
 * each response to the attached view. Both methods return early when the install channel is
 * "atest". Otherwise they build the common parameters plus the event fields, serialize them to
 * JSON and sign the payload. They then subscribe on an IO-to-main scheduler, so the view is always
 * called back through the same three callbacks.
 */
package com.cybetix.witty.home.ui.recommend

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.ActionTimeTracker
import com.cybetix.witty.base.utils.UMengUtil
import com.cybetix.witty.home.api.HomeApi

class RecommendReporter : BasePresenter<RecommendContract.RecommendView>() {

    /**
     * 推荐数据上报（recommendReport）
     * 渠道为 atest 时不上报
     */
    fun reportRecommend(passageId: String, channelId: String, passageType: String, actionType: String, watchTime: String) {
        // The channel is read from the tracker's context, and a match returns before any nonce or
        // request is made, so the view gets no callback at all.
        if (UMengUtil.lazyInstance.getChannelName(ActionTimeTracker.instance.context) == "atest") {
            return
        }
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams()
        params["passageId"] = passageId
        params["channelId"] = channelId
        params["passageType"] = passageType
        params["actionType"] = actionType
        params["watchTime"] = watchTime

        val requestData = JSON.toJSONString(params)
        // Signing happens after serialization, so every field must be put into params before the
        // JSON string is built.
        val signature = ApiManager.instance.signRequest("recommendReport", "1.0", nonce, requestData)
        DomainConfig.useDomain("domain_content")
        val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                .reportRecommend("1.0", nonce, appSeed, requestData, signature)
                .compose(SchedulerTransformers.SchedulerProvider.ioMain())
                .subscribe(
                        { base -> view?.onResult(base) },
                        { throwable -> view?.showNetworkError() },
                        { view?.onRefresh() })
        // The subscription is kept with the presenter's other disposables.
        addDisposable(disposable)
    }

    /**
     * 推荐数据上报（recommendReport），附带 requestId
     * 渠道为 atest 时不上报
     */
    fun reportRecommendWithRequest(passageId: String, channelId: String, passageType: String, actionType: String, watchTime: String, requestId: String) {
        if (UMengUtil.lazyInstance.getChannelName(ActionTimeTracker.instance.context) == "atest") {
            return
        }
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams()
        params["passageId"] = passageId
        params["channelId"] = channelId
        params["passageType"] = passageType
        params["actionType"] = actionType
        params["watchTime"] = watchTime
        // requestId is the only field this variant adds, and it goes to the same recommendReport
        // method name and endpoint as reportRecommend.
        params["requestId"] = requestId

        val requestData = JSON.toJSONString(params)
        val signature = ApiManager.instance.signRequest("recommendReport", "1.0", nonce, requestData)
        DomainConfig.useDomain("domain_content")
        // Response handling matches reportRecommend, so an onResult call does not show which of
        // the two variants sent the report.
        val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                .reportRecommend("1.0", nonce, appSeed, requestData, signature)
                .compose(SchedulerTransformers.SchedulerProvider.ioMain())
                .subscribe(
                        { base -> view?.onResult(base) },
                        { throwable -> view?.showNetworkError() },
                        { view?.onRefresh() })
        addDisposable(disposable)
    }
}
