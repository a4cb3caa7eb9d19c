/*
 * Presenter that loads a user's follow, fan and black lists page by page and sends follow actions,
 * all on the user domain. Each method runs the same steps: take a nonce and app seed, add its
 * fields to the common params, and serialize them to JSON. It then selects the domain, signs the
 * method name with version, nonce and JSON, and calls HomeApi. Results arrive through
 * applyIoMainRetry, and the view may be null by then, so every callback uses a safe call.
 */
package com.cybetix.witty.home.ui.user.follow

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.home.api.HomeApi
import com.cybetix.witty.home.ui.user.contract.UserContract

class FollowPresenter : BasePresenter<UserContract.UserListView>(), UserContract.FollowApi<UserContract.UserListView> {

    /**
     * 请求走user域名，apiMethod都以user开头
     */

    fun loadFollowList(userId: String, targetUserId: String, page: Int) {
        // The nonce is read once and goes into both the signature and the request, so both carry
        // this same value.
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed

        val params = ApiManager.getInstance().buildCommonParams()
        params.apply {
            // Empty ids are left out of the map rather than sent as empty strings, so an empty
            // targetUserId gives JSON with no targetUserId key.
            if (userId.isNotEmpty()) put("userId", userId)
            if (targetUserId.isNotEmpty()) put("targetUserId", targetUserId)
            put("page", page.toString())
            // Page size is fixed at 15; page 2 sends page "2" and limit "15", both as strings.
            put("limit", 15.toString())
        }
        // The signature below covers this exact JSON string, so params must not change after this
        // line.
        val data = JSON.toJSONString(params)

        // The domain is selected before the service is created and the call is made.
        DomainConfig.selectDomain("domain_user")
        val apiMethod = "userFollowList"
        val sign = ApiManager.getInstance().signRequest(apiMethod, "1.0", nonce, data)

        val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
            .getUserFollowList("1.0", nonce, appSeed, data, sign)
            .compose(SchedulerTransformers.instance.applyIoMainRetry())
            .subscribe({
                // Follow list results go to showUserList, whereas fans use appendUserList and the
                // black list uses refreshUserList.
                view?.showUserList(it, page)
            }, {
                // The message can be null, so an empty string is logged instead.
                LogUtils2.logError(it.message ?: "")
                view?.showNetworkError()
                // The failed page is passed back so the view can set its paging state.
                view?.setPageState(page)
            }, {
                // Runs only on completion, never after an error.
                view?.onRefresh()
            })
        disposable.let {
            addDisposable(it)
        }
    }

    /**
     * 获取用户的粉丝列表
     */
    fun loadFanList(userId: String, targetUserId: String, page: Int) {
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed

        val params = ApiManager.getInstance().buildCommonParams()
        params.apply {
            if (userId.isNotEmpty()) put("userId", userId)
            if (targetUserId.isNotEmpty()) put("targetUserId", targetUserId)
            put("page", page.toString())
            put("limit", 15.toString())
        }
        val data = JSON.toJSONString(params)

        DomainConfig.selectDomain("domain_user")
        val apiMethod = "userFansList"
        val sign = ApiManager.getInstance().signRequest(apiMethod, "1.0", nonce, data)

        val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
            .getUserFansList("1.0", nonce, appSeed, data, sign)
            .compose(SchedulerTransformers.instance.applyIoMainRetry())
            .subscribe({
                view?.appendUserList(it, page)
            }, {
                LogUtils2.logError(it.message ?: "")
                view?.showNetworkError()
                view?.setPageState(page)
            }, {
                view?.onRefresh()
            })
        disposable.let {
            addDisposable(it)
        }
    }

    /**
     * 加载用户的黑名单列表
     */
    fun loadBlackList(userId: String, page: Int) {
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed

        val params = ApiManager.getInstance().buildCommonParams()
        params.apply {
            // The black list has no target user, so only userId, page and limit are added.
            if (userId.isNotEmpty()) put("userId", userId)
            put("page", page.toString())
            put("limit", 15.toString())
        }
        val data = JSON.toJSONString(params)

        DomainConfig.selectDomain("domain_user")
        val apiMethod = "userBlackList"
        val sign = ApiManager.getInstance().signRequest(apiMethod, "1.0", nonce, data)

        val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
            .getUserBlackList("1.0", nonce, appSeed, data, sign)
            .compose(SchedulerTransformers.instance.applyIoMainRetry())
            .subscribe({
                view?.refreshUserList(it, page)
            }, {
                LogUtils2.logError(it.message ?: "")
                view?.showNetworkError()
                view?.setPageState(page)
            }, {
                view?.onRefresh()
            })
        disposable.let {
            addDisposable(it)
        }
    }

    override fun userFollowAction(
        userId: String,
        followedUserId: String,
        followType: Int,
        followStatus: Int,
        position: Int,
        loading: Boolean
    ) {
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed

        val params = ApiManager.getInstance().buildCommonParams()
        params.apply {
            if (userId.isNotEmpty()) put("userId", userId)
            if (followedUserId.isNotEmpty()) put("followedUserId", followedUserId)
            put("followType", followType.toString())
            put("followStatus", followStatus.toString())
        }
        val data = JSON.toJSONString(params)

        DomainConfig.selectDomain("domain_user")
        val apiMethod = "userFollowAction"
        val sign = ApiManager.getInstance().signRequest(apiMethod, "1.0", nonce, data)

        val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
            .followUserAction("1.0", nonce, appSeed, data, sign)
            .compose(SchedulerTransformers.instance.applyIoMainRetry())
            .subscribe({
                // position and loading are never sent to the server; they are only handed back to
                // the view for that item.
                view?.updateFollowState(it, position, loading)
            }, {
                LogUtils2.logError(it.message ?: "")
                view?.showNetworkError()
                // On failure the same position and loading flag go to showItemLoading.
                view?.showItemLoading(position, loading)
            }, {
                view?.onRefresh()
            })
        disposable.let {
            addDisposable(it)
        }
    }

}
