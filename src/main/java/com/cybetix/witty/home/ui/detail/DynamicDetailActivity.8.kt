package com.cybetix.witty.home.ui.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.cybetix.witty.base.callback.ShareBuilder
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.callback.ShareResultCallback
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.ThirdPlatform
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.manager.VideoOperate
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.updateapp.ApkDownloader
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.dialog.DownloadProgressDialog
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.base.widget.dialog.report.ReportCallBack
import com.cybetix.witty.base.widget.dialog.report.ReportDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.databinding.VideoFeedItemBaseBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.detail.adapter.DynamicCommentAdapter
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.Share
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.report.ReportType
import com.cybetix.witty.home.ui.user.contract.UserListContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.util.ArrayList

class DynamicDetailActivity : BaseAppActivity(), RecommendContract.RecommendView, DetailContract.DetailView,
        JokeListContract.JokeView, ReportContract.ReportView, UserListContract.UserListView {

    private lateinit var binding: BaseVideoDetailBinding
    private lateinit var headerBinding: VideoFeedItemBaseBinding
    private var sourceType = -1
    private var joke: Joke? = null

    private lateinit var commentAdapter: DynamicCommentAdapter
    private var lastPosition = 0
    private var userPresenter: FollowPresenter? = null
    private var commentDialog: CommentDialog? = null
    private var loadingDialog2: DownloadProgressDialog? = null
    private var loadingDialog: UploadProgressDialog? = null

    private var hasPlayed = false
    private var isDownloadCancelled = false
    private var isFirstLoad2 = false

    companion object

    // Downloads the video of the current joke and shows the save progress in a dialog
    private fun saveVideo() {
        //kotlin判空语句的简化
        val videoInfo = joke?.videoInfo ?: return

        if (TextUtils.isEmpty(videoInfo.downloadUrl)) {
            CustomToast(this).setTitle(getString(R.string.component_home_download_failure)).show()
            return
        }

        val url = videoInfo.downloadUrl

        // Takes the last 6 characters of the url as the file name and strips any "/", so a url
        // ending in "ab/cde" gives "abcde". A url shorter than 6 characters makes substring throw.
        val name = url?.substring(url.length - 6, url.length)?.replace("/", "")
        val type = joke?.videoInfo!!.imageType
        // imageType is expected in "kind/ext" form, so "video/mp4" gives ".mp4". An empty or null
        // type falls back to ".mp4".
        val typeStr = if (TextUtils.isEmpty(type)) ".mp4" else {
            "." + type!!.split("/")[1]
        }

        // The download result only logs the file path and records an analytics event. The dialog
        // is driven separately by the config stream below.
        ApkDownloader.downloadApk(this, url, name, typeStr)
                .compose(SchedulerTransformers.applyIoMain())
                .subscribe(object : io.reactivex.observers.a<File>() {
                    override fun onNext(file: File) {
                        LogUtils2.info("filePath: ${file.absolutePath}")
                        MobclickAgent.onEvent(this@DynamicDetailActivity, "fenxiang_spbc_cg")
                    }

                    override fun onError(e: Throwable) {
                        LogUtils2.error(e.message ?: "downloadVideoError")
                    }

                    override fun onComplete() {}

                })

        cancelDownload()
        loadingDialog2 = DownloadProgressDialog(this, "正在保存视频", View.OnClickListener {
            ApkDownloader.cancelApkCall()
            cancelDownload()
            loadingDialog2?.setContent("已取消保存")
            // The 500 ms delay keeps the "cancelled" text visible before the dialog closes.
            Handler().postDelayed({
                loadingDialog2?.dismiss()
            }, 500)
        })
        loadingDialog2?.show()
        // While isDownloading is set, the dialog tracks progress against total. Any other state
        // fills the bar to total and closes the dialog after 500 ms. The subscription is handed to
        // addDisposable.
        val second = ApkDownloader.getConfig().subscribe({
            if (it.isDownloading) {
                val progress = it.progress
                val total = it.total
                LogUtils2.info("total: $total, progress: $progress")

                loadingDialog2?.setProgress(it.total.toInt(), it.progress.toInt())
            } else {
                loadingDialog2?.setProgress(it.total.toInt(), it.total.toInt())
                loadingDialog2?.setContent("已保存至本地")
                Handler().postDelayed({
                    loadingDialog2?.dismiss()
                }, 500)
                LogUtils2.info("DownloadFinished")
            }
        })

        addDisposable(second)

    }
    private var reportPresenter: ReportPresenter? = null
    private fun showReportDialog(objectId: String, type: Int) {
        ReportDialog(this)
                .setCallBack(object : ReportCallBack {

                    override fun onSubmit(reasonId: String) {

                        // Only the two known report types send a request. Any other type submits
                        // nothing.
                        if (type == ReportType.REPORT.state) {
                            //举报视频
                            reportPresenter?.reportPassage(sourceType, objectId, reasonId, "")
                        } else if (type == ReportType.REPORT_COMMENT.state) {
                            //举报评论
                            reportPresenter?.reportComment(sourceType, objectId, reasonId, "")
                        }
                    }

                    override fun onReportSelected(mReport: Report) {
                        Navigator.getInstance().openReport(this@DynamicDetailActivity, sourceType, type, mReport, objectId)
                    }

                    override fun onClose() {
                    }

                }).show()
    }
    private fun copyToClipboard(texts: String?) {
        // A null text throws IllegalStateException before anything reaches the clipboard.
        checkNotNull(texts)
        val cbm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cbm.primaryClip = ClipData.newPlainText(null, texts)
        if (cbm.hasPrimaryClip()) {
            val clipData = cbm.primaryClip
            clipData?.getItemAt(0)?.text
        }
        CustomToast(this).setTitle(getString(R.string.component_home_copy_success)).show()
    }

    private var shareHelper: ShareDialog? = null
    private lateinit var platform: String
    //分享文本
    private fun buildShareText(shareText: String): String {
        // Non-empty server text is used as is. Otherwise the "shared from" text uses the logged-in
        // user's nickname or a fallback name.
        if (shareText.isNotEmpty()) {
            return shareText
        }

        val text: String = if (User.isLoggedIn()) {
            String.format(getString(R.string.component_home_share_from), User.getCurrent().nickname)
        } else {
            String.format(getString(R.string.component_home_share_from), getString(R.string.component_home_dou_fans))
        }
        return text
    }

    private var selectedCommentIndex: Int?=-1
    override fun showShare(share: Share, index: Int) {
        if (HttpState.STATUS_200.state == share.status) {
            // QQ and QZONE shares bump the forward count here, before the share dialog opens. The
            // success callback below skips them so each share is counted once.
            when (platform) {
                ThirdPlatform.QQ.state -> {
                    updateForwardCount()
                }
                ThirdPlatform.QZONE.state -> {
                    updateForwardCount()
                }
            }
            // Copying the link only puts it on the clipboard. It is neither tracked nor counted as
            // a forward.
            if (ThirdPlatform.COPY.state == platform) {
                copyToClipboard(share.shareUrl)
            } else {
                EventTracker.getInstance().trackVideoOperate(this, index, "", VideoOperate.SHARE.value)
                // The share dialog is created once and reused for later shares.
                if (shareHelper == null) {
                    shareHelper = ShareDialog(this)
                }
                shareHelper?.setShareLink(ShareBuilder(this)
                        .setImgUrl(share.image)
                        .setShareTitle(buildShareText(share.content))
                        .setShareContent(share.desc)
                        .setLoanUrl(share.shareUrl)
                        .setCallback(object : ShareResultCallback {
                            override fun onSuccess() {
                                // QQ and QZONE shares are already counted before sharing
                                if (platform != ThirdPlatform.QQ.state && platform != ThirdPlatform.QZONE.state) {
                                    updateForwardCount()
                                }
                            }

                            override fun onError(message: String) {
                                showToast(message)
                            }

                        })
                        .build())?.shareLink(platform)
            }
        } else {
            CustomToast(this).setTitle(share.message).show()
        }
    }

    fun updateForwardCount() {
        // A null forwardNum counts as 0, so the first forward sets it to 1.
        joke?.forwardNum = (joke?.forwardNum ?: 0) + 1

        headerBinding.llBottom.tvRetransmission.text = NumberFormatter2.format(joke?.forwardNum ?: 1)
        binding.tvRetransmission.text = NumberFormatter2.format(joke?.forwardNum ?: 1)
    }
    private var emptyView: View? = null
    private var forwardCount = 0

    private var selectedComment: Joke.Comment? = null
    private var isGodCommentThumbOp = false
    override fun onItemRemovedAt(base: Base, position: Int) {
        if (base.status == HttpState.STATUS_200.state) {
            commentAdapter.remove(position)
            if (joke != null) {
                // The comment count is only decremented while it is non-zero, so it never goes
                // below 0.
                if (joke?.commentNum != 0) {
                    joke?.commentNum = joke?.commentNum!! - 1
                }
            }

            // A count that formats as "0" shows the plain label instead of a number.
            headerBinding.llBottom.tvComment.text = if (NumberFormatter2.format(joke?.commentNum ?: 0) == "0") {
                "评论"
            } else {
                NumberFormatter2.format(joke?.commentNum ?: 0)
            }
            // Once the last comment is removed, an empty-state view is inserted as a header at
            // index 1.
            if (commentAdapter.data.size == 0) {
                emptyView = FunctionUtils.getLazyInstance().createEmptyView(this, getString(R.string.empty_no_comment_description), R.drawable.img_follow_empty, resources.getDimensionPixelSize(R.dimen.space_40), resources.getDimensionPixelSize(R.dimen.space_40))
                commentAdapter.addHeaderView(emptyView, 1)
            }
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }
    /**
     * Any exception raised while showing the toast is swallowed.
     */
    fun showToast(mag: String) {
        try {
            CustomToast(this).setTitle(mag).show()
        } catch (e: Exception) {
        }

    }
    override fun onReportSuccess(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {
            CustomToast(this).setTitle(getString(R.string.component_home_report_success)).show()
        } else {
            CustomToast(this).setTitle(getString(R.string.component_home_report_error)).show()
        }
    }

    override fun onCommentReported(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {
            CustomToast(this).setTitle(getString(R.string.component_home_report_success)).show()
        } else {
            CustomToast(this).setTitle(getString(R.string.component_home_report_error)).show()
        }
    }
    override fun onCommentAdded(comment: Joke.Comment) {
        loadingDialog?.dismiss()
        if (HttpState.STATUS_200.state == comment.status) {
            CustomToast(this).setTitle(getString(R.string.component_home_publish_success)).show()
            commentDialog?.clearPictures()
            // forwardCount is used as the data index of the comment being replied to. The new
            // reply is attached to that comment.
            selectedComment = commentAdapter.data[forwardCount] as Joke.Comment?
            comment.replyNum = comment.replyNum + 1
            selectedComment?.replyNum = comment.replyNum
            var comments = ArrayList<Joke.Comment>()
            // A reply preview keeps at most the first three images.
            if (comment.imageList.size > 3) {
                var list = ArrayList<String>()
                list.add(comment.imageList[0])
                list.add(comment.imageList[1])
                list.add(comment.imageList[2])
                comment.imageList = list
            }
            comments.add(comment)
            // The reply list shown under the comment is replaced by this single new reply, not
            // appended to.
            selectedComment?.replyCommentList = comments
            commentAdapter.data[forwardCount] = selectedComment
            // Adapter positions include header views, so the data index is shifted by
            // headerLayoutCount. For example, index 2 with one header notifies position 3.
            commentAdapter.notifyItemChanged(forwardCount + commentAdapter.headerLayoutCount, "payload_detail_comment_list_reply")
            commentAdapter.notifyDataSetChanged()
        } else {
            CustomToast(this).setTitle(comment.message).show()
        }
    }
    override fun onPause() {
        super.onPause()
        // Only when sourceType is 3 does the header player pause. onResume and onRestart apply the
        // same check.
        if (sourceType == 3) {
            headerBinding.videoPlayer.pause()
        }

        // The scroll listener is removed here and added back in onResume, so it is never
        // registered twice.
        binding.commentList.removeOnScrollListener(commentScrollListener)
        hasPlayed = true
        isFirstLoad2 = true
    }

    private var isFollowing = false

    override fun onResume() {
        super.onResume()
        binding.commentList.addOnScrollListener(commentScrollListener)
        // Playback is not resumed while isFollowing is set.
        if (sourceType == 3 && !isFollowing) {
            headerBinding.videoPlayer.resume()
        }

        updateFollowButtons()
        window.apply {
            // Keeps the soft keyboard hidden when the screen comes back.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        // Any open comment dialog is closed on return.
        commentDialog?.dismissDialog()
    }

    override fun onRestart() {
        super.onRestart()
        if (sourceType == 3) {
            this.checkAutoPlay()
        }
    }

}
