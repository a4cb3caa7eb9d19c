/*
 * Sends user statistics, follow and block-list requests and reports each result to a
 * FollowEvents.FollowEventsView. Every method takes a fresh nonce and the app seed, extends the
 * common parameter map, serializes it to JSON, selects the user domain, signs method name,
 * version, nonce and JSON, then calls HomeApi. Success goes to the matching view callback, an
 * error to showNetworkError, and onRefresh runs only on completion, never after an error. The view
 * is reached null-safely, so a detached view drops the result.
 */
package com.cybetix.witty.home.ui.user.follow

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.home.api.HomeApi
import com.cybetix.witty.home.ui.user.contract.FollowEvents

class UserActionPresenter : BasePresenter<FollowEvents.FollowEventsView>() {

    fun loadUserStatistics(userId: String) {
        // The same nonce goes to signRequest and to the call, so both must use this one value.
        val nonce = ApiManager.getInstance().generateNonce()
        val tag = ApiManager.getInstance().appSeed
        val params = ApiManager.getInstance().buildCommonParams()
        // An empty userId is left out of the map rather than sent empty.
        if (userId.isNotEmpty()) {
            params["userId"] = userId
        }
        // The signature covers this exact JSON string, which is also what gets sent, so every
        // parameter must be set before this point.
        val data = JSON.toJSONString(params)
        DomainConfig.selectDomain("domain_user")
        val sign = ApiManager.getInstance().signRequest("userStatisticsInfo", "1.0", nonce, data)
        val subscribe = AppRetrofit.getInstance().createService(HomeApi::class.java)
                .getUserStatisticsInfo("1.0", nonce, tag, data, sign)
                .compose(SchedulerTransformers.ioToMain())
                .subscribe({ userStatistics -> view?.onStatisticsLoaded(userStatistics) },
                        { t ->
                            LogUtils2.logError(t.message ?: "")
                            view?.showNetworkError()
                        },
                        { view?.onRefresh() })
        // Registered so the presenter can dispose the request along with its other subscriptions.
        addDisposable(subscribe)
    }

    fun followUser(userId: String, followedUserId: String, followType: Int, followStatus: Int) {
        val nonce = ApiManager.getInstance().generateNonce()
        val tag = ApiManager.getInstance().appSeed
        val params = ApiManager.getInstance().buildCommonParams()
        if (userId.isNotEmpty()) {
            params["userId"] = userId
        }
        // Like userId, an empty followedUserId is omitted; followType and followStatus are always
        // sent as decimal strings.
        if (followedUserId.isNotEmpty()) {
            params["followedUserId"] = followedUserId
        }
        params["followType"] = followType.toString()
        params["followStatus"] = followStatus.toString()
        val data = JSON.toJSONString(params)
        DomainConfig.selectDomain("domain_user")
        val sign = ApiManager.getInstance().signRequest("userFollowAction", "1.0", nonce, data)
        val subscribe = AppRetrofit.getInstance().createService(HomeApi::class.java)
                .followUserAction("1.0", nonce, tag, data, sign)
                .compose(SchedulerTransformers.ioToMain())
                .subscribe({ follow -> view?.onFollowSuccess(follow) },
                        { t ->
                            LogUtils2.logError(t.message ?: "")
                            view?.showNetworkError()
                        },
                        { view?.onRefresh() })
        addDisposable(subscribe)
    }

    fun blackUser(blackUserId: String, operateType: String) {
        val nonce = ApiManager.getInstance().generateNonce()
        val tag = ApiManager.getInstance().appSeed
        val params = ApiManager.getInstance().buildCommonParams()
        // A signed-out user sends an empty userId; blackUserId and operateType are sent as given,
        // even when empty.
        params["userId"] = if (User.isLogin()) User.currentUser().userId else ""
        params["blackUserId"] = blackUserId
        params["operateType"] = operateType
        val data = JSON.toJSONString(params)
        DomainConfig.selectDomain("domain_user")
        val sign = ApiManager.getInstance().signRequest("userBlackAction", "1.0", nonce, data)
        val subscribe = AppRetrofit.getInstance().createService(HomeApi::class.java)
                .blackUserAction("1.0", nonce, tag, data, sign)
                .compose(SchedulerTransformers.ioToMain())
                .subscribe({ mBase -> view?.onBlackActionResult(mBase) },
                        { view?.showNetworkError() },
                        { view?.onRefresh() })
        // Unlike the other two requests, errors here are reported without being logged first.
        addDisposable(subscribe)
    }
}
