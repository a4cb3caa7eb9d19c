package com.cybetix.witty.home.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.aliyun.LogServiceManager
import com.cybetix.witty.base.callback.PlatformSender
import com.cybetix.witty.base.callback.ResultCallback
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.ThirdPlatform
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.manager.VideoOperate
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.dialog.DownloadProgressDialog
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.databinding.VideoFeedItemBaseBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.detail.adapter.DynamicCommentAdapter
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter
import com.cybetix.witty.home.ui.list.adapter.ImageAdapter
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.report.ReportType
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.umeng.socialize.UMShareAPI
import java.util.ArrayList

/**
 * 动态详情界面
 */
class DynamicDetailActivity : BaseAppActivity(), RecommendContract.RecommendView, DetailContract.DetailView, JokeListContract.JokeView, ReportContract.ReportView, UserContract.UserListView {
    companion object

    private lateinit var mBinding: BaseVideoDetailBinding
    private lateinit var mHeaderBinding: VideoFeedItemBaseBinding
    private var joke: Joke? = null
    /**
     * -1 means unset. showShareDialog does nothing while it keeps this value.
     */
    private var sourceType = -1
    private var adapter: RecommendReporter? = null
    private lateinit var mDynamicCommentAdapter: DynamicCommentAdapter
    private var detailPresenter: PassageDetailPresenter? = null
    private var userPresenter: FollowPresenter? = null
    private var reportPresenter: ReportPresenter? = null
    private var emptyView: View? = null
    private var page = 1
    private var commentSender = ""
    private var commentDialog: CommentDialog? = null
    private var selectedComment: Joke.Comment? = null
    private var selectedCommentPosition: Int? = -1
    private var commentReceiver = ""
    private var replyContent = ""
    private var shareHelper: ShareDialog? = null
    /**
     * Also counts token retries in onTokenLoaded and is never reset here.
     */
    private var lastPosition = 0
    private var commentPosition = 0
    private var isReport = false
    private var loadingDialog: UploadProgressDialog? = null
    private var loadingDialog2: DownloadProgressDialog? = null
    private var commentType = "1"
    private var isDeleteGodComment = false
    private var isFirstLoadComment = false
    private var counts = 0
    private var currentIndex = 0
    private var isFinish = false

    override fun onTokenLoaded(tokenBean: QiniuToken) {
        if (tokenBean.status == HttpState.STATUS_200.state) {
            AppPrefs.getInstance().qiniuToken = tokenBean.token
        } else {
            //最多重试两次
            if (lastPosition < 2) {
                // lastPosition doubles as the retry counter. Values 0 and 1 allow another fetch,
                // so a failed token load is retried at most twice.
                detailPresenter?.fetchQiniuToken("sd-cms-passage-img")
                lastPosition++
            }
        }
    }

    private fun clearCache() {
        Navigator.getInstance().checkLogin()
    }

    private fun setImageItemClickListener(adapter: ImageAdapter) {
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val list = ArrayList<ImageInfo>()

            if (joke?.imageList == null && joke?.imageList?.size == 0) {
                return@OnItemClickListener
            } else {
                // Each image maps to one ImageInfo in the same order, so the tapped position
                // indexes the matching entry in the preview list.
                for (image in joke?.imageList!!) {
                    val info = ImageInfo()
                    info.originUrl = image.url
                    info.downloadUrl = image.downloadUrl
                    info.thumbnailUrl = image.thumbnail
                    info.firstFrameUrl = image.firstFrameUrl
                    info.imageType = image.imageType
                    list.add(info)
                }
                ImagePreview.getInstance().setContext(this).setIndex(position).setShowDownButton(true).setImageInfoList(list).setScaleLevel(1, 3, 8).setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto).setZoomTransitionDuration(300).setEnableClickClose(true).setEnableDragClose(true).setEnableUpDragClose(true).setShowDownButton(true).setShowIndicator(true).setDownIconResId(R.drawable.icon_download_new).start()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK needs this result forwarded to finish its own login or share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (commentDialog != null) {
            commentDialog?.onPictureResult(requestCode, resultCode, data)
        }
        LogUtils2.log("commentType  onActivityResult  $commentType")
        // Request code 100 with RESULT_OK reloads the passage. The 200 ms delay defers the reload
        // until after the result callback returns.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Handler().postDelayed({
                requestJokeInfo()
            }, 200)
        }
    }

    override fun onJokeLoaded(joke: Joke) {
        if (joke.status == 200) {
            checkFollowStatusFromServer(joke.amuseUser)
            checkAgreeStatusFromServer(this.joke?.amuseUser)
            refreshUserState()
            val deleteStatus = joke.deleteStatus
            val passageStatus = joke.passageStatus
            // A deleted ("1") or blocked ("2") passage shows only the empty view. The share icon
            // is hidden only when it is deleted.
            if (deleteStatus == "1" || passageStatus == "2") {
                this.joke = joke
                loadingView(mBinding.llEmpty.root)
                if (deleteStatus == "1") {
                    hideView(mBinding.icShare)
                }
                hideView(mBinding.refreshLayout)
                hideView(mBinding.flCommentArea)
                // An open comment dialog and its keyboard are closed, since the comment area is
                // now hidden.
                if (commentDialog != null) {
                    commentDialog?.dialog?.dismiss()
                    KeyboardUtils.hideSoftInput(this)
                }
            } else {
                // Views and adapters are built once, on the first accepted load. Later loads only
                // refresh them.
                if (this.joke != null) {
                    this.joke = joke
                    updateUI()
                } else {
                    this.joke = joke
                    initView()
                    initAdapter()
                    updateUI()
                }
            }
        }
    }

    private fun showCommentDialog() {
        if (commentDialog == null) {
            initCommentDialog()
            commentDialog?.show(supportFragmentManager, "comment")
        } else {
            commentDialog?.showDialog()
        }
    }

    override fun onCommentsLoaded(comments: List<Joke.Comment>) {
        // Pages after the first are appended. Page 1 replaces the list.
        if (page != 1) {
            mDynamicCommentAdapter.addData(comments)
        } else {
            if (comments.isEmpty()) {//空视图
                if (joke != null && joke?.deleteStatus != "1" && joke?.passageStatus != "2") {
                    // With no comments yet, commentPosition 1 opens the comment box directly, but
                    // only for a passage that is neither deleted nor blocked.
                    if (commentPosition == 1) {
                        showCommentDialog()
                    }
                }
                emptyView = FunctionUtils.getLazyInstance().createEmptyView(this, getString(R.string.empty_no_comment_description), R.drawable.img_follow_empty,
                        resources.getDimensionPixelSize(R.dimen.space_40), resources.getDimensionPixelSize(R.dimen.space_40))
                // The empty view goes in at header index 1, below the header at index 0.
                // onCommentUpdated removes it when the first comment arrives.
                mDynamicCommentAdapter.addHeaderView(emptyView, 1)
            }
            (mBinding.rvComments.layoutManager as LinearLayoutManager).apply {
                // Type 3 passages always open at the top. Others jump to commentPosition.
                if (joke?.passageType == 3) {
                    this.scrollToPositionWithOffset(0, 0)
                } else {
                    this.scrollToPositionWithOffset(commentPosition, 0)
                }
                this.isSmoothScrollbarEnabled = true
            }
            mDynamicCommentAdapter.replaceData(comments)
        }
        // A page of 15 or more may have more behind it. A shorter page ends load-more, e.g. 14
        // results means no further request.
        if (comments.isNotEmpty() && comments.size >= 15) {
            mDynamicCommentAdapter.loadMoreComplete()
        } else {
            mDynamicCommentAdapter.loadMoreEnd()
        }
    }

    override fun onItemAgreed(base: Base, position: Int, passageId: Int, thumbStatus: String) {
        if (base.status == HttpState.STATUS_200.state) {
            updateAgreeView()
            LogServiceManager.getLazyInstance().initClient().setToken(LogServiceManager.getActionCodeOne())
            EventTracker.getInstance().trackVideoOperate(this, passageId, thumbStatus, VideoOperate.THUMB_UP.value)
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }

    override fun onItemDeleted(base: Base, position: Int) {
        if (base.status == HttpState.STATUS_200.state) {
            if (isDeleteGodComment) {
                // The god comment's thumb state is flipped locally. isFirstLoadComment true means
                // a like (+1), otherwise an unlike (-1).
                if (isFirstLoadComment) {
                    joke?.godComment?.thumbStatus = "1"
                    joke?.godComment?.thumbNum = joke?.godComment?.thumbNum?.plus(1)
                } else {
                    joke?.godComment?.thumbStatus = "0"
                    joke?.godComment?.thumbNum = joke?.godComment?.thumbNum?.minus(1)
                }
            }
            updateCommentThumb(position)
            LogServiceManager.getLazyInstance().initClient().setToken(LogServiceManager.getActionCodeOne())
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }

    override fun onCommentUpdated(comment: Joke.Comment, position: Int) {
        loadingDialog?.dismiss()
        if (comment.status == HttpState.STATUS_200.state) {
            CustomToast(this).setTitle(getString(R.string.component_home_publish_success)).show()
            commentDialog?.clearPictures()
            if (emptyView != null) {//第一条评论
                mDynamicCommentAdapter.removeHeaderView(emptyView)
                emptyView = null
            }
            joke?.apply {
                // A null count is treated as 0, so the first comment makes it 1.
                this.commentNum = (this.commentNum ?: 0) + 1
            }
            mHeaderBinding.llBottom.tvComment.text = NumberFormatter2.format(joke?.commentNum ?: 1)
            // The new comment goes in at data index 0, so it shows above older ones.
            mDynamicCommentAdapter.addData(0, comment)
            updateCommentView()
            LogServiceManager.getLazyInstance().initClient().setToken(LogServiceManager.getActionCodeZero())
            EventTracker.getInstance().trackVideoOperate(this, position, "", VideoOperate.COMMENT.value)
            // Adapter position 1 is targeted so the newly added comment comes into view.
            mBinding.rvComments.smoothScrollToPosition(1)
        } else {
            CustomToast(this).setTitle(comment.message).show()
        }
    }

    override fun showNetworkError() {
        // Each follow button's spinner and the upload dialog are reset, so a failed request leaves
        // nothing stuck loading.
        super.showNetworkError()
        mBinding.followButton.setLoading(false)
        mHeaderBinding.followButton.setLoading(false)
        mBinding.videoFollowButton.setLoading(false)
        loadingDialog?.dismiss()
    }

    private fun requestPassageDetail() {
        // Both !! throw if joke, its passageType or its passageId is null. Call only after a
        // passage has loaded.
        detailPresenter?.requestPassageDetail(joke?.passageType!!, User.getInstance().userId, joke?.passageId!!)
    }

    /**
     * 弹出分享面板
     */
    private fun showShareDialog() {
        val passageId = joke?.passageId
        // Sharing needs a known source type and a non-empty passageId, because every share is
        // reported with both.
        if (sourceType != -1 && !passageId.isNullOrEmpty()) {
            // The dialog is created once and reused. Its flags are set again on every open.
            if (shareHelper == null) {
                shareHelper = ShareDialog(this)
            }
            if (User.isLogin()) {
                // The author gets the owner variant via setMine. Other logged-in users only get
                // the login flag.
                if (User.getInstance().userId == joke?.amuseUser?.userId) {
                    shareHelper?.setMine(true)
                } else {
                    shareHelper?.setLogin(true)
                }
            } else {
                shareHelper?.setLogin(false)
            }
            shareHelper?.setShowMore(true)
                    ?.setSpecialPassage(joke?.passageType == 3)
                    ?.setPassageStatus(joke?.passageStatus!!)
                    ?.setPlatformSender(object : PlatformSender {
                        override fun sendPlatform(platform: String) {
                            share(platform)
                            // Every platform share is also reported, and so is copying the link.
                            reportPresenter?.reportShare(sourceType, passageId ?: "")
                        }
                    })
                    ?.setResultCallback(object : ResultCallback {
                        override fun onDeleteClick() {
                            deletePassage()
                        }

                        override fun onCopyClick() {
                            share(ThirdPlatform.COPY.state)
                            reportPresenter?.reportShare(sourceType, passageId ?: "")
                        }

                        override fun onReportClick() {
                            openReport(passageId ?: "", ReportType.REPORT.state)
                        }

                        override fun onSaveClick() {
                            savePassage()
                        }

                        override fun onCancelClick() {
                        }
                    })
                    ?.show()
        }
    }

}
