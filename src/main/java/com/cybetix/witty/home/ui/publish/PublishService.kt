/*
 * Uploads either a set of images (type 2) or one video (type 3) to Qiniu storage, then publishes a
 * post through HomeApi with the resulting URLs. onHandleIntent starts the work and blocks on a
 * CountDownLatch until finishWork is called from a terminal path: missing input, unresolved path,
 * upload failure, cancellation, or the publish request's doFinally. Images upload one at a time,
 * each success callback starting the next and the last one triggering publish. Progress,
 * completion and results are broadcast as RxBus events with string tags, and state such as
 * uploadIndex, the image lists and cancelled is shared between the Qiniu callbacks and the
 * service.
 */
package com.cybetix.witty.home.ui.publish

import android.app.IntentService
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.alibaba.fastjson.JSON
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.net.ApiManager
import com.cybetix.witty.base.net.AppRetrofit
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.FileHelper
import com.cybetix.witty.base.utils.FilePathUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.home.api.HomeApi
import com.cybetix.witty.home.ui.list.entity.Joke
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CountDownLatch

class PublishService : IntentService("") {

    /**
     * Created lazily by addDisposable and disposed in onDestroy.
     */
    private var disposables: CompositeDisposable? = null
    private var videoUri: Uri? = null
    private var uploadManager: UploadManager? = null
    private var cancelled = false          // 是否当前的上传被取消操作
    /**
     * Position in imageUris of the image being uploaded; it only grows, advanced in each
     * successful image callback, and also feeds the overall progress figure.
     */
    var uploadIndex = 0
    /**
     * 2 means images and 3 means video; the default matches the default of the "type" extra.
     */
    private var publishType = 3
    private var imageUris: ArrayList<Uri> = ArrayList()
    /**
     * Full URLs (domain plus key), added when each upload starts; this is the list that gets
     * published.
     */
    private val imageKeys: ArrayList<String> = ArrayList()
    /**
     * Full URLs added only after a successful upload; its size reaching imageUris.size is what
     * triggers publishing.
     */
    private var imageUrls: ArrayList<String> = ArrayList()
    private var content: String? = ""
    /**
     * A count-one latch created per intent; onHandleIntent waits on it so the worker thread stays
     * in the handler until an asynchronous callback calls finishWork.
     */
    private var workDone: CountDownLatch? = null

    override fun onCreate() {
        super.onCreate()
        initUploadManager()
    }


    override fun onDestroy() {
        super.onDestroy()
        releaseDisposables()
    }

    override fun onHandleIntent(intent: Intent) {
        publishType = intent.getIntExtra("type", 3)
        content = intent.getStringExtra("content")
        // The latch must exist before any upload starts, because the callbacks count it down.
        workDone = CountDownLatch(1)
        when (publishType) {
            2 -> {//图片
                imageUris = intent.getParcelableArrayListExtra<Uri>("imageUris")
                imageKeys.clear()
                uploadNextImage()
            }
            3 -> {//视频
                videoUri = intent.getParcelableExtra("videoUri")
                uploadVideo(videoUri)
            }
            else -> finishWork()
        }
        // Qiniu and Rx results arrive asynchronously; waiting here keeps the IntentService from
        // moving on to the next intent or stopping itself before they finish.
        workDone?.await()

    }

    private fun initUploadManager() {
        // Files over 1024*1024 bytes are sent in 512 KiB chunks, so a 3 MiB video goes up as 6
        // chunks, while a 900 KiB image goes in one request.
        val config: Configuration = Configuration.Builder()
            .chunkSize(512 * 1024)        //分块上传时，每块的大小
            .putThreshhold(1024 * 1024)      // 启用分块上传阀值
            .connectTimeout(10)           // 链接超时
            .useHttps(true)               // 是否使用https上传域名
            .responseTimeout(20)          // 服务器响应超时
            .zone(FixedZone.zone0)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
            .build()
        //实例化一个uploadManager的实例
        uploadManager = UploadManager(config)
    }

    /**
     * A null Uri or a Uri that resolves to no file path ends the work before the progress event is
     * posted. Otherwise the file is uploaded under buildVideoKey with the stored Qiniu token.
     */
    private fun uploadVideo(uri: Uri?) {
        if (uri == null) {
            finishWork()
            return
        }
        if (uploadManager == null) initUploadManager()
        //要上传文件的本地路径
        val path = FileHelper.getRealFilePathFromUri(this, uri)
        if (path.isNullOrEmpty()) { //这里最好有延迟重试机制
            finishWork()
            return
        }
        // 开始动画
        RxBus.getDefault().post("", "publish_progress_show")

        //设置好账号和密码
        uploadManager?.put(
            path, buildVideoKey(), AppPrefs.instance.qiniuToken,
            object : UpCompletionHandler {
                override fun complete(
                    key: String?, info: ResponseInfo,
                    response: JSONObject?
                ) {
                    if (info.isOK) {
                        // 隐藏动画
                        RxBus.getDefault().post("", "publish_progress_hide")
                        LogUtils2.debug("key = $key===== info = $info")

                        // Videos and images use the same DomainConfig.picture() prefix joined with
                        // the returned key.
                        val videoUrl = DomainConfig.picture() + key
                        var width: String? = null
                        var height: String? = null
                        if (!cancelled) {
                            // width and height stay null when no thumbnail can be read, and
                            // publish then leaves them out of the request.
                            val videoThumbnail = FilePathUtils.getInstance().getVideoThumbnail(path)
                            if (videoThumbnail != null) {
                                width = videoThumbnail.width.toString()
                                height = videoThumbnail.height.toString()
                            }
                            LogUtils2.debug("width === $width === height === $height")
                            publish(3, User.instance.userId, videoUrl, null, content, width, height)
                        } else {
                            // The upload succeeded but was cancelled, so the work ends without
                            // publishing.
                            finishWork()
                        }
                    } else {
                        onUploadFailed(info)
                    }
                }
            }, UploadOptions(
                null, null,
                false, UploadProgressHandler,
                object : UpCancellationSignal {
                    override fun isCancelled(): Boolean {
                        return cancelled
                    }
                }
            )
        )
    }

    /**
     * Precondition: imageUris must be non-empty and uploadIndex inside it, because
     * imageUris[uploadIndex] is read directly. The progress-show event is posted again for every
     * image in the chain.
     */
    private fun uploadNextImage() {
        if (uploadManager == null) initUploadManager()
        // 开始动画
        RxBus.getDefault().post("", "publish_progress_show")
        //要上传文件的本地路径
        val path = FileHelper.getRealFilePathFromUri(this@PublishService, imageUris[uploadIndex])
        if (!path.isNullOrEmpty()) {
            val key = buildImageKey()
            // Recorded before the upload result, so imageKeys follows the order uploads were
            // started, which is imageUris order.
            imageKeys.add(DomainConfig.picture() + key)
            //设置好账号和密码
            uploadManager?.put(path, key, AppPrefs.instance.qiniuToken,
                object : UpCompletionHandler {
                    override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                        if (info.isOK) {
                            LogUtils2.debug("key = $key===== info = $info")
                            imageUrls.add(DomainConfig.picture() + key)
                            LogUtils2.debug("imagePath = ${DomainConfig.picture() + key}")
                            // The check comes before uploadIndex++, so the last image's callback
                            // publishes and the index test below then stops the chain.
                            if (imageUrls.size == imageUris.size) {
                                // 非取消状态下才执行
                                if (!cancelled) {
                                    Log.d("Qiniu.UploadProgress", "我被调用了")
//                        1。发布成功 2.列表要刷新 3.到推荐页吧当前要发布的放在最上面，并刷新
                                    RxBus.getDefault().post("", "publish_progress_hide")
                                    publish(2, User.instance.userId, null, imageKeys, content, null, null)
                                } else {
                                    finishWork()
                                }
                            }
                            uploadIndex++
                            if (uploadIndex < imageUris.size) {
                                // The next upload is started from inside this callback, so images
                                // never upload in parallel.
                                uploadNextImage()
                            }
                        } else {
                            // A failure ends the work; later images are not attempted and nothing
                            // is published.
                            onUploadFailed(info)
                        }
                    }
                }, UploadOptions(
                    null, null, false,
                    object : UpProgressHandler {
                        override fun progress(key: String?, percent: Double) {
                            // Overall progress across all images: with 4 images, the image at
                            // index 2 at 0.5 gives 1/4*(2+0.5) = 0.625, posted as 62.
                            val progress = 1.0 / imageUris.size.toDouble() * (uploadIndex.toDouble() + percent)
                            RxBus.getDefault().post((progress * 100).toInt(), "publish_progress_up")
                            Log.d("Qiniu.UploadProgress", progress.toString())
                        }
                    },
                    object : UpCancellationSignal {
                        override fun isCancelled(): Boolean = cancelled
                    })
            )
        } else {
            // An unresolved path ends the work; remaining images are skipped and nothing is
            // published.
            finishWork()
        }
    }

    /**
     * Holds no service state, so it reports only the single file's percent; the video upload uses
     * it.
     */
    private object UploadProgressHandler : UpProgressHandler {
        override fun progress(key: String?, percent: Double) {
            RxBus.getDefault().post((percent * 100).toInt(), "publish_progress_up")
            Log.d("Qiniu.UploadProgress", percent.toString())
        }
    }

    private fun buildVideoKey(): String {
        // Produces a key like publishVideo/<userId>/<userId>_<millis>, unique per user only
        // through the timestamp.
        return "publishVideo" + File.separator + User.instance.userId + File.separator + User.instance.userId + "_" + System.currentTimeMillis()
    }

    private fun buildImageKey(): String {
        return "publishImage" + File.separator + User.instance.userId + File.separator + User.instance.userId + "_" + System.currentTimeMillis()
    }

    /**
     * 发布段子
     */
    private fun publish(
        type: Int, userId: String, videoUrl: String?, images: List<String>?,
        text: String?, width: String?, height: String?
    ) {
        // Adds each optional field only when present (userId only when non-empty), serialises all
        // params to one JSON string, signs that string with the method name, version and nonce,
        // and sends it to the endpoint chosen by type.
        val nonce = ApiManager.instance.generateNonce()
        val appKey = ApiManager.instance.appSeed
        val params: HashMap<String, String> = ApiManager.instance.buildCommonParams()
        if (userId != "") {
            params["userId"] = userId
        }
        if (videoUrl != null) {
            params["videoUrl"] = videoUrl
        }
        if (images != null && images.isNotEmpty()) {
            val imageUrlList = mutableListOf<Map<String, String>>()
            for (tempUrl in images) {
                imageUrlList.add(mapOf("imageUrl" to tempUrl))
            }
            // The list is nested as a JSON string, e.g. ["a","b"] becomes
            // [{"imageUrl":"a"},{"imageUrl":"b"}].
            params["imageUrls"] = JSON.toJSONString(imageUrlList)
        }
        if (text != null) {
            params["content"] = text
        }
        if (width != null) {
            params["width"] = width
        }
        if (height != null) {
            params["height"] = height
        }
        // The same string is both signed and sent, so params must be complete before this line.
        val data = JSON.toJSONString(params)


        when (type) {
            2 -> {
                DomainConfig.setCurrentDomain("domain_content")
                val sign = ApiManager.instance.signRequest("picturePassagePublish", "1.0", nonce, data)
                // doFinally calls finishWork after success, error or disposal, releasing the latch
                // in onHandleIntent.
                val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                    .publishPicturePassage("1.0", nonce, appKey, data, sign)
                    .compose(SchedulerTransformers.applyIoMain())
                    .doFinally { finishWork() }
                    .subscribe(PublishSuccessHandler(), PicturePublishErrorHandler)
                // Kept so onDestroy can dispose the pending request.
                addDisposable(disposable)
            }
            3 -> {
                DomainConfig.setCurrentDomain("domain_content")
                val sign = ApiManager.instance.signRequest("videoPassagePublish", "1.0", nonce, data)
                val disposable = AppRetrofit.getLazyInstance().createService(HomeApi::class.java)
                    .publishVideoPassage("1.0", nonce, appKey, data, sign)
                    .compose(SchedulerTransformers.applyIoMain())
                    .doFinally { finishWork() }
                    .subscribe(PublishSuccessHandler(), VideoPublishErrorHandler)
                addDisposable(disposable)
            }
        }

    }

    /**
     * This is an inner class because the toast needs the service as its context. The error
     * handlers need no instance and are objects.
     */
    private inner class PublishSuccessHandler : Consumer<Joke> {
        /**
         * Runs on the main thread after applyIoMain, which the toast below relies on.
         */
        override fun accept(t: Joke) {
            onPublished(t)
        }

        private fun onPublished(joke: Joke) {
            // Picture and video results are checked for status 200. Any other status shows the
            // server message as a toast instead.
            if (joke.status == HttpState.STATUS_200.state) {
                LogUtils2.debug(joke.toString())
                //到列表 实时更新列表
                RxBus.getDefault().post(joke, "publish_joke")
                //到主界面activity 实时切换到推荐页
                RxBus.getDefault().post("", "from_publish_to_recommend")
                //判断是否是第一次发布，如果是就修改标志
                if (!AppPrefs.instance.isFirstJokePublished) {
                    // The flag is set before the event is posted, so "publish_first_joke" is sent
                    // only while the stored flag is still unset.
                    AppPrefs.instance.markFirstJokePublished()
                    RxBus.getDefault().post("", "publish_first_joke")
                }
            } else {
                CustomToast(this@PublishService)
                    .setTitle(joke.message).show()
            }
        }
    }

    /**
     * Errors are only logged; the user gets no message, but doFinally still ends the work.
     */
    private object PicturePublishErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logPictureError(t)
        }

        private fun logPictureError(e: Throwable) {
            LogUtils2.error(e.message ?: "error")
        }
    }

    /**
     * Same behaviour as the picture handler, kept separate for the video request.
     */
    private object VideoPublishErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logVideoError(t)
        }

        private fun logVideoError(e: Throwable) {
            LogUtils2.error(e.message ?: "error")
        }
    }

    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        // Once the composite has been disposed, RxJava disposes anything added later at once.
        disposables!!.add(disposable)
    }

    private fun releaseDisposables() {
        if (disposables != null) {
            disposables!!.dispose()
        }
    }

    /**
     * Hides the progress, shows the Qiniu error text (or the whole info when it has none) and ends
     * the work.
     */
    private fun onUploadFailed(info: ResponseInfo) {
        // 隐藏动画
        RxBus.getDefault().post("", "publish_progress_hide")
        CustomToast(this).setTitle(info.error ?: info.toString()).show()
        finishWork()
    }

    private fun finishWork() {
        // The latch counts from one, so calls after the first have no further effect, and a call
        // before any intent does nothing.
        workDone?.countDown()
    }
}
