/*
 * Loads a user's paged comment, thumbs-up and passage lists, and sends delete and thumbs-up
 * actions for text, picture or video content. Every method takes the same path: get a nonce and
 * appSeed from ApiManager, build the common params, serialize them once to JSON, call
 * DomainConfig.useDomain, sign the interface name, version, nonce and JSON, then call the matching
 * HomeApi endpoint. Results come back through the RxJava success, error and completion callbacks
 * to the attached view, and each subscription is handed to addDisposable. List loads pass the page
 * number back to the view, and actions pass back the row position.
 */
package com.cybetix.witty.home.ui.userhome.presenter

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.home.api.HomeApi
import com.cybetix.witty.home.ui.userhome.contract.UserHomeContract

/**
 * The view is read when each callback fires, not when the request starts, so a response that
 * arrives while view is null updates nothing.
 */
class UserHomePresenter : BasePresenter<UserHomeContract.CommentView>() {

    /**
     * 查询用户的评论列表
     */
    fun loadUserComments(targetUserId: String, page: Int) {
        // A new nonce for each call; this same value is both signed and sent, so the two must come
        // from this one call.
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        // targetUserId is added only when non-empty: with "" and page 1, the map gains just page
        // "1" and limit "15" on top of the common params.
        val params = ApiManager.instance.buildCommonParams().apply {
            if (targetUserId != "") {
                put("targetUserId", targetUserId)
            }
            put("page", page.toString())
            put("limit", 15.toString())
        }
        // Serialized once, and this exact string is both signed and sent as data, so a put added
        // after this line would reach neither the server nor the signature.
        val data = JSON.toJSONString(params)
        // Runs before the Retrofit service is created below, so whatever it sets is already in
        // place for this request.
        DomainConfig.useDomain("domain_content")
        val interfacename = "userCommentList"
        val interfaceV = "2.0"
        // The signature covers the interface name and version as well as the nonce and data, so
        // these two strings must stay in step with the endpoint method called on the next line.
        val sign = ApiManager.instance.signRequest(interfacename, interfaceV, nonce, data)
        // Like every HomeApi call here, this one takes five values in one order: version, nonce,
        // appSeed, data, sign.
        val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).getUserCommentList(interfaceV, nonce, appSeed, data, sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({
                    // page is handed back unchanged with the result, so the view can tell which
                    // page this response belongs to.
                    view?.showComments(it, page)
                }, {
                    LogUtils2.logError(it.message ?: "")
                    // On failure, the view first learns which page failed and is then shown the
                    // error. Under RxJava rules onComplete does not follow onError, so onRefresh
                    // never runs on this path.
                    view?.onRemoveItem(page)
                    view?.showNetworkError()
                }, {
                    // Runs only after a successful response completes.
                    view?.onRefresh()
                })

        // The subscription is handed to BasePresenter.
        addDisposable(subscribe)
    }

    /**
     * 删除评论
     * @param type : 1 text, 2 picture, 3 video
     * @param commentId : comment id of the comment
     * @param userId : uid of the user
     */
    fun deleteComment(type: Int, commentId: String, userId: String, position: Int) {
        // The nonce and params are built before type is checked, so they are created even when no
        // branch below matches.
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        // The comment id is sent under the key pid, and userId is left out when it is empty.
        val params = ApiManager.instance.buildCommonParams().apply {
            put("pid", commentId)
            if (userId != "") {
                put("userId", userId)
            }
        }
        val data = JSON.toJSONString(params)
        // type picks the endpoint: 1 text, 2 picture, 3 video. Any other value matches no branch,
        // so no request is sent and the view gets no callback at all.
        when (type) {
            1 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "textPassageCommentDelete"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                // Deletes use applyIoMainRetry, as the list loads do, while the thumbs-up calls
                // below use applyIoMain.
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).deleteTextPassageComment(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe({
                            // position is echoed back with the response, so the view can find the
                            // row the delete came from.
                            view?.onUnpraise(it, position)
                        }, {
                            LogUtils2.logError(it.message ?: "")
                            // Unlike the list loads, a failed delete reports no page or position
                            // to the view, only the error.
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }

            // Same request as type 1, with only the interface name and the HomeApi method changed.
            2 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "picturePassageCommentDelete"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).deletePicturePassageComment(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe({
                            view?.onUnpraise(it, position)
                        }, {
                            LogUtils2.logError(it.message ?: "")
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }

            // Same request as type 1, sent to the video comment endpoint.
            3 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "videoPassageCommentDelete"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).deleteVideoPassageComment(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe({
                            view?.onUnpraise(it, position)
                        }, {
                            LogUtils2.logError(it.message ?: "")
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }
        }

    }

    /**
     * 点赞列表
     */
    fun loadUserThumbsUpList(targetUserId: String, page: Int) {
        // Built the same way as loadUserComments; only the interface name, the endpoint and the
        // success callback differ.
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            // The same empty-string check applies: "" drops the targetUserId key, and limit is
            // fixed at 15 per page.
            if (targetUserId != "") {
                put("targetUserId", targetUserId)
            }
            put("page", page.toString())
            put("limit", 15.toString())
        }
        val data = JSON.toJSONString(params)
        DomainConfig.useDomain("domain_content")
        val interfacename = "userThumbsUpList"
        val interfaceV = "2.0"
        val sign = ApiManager.instance.signRequest(interfacename, interfaceV, nonce, data)
        // The interface version here is 2.0, as for the other list loads, while every action call
        // uses 1.0.
        val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).getUserThumbsUpList(interfaceV, nonce, appSeed, data, sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({
                    // The response and its page number go to showJokes.
                    view?.showJokes(it, page)
                }, {
                    LogUtils2.logError(it.message ?: "")
                    // As in loadUserComments, the failed page is reported before the error is
                    // shown.
                    view?.onRemoveItem(page)
                    view?.showNetworkError()
                }, {
                    view?.onRefresh()
                })
        addDisposable(subscribe)
    }

    /**
     * 点赞操作
     */
    fun updatePassageThumbsUp(type: Int, passageId: String, userId: String, thumbStatus: String, position: Int) {
        // thumbStatus is never sent to the server. It is only carried through to the success
        // callback, together with type and position.
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        // The passage id goes under passageId, and userId is left out when it is empty.
        val params = ApiManager.instance.buildCommonParams().apply {
            put("passageId", passageId)
            if (userId != "") {
                put("userId", userId)
            }
        }
        val data = JSON.toJSONString(params)
        // As in the other type switches, a type outside 1 to 3 sends nothing and calls nothing.
        when (type) {
            1 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "textPassageThumbsUp"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                // These calls compose applyIoMain, not the Retry variant that the list and delete
                // calls use.
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).thumbsUpTextPassage(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({
                            // type and thumbStatus are passed back along with position, so one
                            // callback can handle all three content kinds.
                            view?.onItemReported(it, position, type, thumbStatus)
                        }, {
                            // Here the error is shown before it is logged. A null message is
                            // logged as "".
                            view?.showNetworkError()
                            LogUtils2.logError(it.message ?: "")
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }

            2 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "picturePassageThumbsUp"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                // Same request as type 1, with the picture interface name and endpoint.
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).thumbsUpPicturePassage(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({
                            view?.onItemReported(it, position, type, thumbStatus)
                        }, {
                            view?.showNetworkError()
                            LogUtils2.logError(it.message ?: "")
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }

            3 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "videoPassageThumbsUp"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                // Same request as type 1, with the video interface name and endpoint.
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).thumbsUpVideoPassage(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({
                            view?.onItemReported(it, position, type, thumbStatus)
                        }, {
                            view?.showNetworkError()
                            LogUtils2.logError(it.message ?: "")
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }
        }
    }

    /**
     * 评论点赞
     * @param type : 1 text, 2 picture, 3 video
     * @param commentId : comment id of the comment
     * @param userId : uid of the user
     */
    fun thumbUpComment(type: Int, commentId: String, userId: String, position: Int) {
        // Argument order is type, commentId, userId, position, the same as deleteComment, but the
        // id is sent under commentId instead of pid.
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            put("commentId", commentId)
            if (userId != "") {
                put("userId", userId)
            }
        }
        val data = JSON.toJSONString(params)
        // Branches on type as in deleteComment; an unmatched type makes no request.
        when (type) {
            1 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "textPassageCommentThumbsUp"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                // Uses applyIoMain, like the passage thumbs-up calls.
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).thumbsUpTextPassageComment(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({
                            // The response and the row position go to onItemDeleted.
                            view?.onItemDeleted(it, position)
                        }, {
                            view?.showNetworkError()
                            LogUtils2.logError(it.message ?: "")
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }

            2 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "picturePassageCommentThumbsUp"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                // Same request as type 1, with the picture comment endpoint.
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).thumbsUpPicturePassageComment(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({
                            view?.onItemDeleted(it, position)
                        }, {
                            view?.showNetworkError()
                            LogUtils2.logError(it.message ?: "")
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }

            3 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "videoPassageCommentThumbsUp"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                // Same request as type 1, with the video comment endpoint.
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).thumbsUpVideoPassageComment(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({
                            view?.onItemDeleted(it, position)
                        }, {
                            view?.showNetworkError()
                            LogUtils2.logError(it.message ?: "")
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }
        }
    }

    /**
     * query UserPassages
     * @param targetUserId : userId of the user to check
     */
    fun loadUserPassages(targetUserId: String, page: Int) {
        // A paged load with the same shape as the other two list loads, sent to userPassageList.
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            // isNotEmpty behaves the same as the != "" checks above, so an empty id omits the key.
            if (targetUserId.isNotEmpty()) {
                put("targetUserId", targetUserId)
            }
            put("page", page.toString())
            put("limit", 15.toString())
        }
        val data = JSON.toJSONString(params)
        DomainConfig.useDomain("domain_content")
        val interfacename = "userPassageList"
        val interfaceV = "2.0"
        val sign = ApiManager.instance.signRequest(interfacename, interfaceV, nonce, data)
        // Composes applyIoMainRetry, as the other list loads do.
        val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).getUserPassageList(interfaceV, nonce, appSeed, data, sign)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({
                    // The response and its page go to appendJokes.
                    view?.appendJokes(it, page)
                }, {
                    LogUtils2.logError(it.message ?: "")
                    // Unlike the comment and thumbs-up list loads, a failure here does not call
                    // onRemoveItem, so the view is not told which page failed.
                    view?.showNetworkError()
                }, {
                    // Runs only after a successful completion.
                    view?.onRefresh()
                })

        addDisposable(subscribe)
    }

    /**
     * delete a passage
     * @param type : 1 text, 2 picture, 3 video
     */
    fun deletePassage(type: Int, userId: String, passageId: String, position: Int) {
        // The argument order is type, userId, passageId, position, which is not the id-then-user
        // order of deleteComment, so callers must take care to pass them in this order.
        val nonce = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        // userId is added before passageId, and only when it is not empty.
        val params = ApiManager.instance.buildCommonParams().apply {
            if (userId.isNotEmpty()) {
                put("userId", userId)
            }
            put("passageId", passageId)
        }
        val data = JSON.toJSONString(params)
        // 1 text, 2 picture, 3 video; any other type returns without a request or a callback.
        when (type) {
            1 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "textPassageDelete"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).deleteTextPassage(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe({
                            // The response and the position of the deleted row go to onDelete.
                            view?.onDelete(it, position)
                        }, {
                            LogUtils2.logError(it.message ?: "")
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }

            2 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "picturePassageDelete"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                // Same request as type 1, with the picture passage endpoint.
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).deletePicturePassage(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe({
                            view?.onDelete(it, position)
                        }, {
                            LogUtils2.logError(it.message ?: "")
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }

            3 -> {
                DomainConfig.useDomain("domain_content")
                val interfaceName = "videoPassageDelete"
                val interfaceV = "1.0"
                val sign = ApiManager.instance.signRequest(interfaceName, interfaceV, nonce, data)
                // Same request as type 1, with the video passage endpoint.
                val subscribe = AppRetrofit.getInstance().create(HomeApi::class.java).deleteVideoPassage(interfaceV, nonce, appSeed, data, sign)
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe({
                            view?.onDelete(it, position)
                        }, {
                            LogUtils2.logError(it.message ?: "")
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        })
                addDisposable(subscribe)
            }
        }

    }


}
