/*
 * Builds signed requests for the message list, follow actions and address submission, runs them
 * through SchedulerTransformers.Observables.ioMain() and reports the results to the attached view.
 * Each method follows the same steps. It starts from ApiManager's common params, adds its own
 * fields and serializes the map to JSON. It selects a domain through DomainConfig before the
 * service is created, then signs that JSON with a method name, version and fresh nonce. The same
 * nonce and app seed go to the HomeApi call alongside the JSON and sign. Every subscription is
 * registered with addDisposable, and every callback uses view?, so results are dropped when no
 * view is present.
 */
package com.cybetix.witty.home.ui.message

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.home.api.HomeApi

class MessagePresenter : BasePresenter<MessageContract.MessageView>() {


    /**
     * Requests one page of messages in the given category for userId, and echoes the page number
     * back on both success and failure.
     */
    fun loadMessages(userId: String, category: Int, page: Int) {
        val appSeedV = ApiManager.getInstance().getAppSeed()
        val nonceV = ApiManager.getInstance().generateNonce()
        var map = ApiManager.getInstance().buildCommonParams()
        map["page"] = page.toString()
        map["category"] = category.toString()
        // Page size is fixed at 15 and sent as a string like every other value in the map.
        map["limit"] = 15.toString()
        map["userId"] = userId
        val json = JSON.toJSONString(map)
        DomainConfig.selectDomain("domain_content")
        // The sign is computed over the exact JSON string passed to the call below, so any new
        // field has to be put in the map before toJSONString.
        val sign = ApiManager.getInstance().signRequest("userMessageList", "3.0", nonceV, json)
        val disposable = AppRetrofit.lazyInstance
                .createService(HomeApi::class.java)
                .getUserMessageList("3.0", nonceV, appSeedV, json, sign)
                .compose(SchedulerTransformers.Observables.ioMain())
                .subscribe({ data ->
                    view?.showMessageList(page, data)
                }, {
                    view?.showNetworkError()
                    // On failure the view gets both the general network error and the
                    // page-specific error.
                    view?.showMessageError(page)
                }, {
                    // This runs only when the Observable completes after success, never after an
                    // error.
                    view?.onRefresh()
                })
        addDisposable(disposable)
    }


    /***
     * 关注用户
     */
    fun followUser(userId: String, followedUserId: String, followType: Int, followStatus: Int, position: Int) {
        val nonceV = ApiManager.getInstance().generateNonce()
        val appSeedV = ApiManager.getInstance().getAppSeed()
        var map = ApiManager.getInstance().buildCommonParams()
        // An empty id is left out of the map instead of being sent as an empty string.
        if (userId.isNotEmpty()) {
            map["userId"] = userId
        }
        if (followedUserId.isNotEmpty()) {
            map["followedUserId"] = followedUserId
        }
        map["followType"] = followType.toString()
        map["followStatus"] = followStatus.toString()
        val paramsMap = JSON.toJSONString(map)
        DomainConfig.selectDomain("domain_user")
        val sign = ApiManager.getInstance().signRequest("userFollowAction", "1.0", nonceV, paramsMap)
        val disposable = AppRetrofit.lazyInstance
                .createService(HomeApi::class.java)
                .followUserAction("1.0", nonceV, appSeedV, paramsMap, sign)
                .compose(SchedulerTransformers.Observables.ioMain())
                .subscribe({ data ->
                    view?.showFollowResult(data, position)
                }, { e ->
                    LogUtils2.logError(e.message ?: "")
                    view?.showNetworkError()
                    // position is passed back on both success and failure so the view can update
                    // the matching row.
                    view?.showFollowError(position)
                }, {
                    view?.onRefresh()
                })
        addDisposable(disposable)
    }

    /***
     * 地址管理
     */
    fun submitAddress(sourceId: String, name: String, phone: String, address: String) {
        val appSeedV = ApiManager.getInstance().getAppSeed()
        val nonceV = ApiManager.getInstance().generateNonce()
        var map = ApiManager.getInstance().buildCommonParams()
        map["sourceId"] = sourceId
        map["name"] = name
        map["phone"] = phone
        map["address"] = address
        val json = JSON.toJSONString(map)
        DomainConfig.selectDomain("domain_content")
        val sign = ApiManager.getInstance().signRequest("drawUserAddressAdd", "1.0", nonceV, json)
        val disposable = AppRetrofit.lazyInstance
                .createService(HomeApi::class.java)
                .addDrawUserAddress("1.0", nonceV, appSeedV, json, sign)
                .compose(SchedulerTransformers.Observables.ioMain())
                .subscribe({
                    // The Base result is handed over unchanged; the view decides success from its
                    // status.
                    view?.showUploadResult(it)
                }, {
                    // Unlike the other two requests, a failure here only reports the general
                    // network error, with no request-specific callback.
                    view?.showNetworkError()
                }, {
                    view?.onRefresh()
                })
        addDisposable(disposable)
    }


}
