/*
 * Presenter that turns list-screen actions into signed network calls: it loads pages of passages
 * by channel type, sends thumbs-up for passages and comments, and reports passage views. Every
 * method follows the same path: take a nonce and the app seed from ApiManager, fill the common
 * parameter map, serialize it to JSON with fastjson, select the content domain, sign the JSON with
 * a method name and version, then call HomeApi through AppRetrofit. Results go to the nullable
 * view through safe calls, and each subscription is handed to addDisposable. A type code picks the
 * endpoint, and an unmatched code sends nothing and calls nothing on the view.
 */
package com.cybetix.witty.home.ui.list.presenter

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.home.api.HomeApi
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import io.reactivex.functions.Consumer

/**
 * Description: 段子列表的presenter
 */
class PassageListPresenter : BasePresenter<JokeListContract.JokeView>(), JokeListContract.ThumbsUpCallback<JokeListContract.JokeView> {
    /**
     * 0:推荐;1:说段子;2:刷图片;3:视频列表;7:关注
     */
    fun loadPassageList(type: Int, channelId: String, userId: String, page: Int) {
        // The nonce is generated once and passed both to signRequest and to the request itself, so
        // the signature and the call carry the same value.
        val random = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val commonParams = ApiManager.getInstance().buildCommonParams()
        commonParams["channelId"] = channelId
        // An empty userId is left out of the map instead of being sent as an empty field, so the
        // signed JSON only contains the fields actually present.
        if (userId != "") {
            commonParams["userId"] = userId
        }
        commonParams["page"] = page.toString()
        // Page size is fixed at 15 for every list type. Only page varies between calls.
        commonParams["limit"] = "15"
        // The map is serialized once, before the branch. Anything added to commonParams after this
        // line would be neither sent nor signed.
        val params = JSON.toJSONString(commonParams)
        // Only 0, 1, 2, 3 and 7 are handled. Any other type, for example 4, falls through with no
        // request and no view callback, not even onRefresh.
        when (type) {
            0 -> {
                //推荐列表
                DomainConfig.selectDomain("domain_content")
                // The version string "3.0" appears both in the signature and in getRecommendList,
                // so the two must be changed together.
                val signature = ApiManager.getInstance().signRequest("recommendList", "3.0", random, params)
                // List loads and the browse report compose applyIoMainRetry, while the thumbs-up
                // calls compose applyIoMain.
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .getRecommendList("3.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe({
                        // The emitted value is cast to MutableList<Joke> and handed to the view
                        // together with the page number it was requested for.
                        val jokeListEntity = it as MutableList<Joke>
                        view?.showJokeList(jokeListEntity, page)
                    }, {
                        // On failure the view gets the network error and onRemoveItem with the
                        // same page. Because RxJava never calls both onError and onComplete,
                        // onRefresh is not called on this path.
                        view?.showNetworkError()
                        view?.onRemoveItem(page)
                        LogUtils2.logError(it.message ?: "")
                    }, {
                        // This runs only after a successful completion, so the view refreshes once
                        // the page has been delivered through showJokeList.
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }
            1 -> {
                //段子
                DomainConfig.selectDomain("domain_content")
                // Text passages use method "textPassageList" at version "1.0", and the same
                // version is passed to getTextPassageList.
                val signature = ApiManager.getInstance().signRequest("textPassageList", "1.0", random, params)
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .getTextPassageList("1.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe({
                        val jokeListEntity = it as MutableList<Joke>
                        view?.showJokeList(jokeListEntity, page)
                    }, {
                        view?.showNetworkError()
                        view?.onRemoveItem(page)
                        LogUtils2.logError(it.message ?: "")
                    }, {
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }
            2 -> {
                //图片
                DomainConfig.selectDomain("domain_content")
                // Picture lists sign "picturePassageList" at version "2.0", the only branch using
                // that version.
                val signature = ApiManager.getInstance().signRequest("picturePassageList", "2.0", random, params)
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .getPicturePassageList("2.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe({
                        val jokeListEntity = it as MutableList<Joke>
                        view?.showJokeList(jokeListEntity, page)
                    }, {
                        view?.showNetworkError()
                        view?.onRemoveItem(page)
                        LogUtils2.logError(it.message ?: "")
                    }, {
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }
            3 -> {
                //视频
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.getInstance().signRequest("videoPassageList", "1.0", random, params)
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .getVideoPassageList("1.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe({
                        val jokeListEntity = it as MutableList<Joke>
                        view?.showJokeList(jokeListEntity, page)
                    }, {
                        // These are the same three error steps as the other branches, only the log
                        // call comes before onRemoveItem here.
                        view?.showNetworkError()
                        LogUtils2.logError(it.message ?: "")
                        view?.onRemoveItem(page)
                    }, {
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }
            7 -> {
                //关注
                DomainConfig.selectDomain("domain_content")
                // The follow list (type 7) is signed as "followList" at version "3.0", matching
                // the recommend list's version.
                val signature = ApiManager.getInstance().signRequest("followList", "3.0", random, params)
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .getFollowList("3.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMainRetry())
                    .subscribe({
                        val jokeListEntity = it as MutableList<Joke>
                        view?.showJokeList(jokeListEntity, page)
                    }, {
                        view?.showNetworkError()
                        view?.onRemoveItem(page)
                        LogUtils2.logError(it.message ?: "")
                    }, {
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }
        }
    }

    /**
     * 评论点赞
     */
    fun thumbComment(type: Int, commentId: String, userId: String, position: Int) {
        // Comment thumbs-up sends commentId and an optional userId but no paging fields. Only
        // types 1 to 3 exist here, so 0 and 7 do nothing.
        val random = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val commonParams = ApiManager.getInstance().buildCommonParams()
        commonParams["commentId"] = commentId
        if (userId != "") {
            commonParams["userId"] = userId
        }
        // As in loadPassageList, the JSON is fixed before signing, and the same string is signed
        // and sent.
        val params = JSON.toJSONString(commonParams)
        when (type) {
            1 -> {
                //段子
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.getInstance().signRequest("textPassageCommentThumbsUp", "1.0", random, params)
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .thumbsUpTextPassageComment("1.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMain())
                    .subscribe({
                        // The response is passed to the view's onItemDeleted along with the
                        // position the caller supplied, so the view can act on that row.
                        view?.onItemDeleted(it, position)
                    }, {
                        // Unlike list loads, a failed thumbs-up does not call onRemoveItem. It
                        // only shows the error and logs the message, or an empty string when the
                        // message is null.
                        view?.showNetworkError()
                        LogUtils2.logError(it.message ?: "")
                    }, {
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }

            2 -> {
                //图片
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.getInstance().signRequest("picturePassageCommentThumbsUp", "1.0", random, params)
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .thumbsUpPicturePassageComment("1.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMain())
                    .subscribe({
                        view?.onItemDeleted(it, position)
                    }, {
                        view?.showNetworkError()
                        LogUtils2.logError(it.message ?: "")
                    }, {
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }

            3 -> {
                //视频
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.getInstance().signRequest("videoPassageCommentThumbsUp", "1.0", random, params)
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .thumbsUpVideoPassageComment("1.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMain())
                    .subscribe({
                        view?.onItemDeleted(it, position)
                    }, {
                        view?.showNetworkError()
                        LogUtils2.logError(it.message ?: "")
                    }, {
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }
        }
    }

    //文章浏览上报
    fun reportPassageBrowse(passageId: String, passageType: String) {
        // The browse report has no type switch. passageType travels as a plain string field, and
        // no userId is added.
        val appSeed = ApiManager.getInstance().appSeed
        val random = ApiManager.getInstance().generateNonce()
        val commonParams = ApiManager.getInstance().buildCommonParams()
        commonParams["passageId"] = passageId
        commonParams["passageType"] = passageType
        val params = JSON.toJSONString(commonParams)

        DomainConfig.selectDomain("domain_content")
        val signature = ApiManager.getInstance().signRequest("passageBrowseReport", "1.0", random, params)
        // The success value is discarded by IgnoreBaseConsumer. The view is only told about
        // failure, through showNetworkError, and about completion, through onRefresh.
        val disposable = AppRetrofit.getLazyInstance()
            .createService(HomeApi::class.java)
            .reportPassageBrowse("1.0", random, appSeed, params, signature)
            .compose(SchedulerTransformers.applyIoMainRetry())
            .subscribe(IgnoreBaseConsumer,
                {
                    // A failed report still shows the network error on the view, but nothing is
                    // logged, unlike the other methods.
                    view?.showNetworkError()
                }, {
                    view?.onRefresh()
                })
        addDisposable(disposable)
    }

    /**
     * This implements the ThumbsUpCallback contract. thumbStatus is never put into the request. It
     * is only returned to the view in onItemReported together with type and position.
     */
    override fun thumbsUp2Joke(type: Int, passageId: String, userId: String, thumbStatus: String, position: Int) {
        val random = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed
        val commonParams = ApiManager.getInstance().buildCommonParams()
        commonParams["passageId"] = passageId
        // As elsewhere, an empty userId is omitted, so an anonymous like sends only passageId plus
        // the common parameters.
        if (userId != "") {
            commonParams["userId"] = userId
        }
        val params = JSON.toJSONString(commonParams)
        when (type) {
            1 -> {
                //段子
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.getInstance().signRequest("textPassageThumbsUp", "1.0", random, params)
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .thumbsUpTextPassage("1.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMain())
                    .subscribe({
                        // The view receives the server result along with the original position,
                        // type and thumbStatus, so it can update the matching item without keeping
                        // its own copy of the request.
                        view?.onItemReported(it, position, type, thumbStatus)
                    }, {
                        view?.showNetworkError()
                        LogUtils2.logError(it.message ?: "")
                    }, {
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }

            2 -> {
                //图片
                DomainConfig.selectDomain("domain_content")
                val signature = ApiManager.getInstance().signRequest("picturePassageThumbsUp", "1.0", random, params)
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .thumbsUpPicturePassage("1.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMain())
                    .subscribe({
                        view?.onItemReported(it, position, type, thumbStatus)
                    }, {
                        view?.showNetworkError()
                        LogUtils2.logError(it.message ?: "")
                    }, {
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }

            3 -> {
                //视频列表
                DomainConfig.selectDomain("domain_content")
                // Video thumbs-up signs "videoPassageThumbsUp" at version "1.0", the same version
                // used by all three thumbs-up branches.
                val signature = ApiManager.getInstance().signRequest("videoPassageThumbsUp", "1.0", random, params)
                val disposable = AppRetrofit.getLazyInstance()
                    .createService(HomeApi::class.java)
                    .thumbsUpVideoPassage("1.0", random, appSeed, params, signature)
                    .compose(SchedulerTransformers.applyIoMain())
                    .subscribe({
                        view?.onItemReported(it, position, type, thumbStatus)
                    }, {
                        view?.showNetworkError()
                        LogUtils2.logError(it.message ?: "")
                    }, {
                        view?.onRefresh()
                    })
                addDisposable(disposable)
            }
        }
    }

    /**
     * Ignore
     */
    private object IgnoreBaseConsumer : Consumer<Base> {
        /**
         * One shared singleton instance serves every browse report. Its accept does nothing with
         * the Base value, so the successful response has no effect.
         */
        @Throws(Exception::class)
        override fun accept(value: Base) {
            // ignore
        }

    }
}
