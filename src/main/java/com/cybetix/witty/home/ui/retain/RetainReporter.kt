/*
 * Posts a retain event for a passage to the content domain and returns the response together with
 * a caller-supplied index.
 */
package com.cybetix.witty.home.ui.retain

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.DeviceUtils
import com.cybetix.witty.home.api.HomeApi

class RetainReporter : BasePresenter<RetainContract.RetainView>() {

    /**
     * notifyRefresh is never sent to the server. It is captured by the success callback and passed
     * back unchanged as the index argument of onRetainResult.
     */
    fun reportRetain(passageId: String, passageType: String, seeVideo: String, notifyRefresh: Int) {
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams()
        params["passageId"] = passageId
        params["passageType"] = passageType
        params["seeVideo"] = seeVideo
        // Adds the device identifier from DeviceUtils under androidGuid, a field the
        // recommendation reports do not send.
        params["androidGuid"] = DeviceUtils.lazyInstance.getImei()

        val requestData = JSON.toJSONString(params)
        val signature = ApiManager.instance.signRequest("retain", "1.0", nonce, requestData)
        DomainConfig.useDomain("domain_content")
        val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                .retain("1.0", nonce, appSeed, requestData, signature)
                .compose(SchedulerTransformers.SchedulerProvider.ioMain())
                .subscribe(
                        { base -> view?.onRetainResult(base, notifyRefresh) },
                        { throwable -> view?.showNetworkError() },
                        { view?.onRefresh() })
        addDisposable(disposable)
    }

}
