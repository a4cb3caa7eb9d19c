/*
 * Fetches the list of report reasons and sends report and share requests for passages, comments
 * and users, passing each result to the attached ReportContract.ReportView. Every method follows
 * the same sequence: it takes a fresh nonce and appSeed, adds its fields to the common params, and
 * serializes them to a JSON string with fastjson. It then selects a named domain, signs the
 * endpoint name, version "1.0", nonce and JSON together, and calls the matching HomeApi endpoint
 * with those same values. Each response goes through a SchedulerTransformers transformer, and each
 * subscription is handed to addDisposable from BasePresenter. The class declares no fields, so
 * nothing carries over between calls here.
 */
package com.cybetix.witty.home.ui.report

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.ActionTimeTracker
import com.cybetix.witty.base.utils.UMengUtil
import com.cybetix.witty.home.api.HomeApi

/**
 * Every callback reaches the view through a safe call, so a result that arrives while view is null
 * is dropped without error.
 */
class ReportPresenter : BasePresenter<ReportContract.ReportView>() {
    // Loads the list of report reasons
    fun loadReportList() {
        // The same nonce and data string go to both signRequest and the endpoint, so the signature
        // is computed over exactly the values that are sent.
        val nonce = ApiManager.instance.generateNonce()
        val token = ApiManager.instance.appSeed
        val params: HashMap<String, String> = ApiManager.instance.buildCommonParams()
        // No fields are added here, so the request body is only the common params.
        val data = JSON.toJSONString(params)
        // The domain is selected before signing and before createService runs. Every method in
        // this class keeps that order.
        DomainConfig.selectDomain("domain_content")
        val signature = ApiManager.instance.signRequest(
            "passageCommentReportReasonList",
            "1.0",
            nonce,
            data
        )
        // The reason list uses applyIoMainRetry. The passage and comment reports below use
        // applyIoMain instead.
        val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java)
            .getPassageCommentReportReasons("1.0", nonce, token, data, signature)
            .compose(SchedulerTransformers.instance.applyIoMainRetry())
            .subscribe({ reportList ->
                this.view?.showReportList(reportList)
            }, {
                // RxJava delivers either onError or onComplete, never both, so a failed request
                // does not reach onRefresh.
                this.view?.showNetworkError()
            }, {
                this.view?.onRefresh()
            })
        // The subscription is stored through BasePresenter's addDisposable. Without this line,
        // nothing in this class holds the returned Disposable.
        this.addDisposable(disposable)
    }

    /**
     * type selects the text (1), picture (2) or video (3) square, and reportId is sent as
     * passageId. For example, type 2 with reportId "p1" signs the JSON under
     * "picturePassageReport" and sends it through reportPicturePassage. Any other type reaches the
     * empty else branch: no request is made and the view gets no callback.
     */
    fun reportPassage(type: Int, reportId: String, reasonId: String, reportReason: String) {
        val nonce = ApiManager.instance.generateNonce()
        val token = ApiManager.instance.appSeed
        val params: HashMap<String, String> = ApiManager.instance.buildCommonParams()
        params["passageId"] = reportId
        params["reasonId"] = reasonId
        // The free-text reason is sent under customReason next to reasonId, whichever branch runs.
        params["customReason"] = reportReason
        // The params are serialized before the type is checked, so this work happens even when no
        // branch matches.
        val data = JSON.toJSONString(params)
        // The three branches differ only in the signed endpoint name and the HomeApi method. These
        // two must be changed together, because the signature names the endpoint being called.
        when (type) {
            //举报文字广场
            1 -> {
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.instance.signRequest(
                    "textPassageReport",
                    "1.0",
                    nonce,
                    data
                )
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                        .reportTextPassage("1.0", nonce, token, data, signature)
                        .compose(SchedulerTransformers.instance.applyIoMain())
                        .subscribe(
                            { base ->
                                this.view?.onReportSuccess(base)
                            },
                            { this.view?.showNetworkError() },
                            { this.view?.onRefresh() })
                this.addDisposable(disposable)
            }
            //图片广场
            2 -> {
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.instance.signRequest(
                    "picturePassageReport",
                    "1.0",
                    nonce,
                    data
                )
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                        .reportPicturePassage("1.0", nonce, token, data, signature)
                        .compose(SchedulerTransformers.instance.applyIoMain())
                        .subscribe(
                            { base ->
                                this.view?.onReportSuccess(base)
                            },
                            { this.view?.showNetworkError() },
                            { this.view?.onRefresh() })
                this.addDisposable(disposable)
            }
            //视频广场
            3 -> {
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.instance.signRequest(
                    "videoPassageReport",
                    "1.0",
                    nonce,
                    data
                )
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                        .reportVideoPassage("1.0", nonce, token, data, signature)
                        .compose(SchedulerTransformers.instance.applyIoMain())
                        .subscribe(
                            { base ->
                                this.view?.onReportSuccess(base)
                            },
                            { this.view?.showNetworkError() },
                            { this.view?.onRefresh() })
                this.addDisposable(disposable)
            }
            else -> {
            }
        }
    }

    /**
     * This mirrors reportPassage, but reportId is sent as commentId, the signed names end in
     * "CommentReport", and success calls onCommentReported. A type other than 1, 2 or 3 does
     * nothing.
     */
    fun reportComment(type: Int, reportId: String, reasonId: String, reportReason: String) {
        val nonce = ApiManager.instance.generateNonce()
        val token = ApiManager.instance.appSeed
        val params: HashMap<String, String> = ApiManager.instance.buildCommonParams()
        params["commentId"] = reportId
        params["reasonId"] = reasonId
        params["customReason"] = reportReason
        // As in reportPassage, the body is built before the type is checked.
        val data = JSON.toJSONString(params)
        when (type) {
            //举报文字广场评论
            1 -> {
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.instance.signRequest(
                    "textPassageCommentReport",
                    "1.0",
                    nonce,
                    data
                )
                // The signed name "textPassageCommentReport" must stay paired with
                // reportTextPassageComment.
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                        .reportTextPassageComment("1.0", nonce, token, data, signature)
                        .compose(SchedulerTransformers.instance.applyIoMain())
                        .subscribe(
                            { base ->
                                this.view?.onCommentReported(base)
                            },
                            { this.view?.showNetworkError() },
                            { this.view?.onRefresh() })
                this.addDisposable(disposable)
            }
            //图片广场评论
            2 -> {
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.instance.signRequest(
                    "picturePassageCommentReport",
                    "1.0",
                    nonce,
                    data
                )
                // This is the picture square branch: "picturePassageCommentReport" is paired with
                // reportPicturePassageComment.
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                        .reportPicturePassageComment("1.0", nonce, token, data, signature)
                        .compose(SchedulerTransformers.instance.applyIoMain())
                        .subscribe(
                            { base ->
                                this.view?.onCommentReported(base)
                            },
                            { this.view?.showNetworkError() },
                            { this.view?.onRefresh() })
                this.addDisposable(disposable)
            }
            //视频广场评论
            3 -> {
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.instance.signRequest(
                    "videoPassageCommentReport",
                    "1.0",
                    nonce,
                    data
                )
                // This is the video square branch: "videoPassageCommentReport" is paired with
                // reportVideoPassageComment.
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                        .reportVideoPassageComment("1.0", nonce, token, data, signature)
                        .compose(SchedulerTransformers.instance.applyIoMain())
                        .subscribe(
                            { base ->
                                this.view?.onCommentReported(base)
                            },
                            { this.view?.showNetworkError() },
                            { this.view?.onRefresh() })
                this.addDisposable(disposable)
            }
            else -> {
            }
        }
    }

    /**
     * This reports another user. It signs under the user domain rather than the content domain,
     * uses the retry transformer, and sends success to onReportResult.
     */
    fun reportUser(passiveReportUserId: String, reasonId: String) {
        val nonce = ApiManager.instance.generateNonce()
        val token = ApiManager.instance.appSeed
        val params: HashMap<String, String> = ApiManager.instance.buildCommonParams()
        // The userId key is always present. It holds User.instance.userId only when User.isLogin()
        // is true, and an empty string otherwise.
        params["userId"] = if (User.isLogin()) User.instance.userId else ""
        params["reasonId"] = reasonId
        // The reported user's id goes under passiveReportUserId, separate from the reporter's
        // userId.
        params["passiveReportUserId"] = passiveReportUserId
        val data = JSON.toJSONString(params)
        // This is the only request in this class that selects "domain_user".
        DomainConfig.selectDomain("domain_user")
        val signature = ApiManager.instance.signRequest(
            "userReport",
            "1.0",
            nonce,
            data
        )
        // Unlike the passage and comment reports, this call goes through applyIoMainRetry.
        val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java)
            .reportUser("1.0", nonce, token, data, signature)
            .compose(SchedulerTransformers.instance.applyIoMainRetry())
            .subscribe({ base ->
                this.view?.onReportResult(base)
            }, {
                this.view?.showNetworkError()
            }, {
                this.view?.onRefresh()
            })
        this.addDisposable(disposable)
    }

    /**
     * shareType picks the text (1), picture (2) or video (3) forward endpoint, and shareId is sent
     * as passageId. Any other shareType makes no request and triggers no callback.
     */
    fun sharePassage(shareType: Int, shareId: String) {
        val nonce = ApiManager.instance.generateNonce()
        val token = ApiManager.instance.appSeed
        val params: HashMap<String, String> = ApiManager.instance.buildCommonParams()
        // The channel name is read with the context from ActionTimeTracker and is added to the
        // body below.
        val channel = UMengUtil.lazyInstance.getChannelName(ActionTimeTracker.instance.getContext())
        params["passageId"] = shareId
        // A null channel becomes an empty string, so the key is always present in the JSON.
        params["channel"] = channel ?: ""
        val data = JSON.toJSONString(params)
        when (shareType) {
            //分享文字广场
            1 -> {
                DomainConfig.selectDomain("domain_content")
                // The signed name "textPassageForward" must match the forwardTextPassage call.
                val signature = ApiManager.instance.signRequest(
                    "textPassageForward",
                    "1.0",
                    nonce,
                    data
                )
                // Forward requests use applyIoMainRetry for all three share types.
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                        .forwardTextPassage("1.0", nonce, token, data, signature)
                        .compose(SchedulerTransformers.instance.applyIoMainRetry())
                        .subscribe(
                            { share ->
                                this.view?.showShare(share, shareType)
                            },
                            { this.view?.showNetworkError() },
                            { this.view?.onRefresh() })
                this.addDisposable(disposable)
            }
            //分享图片广场
            2 -> {
                DomainConfig.selectDomain("domain_content")
                // The signed name "picturePassageForward" is paired with forwardPicturePassage.
                val signature = ApiManager.instance.signRequest(
                    "picturePassageForward",
                    "1.0",
                    nonce,
                    data
                )
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                        .forwardPicturePassage("1.0", nonce, token, data, signature)
                        .compose(SchedulerTransformers.instance.applyIoMainRetry())
                        .subscribe(
                            { share ->
                                this.view?.showShare(share, shareType)
                            },
                            { this.view?.showNetworkError() },
                            { this.view?.onRefresh() })
                this.addDisposable(disposable)
            }
            //分享视频广场
            3 -> {
                DomainConfig.selectDomain("domain_content")
                // The signed name "videoPassageForward" is paired with forwardVideoPassage.
                val signature = ApiManager.instance.signRequest(
                    "videoPassageForward",
                    "1.0",
                    nonce,
                    data
                )
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                        .forwardVideoPassage("1.0", nonce, token, data, signature)
                        .compose(SchedulerTransformers.instance.applyIoMainRetry())
                        .subscribe(
                            { share ->
                                this.view?.showShare(share, shareType)
                            },
                            { this.view?.showNetworkError() },
                            { this.view?.onRefresh() })
                // As in the other branches, the subscription is stored through addDisposable.
                this.addDisposable(disposable)
            }
            else -> {
            }
        }
    }
}
