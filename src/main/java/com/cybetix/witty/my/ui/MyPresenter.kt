/*
 * Loads the profile screen's data over the network and hands each result to
 * MyContract.MyContractView. Every method follows the same sequence: take the app seed and a fresh
 * nonce, build the common parameters, serialize them to JSON, select a domain key in the shared
 * DomainConfig, sign the method name, version "1.0", nonce and JSON, then call the matching MyApi
 * endpoint with those same values. Results go to the view, errors to showNetworkError, and
 * completion to onRefresh. Each subscription is passed to addDisposable.
 */
package com.cybetix.witty.my.ui

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.my.a.MyApi

class MyPresenter : BasePresenter<MyContract.MyContractView>() {

    /**
     *  当前会员的历史统计信息
     */
    fun loadUserStatistics(userId: String) {
        // A new nonce is made for each call; the same value is both signed and sent, so both must
        // come from this one variable.
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val commonParams = ApiManager.instance.buildCommonParams()
        // An empty userId leaves the parameters as built, so the request is signed and sent
        // without a userId key.
        if (userId.isNotEmpty()) {
            commonParams.put("userId", userId)
        }
        // Serialized only after every parameter is added; the signature covers this exact string,
        // which is also the one sent.
        val jsonParams = JSON.toJSONString(commonParams)
        // 切换域名
        DomainConfig.setDomain("domain_user")
        val sign: String = ApiManager.instance.signRequest(
                "userStatisticsInfo",
                "1.0",
                nonce,
                jsonParams)
        val subscribe = AppRetrofit.lazyInstance.createService(MyApi::class.java)
                .getUserStatistics("1.0", nonce, appSeed, jsonParams, sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ view?.onStatisticsLoaded(it) },
                        {
                            // Falls back to an empty log message when the throwable has none.
                            LogUtils2.error(it.message ?: "")
                            view?.showNetworkError()
                        },
                        { view?.onRefresh() })
        addDisposable(subscribe)
    }

    /**
     *  绑定消息数量查询
     */
    fun loadMessageNumQuery(userId: String) {
        val appSeed = ApiManager.instance.appSeed
        val nonce = ApiManager.instance.generateNonce()
        val commonParams = ApiManager.instance.buildCommonParams()
        // Unlike loadUserStatistics, userId is put unconditionally, even when it is an empty
        // string.
        commonParams["userId"] = userId
        val jsonParams = JSON.toJSONString(commonParams)
        // This is the same domain key that updateReadStatus and loadLotteryStatus use.
        DomainConfig.setDomain("domain_content")
        val sign: String = ApiManager.instance.signRequest(
                "messageNumQuery",
                "1.0",
                nonce,
                jsonParams)
        val subscribe = AppRetrofit.lazyInstance.createService(MyApi::class.java)
                .getMessageNumQuery("1.0", nonce, appSeed, jsonParams, sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ view?.onMessageNumLoaded(it) },
                        { view?.showNetworkError() },
                        { view?.onRefresh() })
        addDisposable(subscribe)
    }

    /**
     *   更新消息阅读状态
     */
    fun updateReadStatus(userId: String) {
        val appSeed = ApiManager.instance.appSeed
        val nonce = ApiManager.instance.generateNonce()
        val commonParams = ApiManager.instance.buildCommonParams()
        commonParams["userId"] = userId
        val jsonParams = JSON.toJSONString(commonParams)
        DomainConfig.setDomain("domain_content")
        val sign: String = ApiManager.instance.signRequest(
                "messageReadStatusUpdate",
                "1.0",
                nonce,
                jsonParams)
        val subscribe = AppRetrofit.lazyInstance.createService(MyApi::class.java)
                .updateMessageReadStatus("1.0", nonce, appSeed, jsonParams, sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ view?.onBaseLoaded(it) },
                        { view?.showNetworkError() },
                        { view?.onRefresh() })
        addDisposable(subscribe)
    }

    /**
     *  查询用户信息
     */
    fun loadUserInfo() {
        val appSeed = ApiManager.instance.appSeed
        val nonce = ApiManager.instance.generateNonce()
        // There are no caller-supplied parameters here: the request body is only the common
        // parameters.
        val commonParams = ApiManager.instance.buildCommonParams()
        val jsonParams = JSON.toJSONString(commonParams)
        // 用户信息详情查询
        DomainConfig.setDomain("domain_login")
        val sign: String = ApiManager.instance.signRequest(
                "userInfoDetail",
                "1.0",
                nonce,
                jsonParams)
        val subscribe = AppRetrofit.lazyInstance.createService(MyApi::class.java)
                .getUserInfoDetail("1.0", nonce, appSeed, jsonParams, sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ view?.onUserLoaded(it) },
                        { view?.showNetworkError() },
                        { view?.onRefresh() })
        addDisposable(subscribe)
    }

    /***
     *   查询抽奖状态
     */
    fun loadLotteryStatus() {
        val appSeed = ApiManager.instance.appSeed
        val nonce = ApiManager.instance.generateNonce()
        val commonParams = ApiManager.instance.buildCommonParams()
        val jsonParams = JSON.toJSONString(commonParams)
        DomainConfig.setDomain("domain_content")
        // The signed method name "drawLastTime" pairs with getDrawLastTime, and the view receives
        // the result as HasLottery.
        val sign: String = ApiManager.instance.signRequest(
                "drawLastTime",
                "1.0",
                nonce,
                jsonParams)
        val subscribe = AppRetrofit.lazyInstance.createService(MyApi::class.java)
                .getDrawLastTime("1.0", nonce, appSeed, jsonParams, sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ view?.onLotteryLoaded(it) },
                        { view?.showNetworkError() },
                        { view?.onRefresh() })
        addDisposable(subscribe)
    }
}
