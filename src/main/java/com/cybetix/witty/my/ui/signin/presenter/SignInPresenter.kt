/*
 * Sends signed requests for the user domain and passes each response to the attached
 * SignInContract.View2. Every method follows the same path: take the common params from ApiManager
 * and add its own keys, serialize them once to a JSON string, select the "domain_user" domain,
 * sign that exact string with an endpoint name, "1.0" and a fresh nonce, then call the matching
 * MyApi endpoint. Results go to a view callback, errors go to showNetworkError, and stream
 * completion goes to onRefresh. The methods share no state except the subscriptions handed to
 * addDisposable, so they can be called in any order and at the same time.
 */
package com.cybetix.witty.my.ui.signin.presenter

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.my.a.MyApi
import com.cybetix.witty.my.ui.signin.contract.SignInContract
import com.cybetix.witty.my.ui.signin.entity.CarPendantSellList
import com.cybetix.witty.my.ui.signin.entity.TaskAwardReceive
import com.cybetix.witty.my.ui.signin.entity.UserCarPendantList
import com.cybetix.witty.my.ui.signin.entity.UserSign
import com.cybetix.witty.my.ui.signin.entity.UserSignInfo
import com.cybetix.witty.my.ui.signin.entity.UserTask

/**
 * Presenter bound to SignInContract.View2. Every view call goes through getView()?., so a response
 * that arrives after the view is gone is dropped without error.
 */
class SignInPresenter : BasePresenter<SignInContract.View2>() {

    //    获取签到
    fun getUserSign(userId: String) {
        // One nonce per request. It is sent as the timestamp argument and also goes into the
        // signature, so both must come from this same value.
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val params: HashMap<String, String> = ApiManager.getInstance().buildCommonParams()
        // userId is a non-null String, so this check only skips an empty id. With "" the body has
        // no userId key at all, while an id such as "42" adds userId=42.
        if (!userId.isNullOrEmpty()) {
            params["userId"] = userId
        }
        // The body is serialized once, and the same string is both signed and sent as data. Any
        // param added after this line would be missing from the request and from the signature.
        val requestBody = JSON.toJSONString(params)
        // The domain is selected before the service is created and the call is made. Every method
        // here uses the same "domain_user" key.
        DomainConfig.selectDomain("domain_user")
        // The first argument names the endpoint and must change together with the MyApi method
        // that is called. The second must match the version argument passed below.
        val sign = ApiManager.getInstance().signRequest("userSign", "1.0", nonce, requestBody)

        // The shared transformer is composed before subscribe, so its threading and retry
        // behaviour apply to all callbacks. The success lambda's parameter shadows the local
        // signature named sign, so inside it sign means the response.
        val disposable =
            AppRetrofit.getLazyInstance().createService(MyApi::class.java)
                .getUserSign(
                    version = "1.0",
                    timestamp = nonce,
                    salt = appSeed,
                    data = requestBody,
                    sign = sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ sign ->
                    this.getView()?.showSign(sign)
                },
                    { throwable ->
                        this.getView()?.showNetworkError()
                    },
                    {
                        // Runs only when the stream completes without error. After a failure the
                        // view gets showNetworkError but no onRefresh, so it must end its refresh
                        // state on that path too.
                        this.getView()?.onRefresh()
                    })
        // Hands the subscription to the BasePresenter. Nothing else in this class keeps a
        // reference to it for disposal.
        addDisposable(disposable)
    }


    //    签到信息
    fun getUserSignInfo(userId: String) {
        // Sign info is fetched separately from the sign action. Both send the same params and
        // differ only in the endpoint name signed and the MyApi method called.
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val params: HashMap<String, String> = ApiManager.getInstance().buildCommonParams()
        if (!userId.isNullOrEmpty()) {
            params["userId"] = userId
        }
        val requestBody = JSON.toJSONString(params)
        DomainConfig.selectDomain("domain_user")
        val sign = ApiManager.getInstance().signRequest("userSignInfo", "1.0", nonce, requestBody)

        val disposable =
            AppRetrofit.getLazyInstance().createService(MyApi::class.java)
                .getUserSignInfo(
                    version = "1.0",
                    timestamp = nonce,
                    salt = appSeed,
                    data = requestBody,
                    sign = sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ info ->
                    this.getView()?.showSignInfo(info)
                },
                    { throwable ->
                        this.getView()?.showNetworkError()
                    },
                    {
                        this.getView()?.onRefresh()
                    })
        addDisposable(disposable)
    }


    //    领取奖励
    fun receiveTaskAward(taskId: String) {
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val params: HashMap<String, String> = ApiManager.getInstance().buildCommonParams()
        // Unlike the userId-based methods, the key is always present here. It holds the logged-in
        // user's id, or an empty string when User.isLogin() is false, and the caller cannot
        // override it.
        params["userId"] = if (User.isLogin()) User.getCurrentUser().userId else ""
        // taskId is put in unchecked, so an empty id is still signed and sent.
        params["taskId"] = taskId
        val requestBody = JSON.toJSONString(params)
        DomainConfig.selectDomain("domain_user")
        // Uses the same userId rule as showCarPendant and buyCarPendant. Only the signed endpoint
        // name and the taskId key differ.
        val sign = ApiManager.getInstance().signRequest("taskAwardReceive", "1.0", nonce, requestBody)

        val disposable =
            AppRetrofit.getLazyInstance().createService(MyApi::class.java)
                .receiveTaskAward(
                    version = "1.0",
                    timestamp = nonce,
                    salt = appSeed,
                    data = requestBody,
                    sign = sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ info ->
                    this.getView()?.showTaskAward(info)
                },
                    { throwable ->
                        this.getView()?.showNetworkError()
                    },
                    {
                        this.getView()?.onRefresh()
                    })
        addDisposable(disposable)
    }


    //    任务列表
    fun getUserTaskList(userId: String) {
        // The task list request has the same shape as getUserSign. Only the endpoint name and the
        // view callback differ.
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val params: HashMap<String, String> = ApiManager.getInstance().buildCommonParams()
        if (!userId.isNullOrEmpty()) {
            params["userId"] = userId
        }
        val requestBody = JSON.toJSONString(params)
        DomainConfig.selectDomain("domain_user")
        val sign = ApiManager.getInstance().signRequest("userTaskList", "1.0", nonce, requestBody)

        val disposable =
            AppRetrofit.getLazyInstance().createService(MyApi::class.java)
                .getUserTaskList(
                    version = "1.0",
                    timestamp = nonce,
                    salt = appSeed,
                    data = requestBody,
                    sign = sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ tasks ->
                    this.getView()?.showTasks(tasks)
                },
                    { throwable ->
                        LogUtils2.logError(throwable.message ?: "")
                        // Logs before notifying the view. A throwable with a null message is
                        // logged as an empty string rather than skipping the log.
                        this.getView()?.showNetworkError()
                    },
                    {
                        this.getView()?.onRefresh()
                    })
        addDisposable(disposable)
    }

    //    获取商城
    fun getCarPendantSellList(userId: String) {
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val params: HashMap<String, String> = ApiManager.getInstance().buildCommonParams()
        if (!userId.isNullOrEmpty()) {
            params["userId"] = userId
        }
        val requestBody = JSON.toJSONString(params)
        DomainConfig.selectDomain("domain_user")
        val sign = ApiManager.getInstance().signRequest("carPendantSellList", "1.0", nonce, requestBody)

        val disposable =
            AppRetrofit.getLazyInstance().createService(MyApi::class.java)
                .getCarPendantSellList(
                    version = "1.0",
                    timestamp = nonce,
                    salt = appSeed,
                    data = requestBody,
                    sign = sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ tasks ->
                    this.getView()?.showMarket(tasks)
                },
                    { throwable ->
                        LogUtils2.logError(throwable.message ?: "")
                        this.getView()?.showNetworkError()
                    },
                    {
                        this.getView()?.onRefresh()
                    })
        addDisposable(disposable)
    }

    //    获取车库
    fun getUserCarPendantList(userId: String,page: Int) {
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val params: HashMap<String, String> = ApiManager.getInstance().buildCommonParams()
        if (!userId.isNullOrEmpty()) {
            params["userId"] = userId
        }
        // Page numbers pass straight from the caller into the body with no bounds check. For
        // example, page 2 produces "page":"2" with "limit":"15".
        params["page"] = page.toString()
        // The page size is fixed at 15, and the caller cannot change it without editing this line.
        params["limit"] = 15.toString()
        val requestBody = JSON.toJSONString(params)
        DomainConfig.selectDomain("domain_user")
        val sign = ApiManager.getInstance().signRequest("userCarPendantList", "1.0", nonce, requestBody)

        val disposable =
            AppRetrofit.getLazyInstance().createService(MyApi::class.java)
                .getUserCarPendantList(
                    version = "1.0",
                    timestamp = nonce,
                    salt = appSeed,
                    data = requestBody,
                    sign = sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ tasks ->
                    this.getView()?.showGarage(tasks,page)
                },
                    { throwable ->
                        LogUtils2.logError(throwable.message ?: "")
                        // Like the other list methods, the error is logged before the view is told
                        // about the network failure.
                        this.getView()?.showNetworkError()
                        // Passes back the page that failed, in the same way showGarage receives
                        // the page on success. This lets the view tell which page the result or
                        // error belongs to.
                        this.getView()?.showTaskCount(page)
                    },
                    {
                        this.getView()?.onRefresh()
                    })
        addDisposable(disposable)
    }


    /**
     * Sends the pendant id with the logged-in user's id, or an empty string when not logged in.
     * The response object goes to showResult unchanged.
     */
    fun showCarPendant(carPendantId: String){
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val params: HashMap<String, String> = ApiManager.getInstance().buildCommonParams()
        params["userId"] = if (User.isLogin()) User.getCurrentUser().userId else ""
        params["carPendantId"] = carPendantId
        val requestBody = JSON.toJSONString(params)
        DomainConfig.selectDomain("domain_user")
        val sign = ApiManager.getInstance().signRequest("carPendantShow", "1.0", nonce, requestBody)

        val disposable =
            AppRetrofit.getLazyInstance().createService(MyApi::class.java)
                .getCarPendantShow(
                    version = "1.0",
                    timestamp = nonce,
                    salt = appSeed,
                    data = requestBody,
                    sign = sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ info ->
                    this.getView()?.showResult(info)
                },
                    { throwable ->
                        this.getView()?.showNetworkError()
                    },
                    {
                        // Runs only on normal completion, as in the other methods.
                        this.getView()?.onRefresh()
                    })
        addDisposable(disposable)
    }
    /**
     * Builds the same body as showCarPendant but signs it as "carPendantBuy" and calls
     * buyCarPendant. The signature therefore differs even for the same pendant id and nonce.
     */
    fun buyCarPendant(carPendantId: String) {
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val params: HashMap<String, String> = ApiManager.getInstance().buildCommonParams()
        params["userId"] = if (User.isLogin()) User.getCurrentUser().userId else ""
        params["carPendantId"] = carPendantId
        val requestBody = JSON.toJSONString(params)
        DomainConfig.selectDomain("domain_user")
        // The endpoint name here must stay paired with the buyCarPendant call below. Otherwise the
        // signature will not match the endpoint the request goes to.
        val sign = ApiManager.getInstance().signRequest("carPendantBuy", "1.0", nonce, requestBody)

        val disposable =
            AppRetrofit.getLazyInstance().createService(MyApi::class.java)
                .buyCarPendant(
                    version = "1.0",
                    timestamp = nonce,
                    salt = appSeed,
                    data = requestBody,
                    sign = sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ info ->
                    this.getView()?.showError(info)
                },
                    { throwable ->
                        this.getView()?.showNetworkError()
                    },
                    {
                        this.getView()?.onRefresh()
                    })
        // Registered like every other request, so the purchase subscription is handed to the
        // BasePresenter along with the rest.
        addDisposable(disposable)
    }
}
