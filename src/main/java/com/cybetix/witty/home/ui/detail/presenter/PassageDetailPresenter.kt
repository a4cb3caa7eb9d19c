/*
 * Presenter behind a passage detail screen: each public method sends one signed request to the
 * content backend and passes the reply to a callback on the attached view. Every method follows
 * the same path. It takes a fresh nonce and the app seed from ApiManager, adds its own fields to
 * the common parameter map, and serializes that map to one JSON string. It then signs that exact
 * string under an endpoint name and version, selects the content domain, calls the matching
 * HomeApi method, and registers the subscription through addDisposable. Most methods choose one of
 * three endpoint families by a passage type of 1, 2 or 3, and results reach the view only through
 * view?., so a null view gets no callback.
 */
package com.cybetix.witty.home.ui.detail.presenter

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.home.api.HomeApi
import com.cybetix.witty.home.ui.detail.contract.DetailContract

/**
 * Implements the comment actions of DetailContract on top of BasePresenter. The only shared state
 * used here is the base class's view property and addDisposable. The presenter declares no fields
 * of its own, so every call builds its own nonce, parameters and signature, and several requests
 * can be in flight at once, each calling back on its own.
 */
class PassageDetailPresenter: BasePresenter<DetailContract.DetailView>(), DetailContract.CommentActions<DetailContract.DetailView> {
    /**
     * 评论列表
     * passageType: 1-文本 2-图片 3-视频
     */
    fun loadComments(passageType: Int, passageId: String, page: Int) {
        // A new nonce is drawn for each call. The same value goes to signRequest and to the API
        // method, so the signature and the request always carry one matching nonce.
        val nonceStr = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        // Paging fields are sent as strings, and the page size is fixed at 15 whatever the caller
        // wants. For example, page = 3 adds "page":"3" and "limit":"15" next to the common
        // parameters.
        val params = ApiManager.instance.buildCommonParams().apply {
            put("passageId", passageId)
            put("page", page.toString())
            put("limit", 15.toString())
        }
        // The map is serialized once, and this one string is both signed and sent. A parameter put
        // into the map after this line would reach neither the signature nor the body.
        val json = JSON.toJSONString(params)
        // Only 1, 2 and 3 have branches and there is no else. A type such as 0 or 4 sends nothing
        // and triggers no view callback at all, not even showNetworkError.
        when(passageType) {
            1 -> {
                // The domain is selected before the service is created on the next lines, so the
                // created HomeApi targets the content domain. Every request in this class selects
                // this same domain.
                DomainConfig.useDomain("domain_content")
                // Comment lists are signed and requested with version "2.0", while every other
                // request in this class uses "1.0". The version string given to signRequest must
                // stay equal to the one passed to the API method below.
                val signature = ApiManager.instance.signRequest("textPassageCommentList", "2.0", nonceStr, json)
                // Only this text-list branch composes applyIoMain. The picture and video list
                // branches compose applyIoMainRetry, so the three passage types are not scheduled
                // identically.
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).getTextPassageCommentList(
                    "2.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { jokes ->
                            view?.onCommentsLoaded(jokes)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            // An RxJava stream ends in either completion or error, never both. So
                            // onRefresh runs only after a successful stream, and on failure
                            // showNetworkError is the only callback the view receives.
                            view?.onRefresh()
                        }
                    )
                // Each subscription is handed to BasePresenter's addDisposable rather than kept in
                // a local field. Every branch in every method ends the same way.
                addDisposable(disposable)
            }
            2 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("picturePassageCommentList", "2.0", nonceStr, json)
                // Picture comments use their own endpoint, "picturePassageCommentList". The reply
                // still goes to the same onCommentsLoaded callback as text and video comments, so
                // the view does not learn which type it received.
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).getPicturePassageCommentList(
                    "2.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe(
                        { jokes ->
                            view?.onCommentsLoaded(jokes)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            3 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("videoPassageCommentList", "2.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).getVideoPassageCommentList(
                    "2.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe(
                        { jokes ->
                            view?.onCommentsLoaded(jokes)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
        }
    }

    /**
     * Loads a single passage by id. It sends only the common parameters plus passageId, so the
     * request carries no page or user field of its own. All three branches compose
     * applyIoMainRetry and deliver the result to onJokeLoaded.
     */
    fun loadPassageDetail(passageType: Int, passageId: String) {
        val nonceStr = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            put("passageId", passageId)
        }
        // The body here is smaller than in loadComments, because passageId is the only field added
        // to the common parameters.
        val json = JSON.toJSONString(params)
        when(passageType) {
            1-> {
                DomainConfig.useDomain("domain_content")
                // Detail endpoints use version "1.0". For example, a picture passage is signed as
                // "picturePassageDetails" with "1.0", and the same pair appears in the call below.
                val signature = ApiManager.instance.signRequest("textPassageDetails", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).getTextPassageDetails(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe(
                        { joke ->
                            view?.onJokeLoaded(joke)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            2 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("picturePassageDetails", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).getPicturePassageDetails(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe(
                        { joke ->
                            view?.onJokeLoaded(joke)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            3 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("videoPassageDetails", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).getVideoPassageDetails(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe(
                        { joke ->
                            view?.onJokeLoaded(joke)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
        }
    }

    /**
     * Loads the passage again for the signed-in user; the user travels in the common params.
     */
    fun requestPassageDetail(passageType: Int, userId: String, passageId: String) {
        // Only the type and the passage id are forwarded, so the request is built exactly as in
        // loadPassageDetail. The userId argument does not reach the parameters built by this call.
        loadPassageDetail(passageType, passageId)
    }

    /**
     * 段子点赞
     * passageType: 1-文本 2-图片 3-视频
     */
    override fun thumbsUp2Joke(passageType: Int, passageId: String, userId: String, thumbStatus: String, position: Int) {
        // Likes a passage. The body carries passageId and userId, while thumbStatus and position
        // never leave the device and are only handed back to the view with the result.
        val nonceStr = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            put("passageId", passageId)
            // userId is always put, even when empty. This differs from comment, deletePassage and
            // loadCommentDetails, which leave the key out for an empty id.
            put("userId", userId)
        }
        val json = JSON.toJSONString(params)
        when(passageType) {
            1-> {
                DomainConfig.useDomain("domain_content")
                // Each branch passes its own literal type (1, 2 or 3) to onItemReported. The view
                // therefore receives the type, the caller's position and the caller's thumbStatus
                // unchanged next to the server result.
                val signature = ApiManager.instance.signRequest("textPassageThumbsUp", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).thumbsUpTextPassage(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { base ->
                            view?.onItemReported(base, position, 1, thumbStatus)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            // All three like branches compose applyIoMain and end with onRefresh
                            // on completion, the same as the comment-like requests below.
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            2 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("picturePassageThumbsUp", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).thumbsUpPicturePassage(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { base ->
                            view?.onItemReported(base, position, 2, thumbStatus)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            3 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("videoPassageThumbsUp", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).thumbsUpVideoPassage(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { base ->
                            view?.onItemReported(base, position, 3, thumbStatus)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
        }
    }

    /**
     * 评论点赞
     * passageType: 1-文本 2-图片 3-视频
     */
    override fun thumbsUp2Comment(passageType: Int, commentId: String, userId: String, position: Int) {
        // Likes a comment. The comment is identified by commentId, and passageId is not part of
        // this body. The result is delivered to onItemDeleted together with the caller's position,
        // which is never sent to the server.
        val nonceStr = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            put("commentId", commentId)
            put("userId", userId)
        }
        val json = JSON.toJSONString(params)
        when(passageType) {
            1-> {
                DomainConfig.useDomain("domain_content")
                // Endpoint names follow the pattern of the passage type prefix plus
                // "PassageCommentThumbsUp". Each name is paired with the matching HomeApi method
                // on the next line.
                val signature = ApiManager.instance.signRequest("textPassageCommentThumbsUp", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).thumbsUpTextPassageComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { base ->
                            view?.onItemDeleted(base, position)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            2 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("picturePassageCommentThumbsUp", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).thumbsUpPicturePassageComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { base ->
                            view?.onItemDeleted(base, position)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            3 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("videoPassageCommentThumbsUp", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).thumbsUpVideoPassageComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { base ->
                            view?.onItemDeleted(base, position)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
        }
    }

    /**
     * 获取上传token
     */
    fun fetchQiniuToken(bucket:String){
        // Requests an upload token for the given bucket. It has no type switch, so one endpoint
        // serves every passage type, and the result goes to onTokenLoaded.
        val appSeed = ApiManager.instance.appSeed
        val nonceStr = ApiManager.instance.generateNonce()
        val params = ApiManager.instance.buildCommonParams().apply {
            // bucket is the only field added. Its value is passed through exactly as given, with
            // no check for an empty string.
            put("bucket", bucket)
        }
        val json = JSON.toJSONString(params)
        DomainConfig.useDomain("domain_content")
        val signature = ApiManager.instance.signRequest("qiniuUploadToken", "1.0", nonceStr, json)
        val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).getQiniuUploadToken(
            "1.0", nonceStr, appSeed, json, signature
        ).compose(SchedulerTransformers.applyIoMain())
            .subscribe(
                { qiniuToken ->
                    view?.onTokenLoaded(qiniuToken)
                }, { error ->
                    view?.showNetworkError()
                }, {
                    // onRefresh follows a successful token request here too, so the view is
                    // refreshed even for this upload helper.
                    view?.onRefresh()
                }
            )
        addDisposable(disposable)
    }

    /**
     * passageType: 1-文本 2-图片 3-视频
     */
    override fun comment(passageType: Int, passageId: String, userId: String, passageUserId: String, content: String, imageUrls: ArrayList<String>) {
        // Adds a top-level comment to a passage. passageId, passageUserId and content are always
        // sent, and userId is sent only when it is non-empty.
        val nonceStr = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            put("passageId", passageId)
            // An empty userId leaves the key out entirely rather than sending an empty value.
            if (userId.isNotEmpty()) put("userId", userId)
            put("passageUserId", passageUserId)
            put("content", content)
        }
        // imageUrls JsonArray
        val commentImages = imageUrls.map { url ->
            mapOf("imageUrl" to url)
        }
        // Each URL becomes an object with one "imageUrl" key. The list is then serialized to a
        // JSON string, not a nested array. For example, ["a.jpg","b.png"] gives the string
        // [{"imageUrl":"a.jpg"},{"imageUrl":"b.png"}], and an empty list gives "[]".
        val imageUrlsJson = JSON.toJSONString(commentImages)
        // The key is set after the apply block but before the map is serialized on the next line.
        // This keeps the image list inside the signed body, and the server receives it as a string
        // field within the JSON.
        params["imageUrls"] = imageUrlsJson
        val json = JSON.toJSONString(params)
        when(passageType) {
            1 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("textPassageCommentAdd", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).addTextPassageComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { comment ->
                            view?.onCommentUpdated(comment, passageType)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            2 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("picturePassageCommentAdd", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).addPicturePassageComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { detailComment ->
                            view?.onCommentUpdated(detailComment, passageType)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            3 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("videoPassageCommentAdd", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).addVideoPassageComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { detailComment ->
                            view?.onCommentUpdated(detailComment, passageType)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
        }
    }

    /**
     * passageType: 1-文本 2-图片 3-视频
     */
    fun deleteComment(passageType: Int, commentId: String, userId: String, position: Int) {
        // Deletes a comment by its id. The result goes to onItemRemovedAt with the caller's
        // position so the view can drop that row.
        val nonceStr = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            // The comment id is sent under the key "pid", not "commentId" as in thumbsUp2Comment
            // and loadCommentDetails.
            put("pid", commentId)
            // Comparing with "" has the same effect as isNotEmpty in the other methods: an empty
            // userId is not sent.
            if(userId != "") put("userId", userId)
        }
        val json = JSON.toJSONString(params)
        when(passageType) {
            1 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("textPassageCommentDelete", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).deleteTextPassageComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { base ->
                            view?.onItemRemovedAt(base, position)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            2 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("picturePassageCommentDelete", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).deletePicturePassageComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { base ->
                            view?.onItemRemovedAt(base, position)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            3 -> {
                // The video branch calls signRequest before useDomain, while the other branches
                // select the domain first. The signature is built from the method name, version,
                // nonce and body.
                val signature = ApiManager.instance.signRequest("videoPassageCommentDelete", "1.0", nonceStr, json)
                DomainConfig.useDomain("domain_content")
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).deleteVideoPassageComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { base ->
                            view?.onItemRemovedAt(base, position)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
        }
    }

    /**
     * 段子删除 type: 1-文本 2-图片 3-视频
     */
    fun deletePassage(type:Int, userId:String, passageId:String) {
        // Deletes a whole passage of the given type. All three branches compose applyIoMainRetry,
        // and the server result goes to onItemRemoved with no position attached.
        val nonceStr = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            // userId is added only when non-empty, and passageId is always sent. Key order in the
            // map does not change which fields are signed, because the whole serialized map is
            // signed.
            if (userId.isNotEmpty()) put("userId", userId)
            put("passageId", passageId)
        }
        val json = JSON.toJSONString(params)
        when(type) {
            1 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("textPassageDelete", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).deleteTextPassage(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe(
                        { base ->
                            view?.onItemRemoved(base)
                        }, { error ->
                            LogUtils2.logError(error.message ?: "")
                            // The error is logged before the view is told, with an empty string
                            // used when the throwable has no message. The same pattern appears in
                            // loadReplyComments and loadCommentDetails.
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            2 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("picturePassageDelete", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).deletePicturePassage(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe(
                        { base ->
                            view?.onItemRemoved(base)
                        }, { error ->
                            LogUtils2.logError(error.message ?: "")
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            3 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("videoPassageDelete", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).deleteVideoPassage(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe(
                        { base ->
                            view?.onItemRemoved(base)
                        }, { error ->
                            LogUtils2.logError(error.message ?: "")
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
        }
    }

    /**
     * type; 1-文本 2-图片 3-视频
     */
    override fun replyComment(
        type: Int, passageId: String, pid: String, userId: String, passageUserId: String, replyUserId: String,
        content: String, imageUrls: ArrayList<String>
    ) {
        // Posts a reply under an existing comment. The body carries passageId, pid, userId,
        // passageUserId, replyUserId and content, plus the image list in the same string form as
        // in comment.
        val nonceStr = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            put("passageId", passageId)
            put("pid", pid)
            // userId is put here without an emptiness check, so an empty id is sent as an empty
            // value. In comment and deleteComment, an empty id is omitted instead.
            put("userId", userId)
            put("passageUserId", passageUserId)
            put("replyUserId", replyUserId)
            put("content", content)
        }
        // imageUrls JsonArray
        val commentImages = imageUrls.map { url ->
            mapOf("imageUrl" to url)
        }
        // Same image conversion as in comment. For example, one URL "x.jpg" becomes the string
        // [{"imageUrl":"x.jpg"}], stored under "imageUrls" before the map is serialized and
        // signed.
        val imageUrlsJson = JSON.toJSONString(commentImages)
        params["imageUrls"] = imageUrlsJson
        val json = JSON.toJSONString(params)
        when(type) {
            1 -> {
                DomainConfig.useDomain("domain_content")
                // Reply endpoints drop the word Passage, for example "textReplyCommentAdd". The
                // HomeApi methods follow the same naming, such as addTextReplyComment.
                val signature = ApiManager.instance.signRequest("textReplyCommentAdd", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).addTextReplyComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { comment ->
                            view?.onCommentAdded(comment)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            // On success the new reply goes to onCommentAdded, a different
                            // callback from the onCommentUpdated used for top-level comments.
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            2 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("pictureReplyCommentAdd", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).addPictureReplyComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { comment ->
                            view?.onCommentAdded(comment)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
            3 -> {
                DomainConfig.useDomain("domain_content")
                val signature = ApiManager.instance.signRequest("videoReplyCommentAdd", "1.0", nonceStr, json)
                val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).addVideoReplyComment(
                    "1.0", nonceStr, appSeed, json, signature
                ).compose(SchedulerTransformers.applyIoMain())
                    .subscribe(
                        { comment ->
                            view?.onCommentAdded(comment)
                        }, { error ->
                            view?.showNetworkError()
                        }, {
                            view?.onRefresh()
                        }
                    )
                addDisposable(disposable)
            }
        }
    }

    //type; 1-文本 2-图片 3-视频
    fun loadReplyComments(type: Int, commentId: String, commentUserId:String, page: Int) {
        // Loads one page of replies under a comment, identified by commentId and commentUserId. It
        // uses the same fixed limit of 15 as loadComments but with version "1.0", and each page
        // goes to onMoreCommentsLoaded.
        val nonceStr = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            put("commentId", commentId)
            put("commentUserId", commentUserId)
            // page is stringified as elsewhere. For example, page = 1 with the fixed limit gives
            // "page":"1","limit":"15".
            put("page", page.toString())
            put("limit", 15.toString())
        }
        val json = JSON.toJSONString(params)
        when(type) {
            1 -> {
                DomainConfig.useDomain("domain_content")
                val signature =
                    ApiManager.instance.signRequest("textReplyCommentList", "1.0", nonceStr, json)
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java).getTextReplyCommentList(
                        "1.0", nonceStr, appSeed, json, signature
                    )
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe(
                            { list ->
                                view?.onMoreCommentsLoaded(list)
                            }, {
                                // Here the error lambda uses the implicit it, where other methods
                                // use a named parameter. The message is logged, with an empty
                                // string used for null, before showNetworkError is called.
                                LogUtils2.logError(it.message ?: "")
                                view?.showNetworkError()
                            }, {
                                view?.onRefresh()
                            }
                        )
                addDisposable(disposable)
            }
            2 -> {
                DomainConfig.useDomain("domain_content")
                val signature =
                    ApiManager.instance.signRequest("pictureReplyCommentList", "1.0", nonceStr, json)
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java).getPictureReplyCommentList(
                        "1.0", nonceStr, appSeed, json, signature
                    )
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe(
                            { list ->
                                view?.onMoreCommentsLoaded(list)
                            }, {
                                LogUtils2.logError(it.message ?: "")
                                view?.showNetworkError()
                            }, {
                                view?.onRefresh()
                            }
                        )
                addDisposable(disposable)
            }
            3 -> {
                DomainConfig.useDomain("domain_content")
                val signature =
                    ApiManager.instance.signRequest("videoReplyCommentList", "1.0", nonceStr, json)
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java).getVideoReplyCommentList(
                        "1.0", nonceStr, appSeed, json, signature
                    )
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe(
                            { list ->
                                view?.onMoreCommentsLoaded(list)
                            }, {
                                LogUtils2.logError(it.message ?: "")
                                view?.showNetworkError()
                            }, {
                                view?.onRefresh()
                            }
                        )
                addDisposable(disposable)
            }
        }

    }

    //type; 1-文本 2-图片 3-视频
    fun loadCommentDetails(type: Int, userId: String, commentId: String) {
        // Loads a single comment by id, adding userId only when non-empty. All three branches
        // compose applyIoMainRetry and pass the result to onUserCommentLoaded.
        val nonceStr = ApiManager.instance.generateNonce()
        val appSeed = ApiManager.instance.appSeed
        val params = ApiManager.instance.buildCommonParams().apply {
            if (userId.isNotEmpty()) put("userId", userId)
            put("commentId", commentId)
        }
        val json = JSON.toJSONString(params)
        when(type) {
            1 -> {
                DomainConfig.useDomain("domain_content")
                val signature =
                    ApiManager.instance.signRequest("textPassageCommentDetails", "1.0", nonceStr, json)
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java)
                        .getTextPassageCommentDetails("1.0", nonceStr, appSeed, json, signature)
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe(
                            { comment ->
                                view?.onUserCommentLoaded(comment)
                            }, {
                                LogUtils2.logError(it.message ?: "")
                                view?.showNetworkError()
                            }, {
                                view?.onRefresh()
                            }
                        )
                addDisposable(disposable)
            }
            2 -> {
                DomainConfig.useDomain("domain_content")
                val signature =
                    ApiManager.instance.signRequest("picturePassageCommentDetails", "1.0", nonceStr, json)
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java).getPicturePassageCommentDetails(
                        "1.0", nonceStr, appSeed, json, signature
                    )
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe(
                            { comment ->
                                view?.onUserCommentLoaded(comment)
                            }, {
                                LogUtils2.logError(it.message ?: "")
                                view?.showNetworkError()
                            }, {
                                view?.onRefresh()
                            }
                        )
                addDisposable(disposable)
            }
            3 -> {
                DomainConfig.useDomain("domain_content")
                val signature =
                    ApiManager.instance.signRequest("videoPassageCommentDetails", "1.0", nonceStr, json)
                val disposable =
                    AppRetrofit.lazyInstance.createService(HomeApi::class.java).getVideoPassageCommentDetails(
                        "1.0", nonceStr, appSeed, json, signature
                    )
                        .compose(SchedulerTransformers.applyIoMainRetry())
                        .subscribe(
                            { comment ->
                                view?.onUserCommentLoaded(comment)
                            }, {
                                LogUtils2.logError(it.message ?: "")
                                view?.showNetworkError()
                            }, {
                                view?.onRefresh()
                            }
                        )
                addDisposable(disposable)
            }
        }
    }

    /**
     * 好评评论
     */
    fun markGodComment(userId: String, commentId:String, operateType: Int) {
        // Marks or unmarks a comment through the "sendGodComment" endpoint. It has no passage
        // type, so one endpoint serves all three families.
        val appSeed = ApiManager.instance.appSeed
        val nonceStr = ApiManager.instance.generateNonce()
        val params = ApiManager.instance.buildCommonParams().apply {
            put("userId", userId)
            put("commentId", commentId)
            // operateType is sent as a string. The original Int is also passed to onItemUpdated,
            // so the view learns which operation the result belongs to; for example, 1 is sent as
            // "1" and delivered back as 1.
            put("operateType", operateType.toString())
        }
        val json = JSON.toJSONString(params)
        DomainConfig.useDomain("domain_content")
        val signature = ApiManager.instance.signRequest("sendGodComment", "1.0", nonceStr, json)
        val disposable = AppRetrofit.lazyInstance.createService(HomeApi::class.java).sendGodComment(
            "1.0", nonceStr, appSeed, json, signature
        ).compose(SchedulerTransformers.applyIoMain())
            .subscribe(
                {base ->
                    view?.onItemUpdated(base, operateType)
                },{ error ->
                    view?.showNetworkError()
                }, {
                    // As in every other method, onRefresh runs only when the stream completes, not
                    // after an error.
                    view?.onRefresh()
                }
            )
        addDisposable(disposable)
    }
}
