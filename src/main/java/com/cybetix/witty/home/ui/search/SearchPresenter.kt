/*
 * Sends the signed requests for this search screen: user and passage search, thumbs-up on passages
 * and comments, following a user and reporting a passage browse. Every method follows the same
 * sequence. It takes a nonce, the app seed and the common parameters from ApiManager, adds its own
 * fields, serializes the map to JSON, sets the DomainConfig domain key, signs the JSON with an
 * action name and version "1.0", then calls the matching HomeApi method and subscribes. Results go
 * to mView, which may be null, so each callback uses a safe call. Every subscription is handed to
 * addDisposable.
 */
package com.cybetix.witty.home.ui.search

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.home.api.HomeApi
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.user.Follow
import io.reactivex.functions.Action

/**
 * Presenter for SearchUserContract.SearchUserView; it also implements the contract's ThumbsUpView
 * interface, which is why thumbsUp2Joke is an override while the other request methods are plain
 * members.
 */
class SearchPresenter : BasePresenter<SearchUserContract.SearchUserView>(),
        SearchUserContract.ThumbsUpView<SearchUserContract.SearchUserView> {

    /**
     * Page and limit go into the request as strings, so page 2 and limit 20 are sent as "2" and
     * "20" alongside searchContent. On success the list goes to showUsers. On error the view gets
     * showNetworkError and the message is logged. onRefresh runs only on normal completion,
     * because RxJava does not call onComplete after onError.
     */
    fun searchUsers(searchContent: String, page: Int, limit: Int) {
        val nonce: String = ApiManager.getInstance().generateNonce()
        val appSeed: String = ApiManager.getInstance().appSeed
        val map: MutableMap<String, String> = ApiManager.getInstance().buildCommonParams()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        map["searchContent"] = searchContent
        // The map must be complete before this line, since the same JSON string is both signed and
        // sent; a field added afterwards would appear in neither.
        val data: String = JSON.toJSONString(map)
        // The domain key is shared setting, so each method sets it again before building its call
        // instead of relying on whatever the previous request left there.
        DomainConfig.setDomain("domain_content")
        // The version "1.0" and this nonce are passed again to the API call below, so the signed
        // values and the sent values must stay identical.
        val signature: String = ApiManager.getInstance().signRequest("userSearchList", "1.0", nonce, data)
        // The search calls compose applyIoMainRetry, while the thumbs-up calls use applyIoMain.
        val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                .getUserSearchList("1.0", nonce, appSeed, data, signature)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ users: List<User> ->
                    mView?.showUsers(users)
                }, { throwable: Throwable ->
                    mView?.showNetworkError()
                    // A throwable with a null message is logged as an empty string rather than
                    // skipped.
                    LogUtils2.log(throwable.message ?: "")
                }, Action { mView?.onRefresh() })
        // The subscription is registered with the presenter so it can be disposed together with
        // the others.
        addDisposable(disposable)
    }

    /**
     * Same flow as searchUsers, but signed as "passageSearchList", and the resulting Joke list
     * goes to showJokes.
     */
    fun searchJokes(searchContent: String, page: Int, limit: Int) {
        val nonce: String = ApiManager.getInstance().generateNonce()
        val appSeed: String = ApiManager.getInstance().appSeed
        val map: MutableMap<String, String> = ApiManager.getInstance().buildCommonParams()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        map["searchContent"] = searchContent
        val data: String = JSON.toJSONString(map)
        DomainConfig.setDomain("domain_content")
        val signature: String = ApiManager.getInstance().signRequest("passageSearchList", "1.0", nonce, data)
        val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                .getPassageSearchList("1.0", nonce, appSeed, data, signature)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ jokes: List<Joke> ->
                    mView?.showJokes(jokes)
                }, { throwable: Throwable ->
                    mView?.showNetworkError()
                    LogUtils2.log(throwable.message ?: "")
                }, Action { mView?.onRefresh() })
        addDisposable(disposable)
    }

    /**
     * thumbStatus is not sent to the server; it is only handed back to onThumbStatusChanged with
     * position and type. For example, type 2 with passageId "p1" is signed as
     * "picturePassageThumbsUp" and sent through thumbsUpPicturePassage. A type outside 1 to 3
     * matches no branch, so nothing is sent and no view callback runs.
     */
    override fun thumbsUp2Joke(type: Int, passageId: String, userId: String, thumbStatus: String, position: Int) {
        val nonce: String = ApiManager.getInstance().generateNonce()
        val appSeed: String = ApiManager.getInstance().appSeed
        val map: MutableMap<String, String> = ApiManager.getInstance().buildCommonParams()
        map["passageId"] = passageId
        // An empty userId leaves the key out of the map entirely, so the JSON carries no userId
        // field at all.
        if (userId != "") {
            map["userId"] = userId
        }
        // The JSON is built once before the branch, and all three types sign and send this same
        // string.
        val data: String = JSON.toJSONString(map)
        // type: 1 = text, 2 = picture, 3 = video passage
        when (type) {
            // Text passage: the action name "textPassageThumbsUp" must match the
            // thumbsUpTextPassage call below.
            1 -> {
                DomainConfig.setDomain("domain_content")
                val signature: String = ApiManager.getInstance().signRequest("textPassageThumbsUp", "1.0", nonce, data)
                val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                        .thumbsUpTextPassage("1.0", nonce, appSeed, data, signature)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({ base: Base ->
                            mView?.onThumbStatusChanged(base, position, type, thumbStatus)
                        }, { throwable: Throwable ->
                            mView?.showNetworkError()
                            LogUtils2.log(throwable.message ?: "")
                        }, Action { mView?.onRefresh() })
                addDisposable(disposable)
            }
            // Picture passage: same flow, signed as "picturePassageThumbsUp".
            2 -> {
                DomainConfig.setDomain("domain_content")
                val signature: String = ApiManager.getInstance().signRequest("picturePassageThumbsUp", "1.0", nonce, data)
                val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                        .thumbsUpPicturePassage("1.0", nonce, appSeed, data, signature)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({ base: Base ->
                            mView?.onThumbStatusChanged(base, position, type, thumbStatus)
                        }, { throwable: Throwable ->
                            mView?.showNetworkError()
                            LogUtils2.log(throwable.message ?: "")
                        }, Action { mView?.onRefresh() })
                addDisposable(disposable)
            }
            // Video passage: same flow, signed as "videoPassageThumbsUp".
            3 -> {
                DomainConfig.setDomain("domain_content")
                val signature: String = ApiManager.getInstance().signRequest("videoPassageThumbsUp", "1.0", nonce, data)
                val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                        .thumbsUpVideoPassage("1.0", nonce, appSeed, data, signature)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({ base: Base ->
                            mView?.onThumbStatusChanged(base, position, type, thumbStatus)
                        }, { throwable: Throwable ->
                            mView?.showNetworkError()
                            LogUtils2.log(throwable.message ?: "")
                        }, Action { mView?.onRefresh() })
                addDisposable(disposable)
            }
        }
    }

    /**
     * Each id is added only when it is non-empty, and followType and followStatus are sent as
     * their decimal strings. On success the Follow result goes to onFollowChanged together with
     * position and checked. On error the same position and checked are passed to onStateChanged,
     * so the view learns which item's request failed.
     */
    fun followUser(userId: String, followedUserId: String, followType: Int, followStatus: Int, position: Int, checked: Boolean) {
        val nonce: String = ApiManager.getInstance().generateNonce()
        val appSeed: String = ApiManager.getInstance().appSeed
        val map: MutableMap<String, String> = ApiManager.getInstance().buildCommonParams()
        if (userId.length > 0) {
            map["userId"] = userId
        }
        if (followedUserId.length > 0) {
            map["followedUserId"] = followedUserId
        }
        map["followType"] = followType.toString()
        map["followStatus"] = followStatus.toString()
        val data: String = JSON.toJSONString(map)
        // This is the only method here that uses "domain_user"; the others set "domain_content".
        DomainConfig.setDomain("domain_user")
        val signature: String = ApiManager.getInstance().signRequest("userFollowAction", "1.0", nonce, data)
        val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                .followUserAction("1.0", nonce, appSeed, data, signature)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe({ follow: Follow -> mView?.onFollowChanged(follow, position, checked) },
                        { throwable: Throwable ->
                            LogUtils2.log(throwable.message ?: "")
                            mView?.showNetworkError()
                            mView?.onStateChanged(position, checked)
                        },
                        Action { mView?.onRefresh() })
        addDisposable(disposable)
    }

    /**
     * Comment thumbs-up follows the same type mapping as thumbsUp2Joke, but sends commentId, and
     * the result goes to onBaseAction with the position. Types other than 1 to 3 send nothing.
     */
    fun thumbUpComment(type: Int, commentId: String, userId: String, position: Int) {
        val nonce: String = ApiManager.getInstance().generateNonce()
        val appSeed: String = ApiManager.getInstance().appSeed
        val map: MutableMap<String, String> = ApiManager.getInstance().buildCommonParams()
        map["commentId"] = commentId
        if (userId != "") {
            map["userId"] = userId
        }
        val data: String = JSON.toJSONString(map)
        // type: 1 = text, 2 = picture, 3 = video passage
        when (type) {
            // Text passage comment, signed as "textPassageCommentThumbsUp".
            1 -> {
                DomainConfig.setDomain("domain_content")
                val signature: String = ApiManager.getInstance().signRequest("textPassageCommentThumbsUp", "1.0", nonce, data)
                val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                        .thumbsUpTextPassageComment("1.0", nonce, appSeed, data, signature)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({ base: Base -> mView?.onBaseAction(base, position) }, { throwable: Throwable ->
                            mView?.showNetworkError()
                            LogUtils2.log(throwable.message ?: "")
                        }, Action { mView?.onRefresh() })
                addDisposable(disposable)
            }
            // Picture passage comment, signed as "picturePassageCommentThumbsUp".
            2 -> {
                DomainConfig.setDomain("domain_content")
                val signature: String = ApiManager.getInstance().signRequest("picturePassageCommentThumbsUp", "1.0", nonce, data)
                val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                        .thumbsUpPicturePassageComment("1.0", nonce, appSeed, data, signature)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({ base: Base -> mView?.onBaseAction(base, position) }, { throwable: Throwable ->
                            mView?.showNetworkError()
                            LogUtils2.log(throwable.message ?: "")
                        }, Action { mView?.onRefresh() })
                addDisposable(disposable)
            }
            // Video passage comment, signed as "videoPassageCommentThumbsUp".
            3 -> {
                DomainConfig.setDomain("domain_content")
                val signature: String = ApiManager.getInstance().signRequest("videoPassageCommentThumbsUp", "1.0", nonce, data)
                val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                        .thumbsUpVideoPassageComment("1.0", nonce, appSeed, data, signature)
                        .compose(SchedulerTransformers.applyIoMain())
                        .subscribe({ base: Base -> mView?.onBaseAction(base, position) }, { throwable: Throwable ->
                            mView?.showNetworkError()
                            LogUtils2.log(throwable.message ?: "")
                        }, Action { mView?.onRefresh() })
                addDisposable(disposable)
            }
        }
    }

    /**
     * passageType arrives as a string and is stored unchanged, unlike the Int type codes used by
     * the thumbs-up methods.
     */
    fun reportPassageBrowse(passageId: String, passageType: String) {
        val appSeed: String = ApiManager.getInstance().appSeed
        val nonce: String = ApiManager.getInstance().generateNonce()
        val map: MutableMap<String, String> = ApiManager.getInstance().buildCommonParams()
        map["passageId"] = passageId
        map["passageType"] = passageType
        val data: String = JSON.toJSONString(map)
        DomainConfig.setDomain("domain_content")
        val signature: String = ApiManager.getInstance().signRequest("passageBrowseReport", "1.0", nonce, data)
        // The response body is passed to EmptyBaseConsumer and dropped, so no success callback
        // reaches the view. On error this method shows the network error but, unlike the others,
        // does not log the message.
        val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                .reportPassageBrowse("1.0", nonce, appSeed, data, signature)
                .compose(SchedulerTransformers.applyIoMainRetry())
                .subscribe(EmptyBaseConsumer, { throwable: Throwable? -> mView?.showNetworkError() },
                        Action { mView?.onRefresh() })
        addDisposable(disposable)
    }
}
