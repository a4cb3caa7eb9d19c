/*
 * Fetches the latest lottery draw time from the content domain and hands the result to the
 * attached view.
 */
package com.cybetix.witty.home.ui

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.home.api.HomeApi

class HomePresenter : BasePresenter<HomeContract.LotteryView>() {

    fun checkLogin() {
        val appSeed = ApiManager.instance.appSeed
        val nonce = ApiManager.instance.generateNonce()
        // The body is only the common parameters serialized to JSON, signed with the method name,
        // version and nonce.
        val requestData = JSON.toJSONString(ApiManager.instance.buildCommonParams())
        DomainConfig.useDomain("domain_content")
        val signature = ApiManager.instance.signRequest("drawLastTime", "1.0", nonce, requestData)
        // Success passes the lottery data to the view, an error triggers the network-error
        // callback, completion triggers a refresh, and the disposable is kept with the presenter's
        // others.
        val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                .getDrawLastTime("1.0", nonce, appSeed, requestData, signature)
                .compose(SchedulerTransformers.SchedulerProvider.ioMain())
                .subscribe(
                        { base -> view?.showLottery(base) },
                        { throwable -> view?.showNetworkError() },
                        { view?.onRefresh() })
        addDisposable(disposable)
    }

}
