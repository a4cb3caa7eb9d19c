/*
 * Requests upload tokens and publishes text, picture or video posts through HomeApi. Every request
 * follows the same order. It builds the common params from ApiManager, adds its own fields and
 * serializes them to JSON. It then selects the content domain and signs that JSON under a method
 * name, version "1.0" and a fresh nonce. The service call receives the same nonce, the app seed,
 * the data and the signature. Results arrive through an IO-to-main transformer. Success and errors
 * reach the view only if one is attached, completion calls onRefresh, and every subscription is
 * kept in the presenter's disposables.
 */
package com.cybetix.witty.home.ui.publish.presenter

import com.alibaba.fastjson.JSON
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.core.BasePresenter
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.home.api.HomeApi
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.publish.contract.PublishContract
import io.reactivex.disposables.Disposable

/**
 * 发布 Presenter
 */

class PublishPresenter : BasePresenter<PublishContract.PublishView>(), PublishContract.Publisher<PublishContract.PublishView> {

    /**
     * Fetches a Qiniu upload token for the given bucket; the bucket goes into the params before
     * serialization, so it is covered by the signature.
     */
    fun requestUploadToken(bucket: String) {
        val appSeed = ApiManager.getInstance().appSeed
        val nonce = ApiManager.getInstance().generateNonce()
        val params = ApiManager.getInstance().buildCommonParams()
        params["bucket"] = bucket
        val data = JSON.toJSONString(params)

        DomainConfig.selectDomain("domain_content")
        val sign = ApiManager.getInstance().signRequest(
            "qiniuUploadToken",
            "1.0", nonce, data
        )
        var disposable : Disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
            .getQiniuUploadToken("1.0", nonce, appSeed, data, sign)
            .compose(SchedulerTransformers.instance.applyIoMain())
            .subscribe({ qiniuToken: QiniuToken? ->
                view?.let {
                    // The token is force-unwrapped, so a null emission would throw inside this
                    // callback.
                    it.onTokenLoaded(qiniuToken!!)
                }
            }, { t: Throwable? ->
                view?.let {
                    // Any failure, whether from the network or not, is reported only as
                    // showNetworkError, and the throwable is not passed on.
                    it.showNetworkError()
                }
            }, { view?.let { it.onRefresh() } })
        addDisposable(disposable)
    }

    /**
     * The type selects the endpoint: 1 is text, 2 is picture and 3 is video. Any other value still
     * builds the params but sends nothing.
     */
    override fun publish(
        type: Int,
        userId: String,
        videoUrl: String?,
        imageUrls: List<String>?,
        content: String?,
        width: String?,
        height: String?
    ) {
        val nonce = ApiManager.getInstance().generateNonce()
        val appSeed = ApiManager.getInstance().appSeed

        val params = ApiManager.getInstance().buildCommonParams()
        // An empty userId is left out of the params instead of being sent as an empty value.
        if ("" != userId) {
            params["userId"] = userId
        }
        if (videoUrl != null) {
            params["videoUrl"] = videoUrl
        }
        // Image URLs travel as one JSON string field rather than a nested array; for example,
        // ["a", "b"] becomes imageUrls = "[{"imageUrl":"a"},{"imageUrl":"b"}]". A null or empty
        // list leaves the key out.
        if (imageUrls != null && imageUrls.isNotEmpty()) {
            val mList = arrayListOf<Map<String, String>>()
            for (i in imageUrls.indices) {
                val imageMap = mapOf("imageUrl" to imageUrls[i])
                mList.add(imageMap)
            }
            val imageUrlsJson = JSON.toJSONString(mList)
            params["imageUrls"] = imageUrlsJson

        }
        // Null fields are skipped, so the signed JSON holds only the keys that were actually
        // given.
        if (null != content) {
            params["content"] = content
        }
        if (null != width) {
            params["width"] = width
        }
        if (null != height) {
            params["height"] = height
        }
        // This string is both signed and sent, so the params must not change after this point or
        // the signature and the body would differ.
        val data = JSON.toJSONString(params)

        //发送内容
        when (type) {
            // The three branches differ only in the method name given to signRequest and the
            // HomeApi endpoint called; each branch keeps that pair together.
            1 -> {   //文本段子
                DomainConfig.selectDomain("domain_content")
                val sign = ApiManager.getInstance().signRequest(
                    "textPassagePublish",
                    "1.0", nonce, data
                )
                var disposable : Disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                    .publishTextPassage("1.0", nonce, appSeed, data, sign)
                    .compose(SchedulerTransformers.instance.applyIoMain())
                    .subscribe({ joke: Joke? ->
                        view?.let {
                            // A null Joke would throw here because of the force-unwrap.
                            it.onPublishSucceeded(joke!!)
                        }
                    }, { t: Throwable? ->
                        view?.let {
                            it.showNetworkError()
                        }
                    }, { view?.let { it.onRefresh() } })
                // Adding the subscription lets the presenter dispose it together with its other
                // requests.
                addDisposable(disposable)
            }
            // The picture post reuses the same data, including the imageUrls field built above.
            2 -> {   //图片段子
                DomainConfig.selectDomain("domain_content")
                val sign = ApiManager.getInstance().signRequest(
                    "picturePassagePublish",
                    "1.0", nonce, data
                )
                var disposable : Disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                    .publishPicturePassage("1.0", nonce, appSeed, data, sign)
                    .compose(SchedulerTransformers.instance.applyIoMain())
                    .subscribe({ joke: Joke? ->
                        view?.let {
                            it.onPublishSucceeded(joke!!)
                        }
                    }, { t: Throwable? ->
                        view?.let {
                            it.showNetworkError()
                        }
                    }, { view?.let { it.onRefresh() } })
                addDisposable(disposable)
            }
            // The video post takes videoUrl and the width and height values from the shared
            // params.
            3 -> { //视频段子
                DomainConfig.selectDomain("domain_content")
                val sign = ApiManager.getInstance().signRequest(
                    "videoPassagePublish",
                    "1.0", nonce, data
                )
                var disposable : Disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                    .publishVideoPassage("1.0", nonce, appSeed, data, sign)
                    .compose(SchedulerTransformers.instance.applyIoMain())
                    .subscribe({ joke: Joke? ->
                        view?.let {
                            it.onPublishSucceeded(joke!!)
                        }
                    }, { t: Throwable? ->
                        view?.let {
                            it.showNetworkError()
                        }
                    }, { view?.let { it.onRefresh() } })
                // Each branch registers its own subscription, since only one branch runs per call.
                addDisposable(disposable)
            }
        }


    }

}
