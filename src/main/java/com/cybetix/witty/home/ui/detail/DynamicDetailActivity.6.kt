package com.cybetix.witty.home.ui.detail

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.NetworkUtils
import com.cybetix.witty.base.callback.PlatformHelper3
import com.cybetix.witty.base.callback.PlatformSender
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.widget.dialog.PreCacheLoadingDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.databinding.VideoFeedItemBaseBinding
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.list.adapter.ImageAdapter
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.ImageBean
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.VideoSize
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.cybetix.witty.home.widget.PlaySettings
import com.cybetix.witty.home.widget.dialog.ConfirmDialogHelper
import com.cybetix.witty.home.widget.dialog.DialogCallback
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.cybetix.witty.home.widget.video.MemoryProgressManager
import com.cybetix.witty.home.widget.video.VideoSizeAdjuster
import com.dueeeke.videoplayer.player.IjkPlayer

class DynamicDetailActivity : BaseAppActivity(), RecommendContract.RecommendView, DetailContract.DetailView, JokeListContract.JokeView,
        ReportContract.ReportView, UserContract.UserListView {
    companion object
    
    private var mAdapter: RecommendReporter? = null
    private var isGodCommentThumbOp = false
    private var isDownloadCallBack = false
    private lateinit var videoSizeChanged: VideoSize
    private var isVideoLooping = false
    private var minVideoHeight = 0
    private var commentDialogheight = 0
    private lateinit var mBinding: BaseVideoDetailBinding
    private lateinit var mHeaderBinding: VideoFeedItemBaseBinding
    private var joke: Joke? = null
    private var mPresenter: FollowPresenter? = null
    private var mQualityPresenter: ReportPresenter? = null
    private var commentDialog: CommentDialog? = null
    private var mPlatformHelper: PlatformHelper3? = null
    private var controller: CustomVideoController? = null
    private var preCacheLoadingDialog: PreCacheLoadingDialog? = null
    private var replyPosition: Int? = -1
    private var currentReplyPosition = -1
    
    private fun upVideoViewHeight() {
        // The delay lets the header views be laid out first, because a view reports a height of 0
        // until its first layout pass.
        mBinding.llHeader.postDelayed({
            setHeaderHeight(mBinding.llHeader.height)
            setVideoAvatarFollowHeight(mBinding.llVideoAvatarFollow.height)
        }, 200)
        if (controller != null) {
            controller!!.setVideoPlayProgressChangedListener { secInt, used ->
                if (secInt / 1000 >= used / 1000) {
                    trackProgress((used / 1000).toString())
                }
            }
        }
        minVideoHeight = resources.getDimensionPixelSize(R.dimen.space_213_5)
        LogUtils2.log("upVideoViewHeight--minHeight：$minVideoHeight")
        val maxWidth = resources.getDimensionPixelSize(R.dimen.space_375)
        // Fallback order is the original size, then the reported size, then maxWidth. For example,
        // with no sizes at all, the box is maxWidth by maxWidth.
        val width = joke?.videoInfo?.orignWidth?.toInt()
                ?: ( joke?.videoInfo?.width?.toInt() ?: maxWidth)
        val height = joke?.videoInfo?.orignHeight?.toInt()
                ?: ( joke?.videoInfo?.height?.toInt() ?: maxWidth)
        LogUtils2.log("upVideoViewHeight--height：$height")
        val size = VideoSize(width, height, maxWidth)
        // Throws if the adjuster returns null.
        videoSizeChanged = VideoSizeAdjuster.getVideoSize(size)!!
        isVideoLooping = true
        // The comment dialog height follows the adjusted video height, not the raw one.
        commentDialogheight = videoSizeChanged.height
        LogUtils2.log("upVideoViewHeight--videoSizeChanged.height：" + videoSizeChanged.height)
        val lp = LinearLayout.LayoutParams(videoSizeChanged.width, videoSizeChanged.height)
        lp.gravity = Gravity.CENTER
        mHeaderBinding.rlVideo.layoutParams = lp
        if (videoSizeChanged.isFull) {
            mHeaderBinding.videoPlayer.setScreenScale(3)
        } else {
            mHeaderBinding.videoPlayer.setScreenScale(0)
        }
        controller = CustomVideoController(this)
        controller?.setSurfaceViewOrientation(videoSizeChanged.isLandscape)
        controller?.setImmersionBarWhenStopFullScreen(false)
        // A non-full video gets a thumbnail sized exactly to the adjusted video box.
        if (!videoSizeChanged.isFull) {
            // Any missing part of the chain gives an empty URL for the thumbnail.
            val imageUrl = if (joke == null && joke?.videoInfo == null && joke?.videoInfo?.firstFrameUrl == null) "" else joke?.videoInfo?.firstFrameUrl!!
            ImageLoader.getInstance().loadImage(this, imageUrl, mHeaderBinding.ivThumb)
            val fl1Layout = mHeaderBinding.ivThumb.layoutParams
            fl1Layout.width = videoSizeChanged.width
            fl1Layout.height = videoSizeChanged.height
            mHeaderBinding.ivThumb.layoutParams = fl1Layout
        }
        // A full video stretches the controller thumb to its parent. Otherwise it uses the thumb
        // size carried on the original VideoSize.
        if (videoSizeChanged.isFull) {
            val params1 = controller?.getThumb()?.layoutParams
            if (params1 != null) {
                params1.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            if (params1 != null) {
                params1.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            controller?.getThumb()?.setLayoutParams(params1)
        } else {
            val params1 = controller?.getThumb()?.layoutParams
            if (params1 != null) {
                params1.width = size.thumbWidth
            }
            if (params1 != null) {
                params1.height = size.thumbHeight
            }
            controller?.getThumb()?.setLayoutParams(params1)
        }
        // Throws if firstFrameUrl is null or the controller has no thumb view.
        ImageLoader.getInstance().loadFrame(this, joke?.videoInfo?.firstFrameUrl!!, controller?.getThumb()!!)
        mHeaderBinding.videoPlayer.setProgressManager(MemoryProgressManager())
        mHeaderBinding.videoPlayer.addToVideoViewManager()
        // The super call keeps the default player options, and accurate seeking is added on top of
        // them.
        mHeaderBinding.videoPlayer.setCustomMediaPlayer(object : IjkPlayer(this) {
            override fun setOptions() {
                super.setOptions()
                mMediaPlayer.setOption(4, "enable-accurate-seek", 1)
            }
        })
        mHeaderBinding.videoPlayer.setUrl(joke?.videoInfo?.url)
        controller?.setTitle(joke?.content)
        mHeaderBinding.videoPlayer.setVideoController(controller)
        controller?.setPassageStatus(joke?.passageStatus)
        controller?.setSharePlatformCallBack(object : PlatformSender {
            override fun sendPlatform(platform: String) {
                trackShare(platform)
                // A missing passageId is sent as an empty string.
                if (mQualityPresenter != null) mQualityPresenter!!.qualityAdd(this@DynamicDetailActivity.passageType, joke?.passageId ?:( ""))
            }
        })
        controller?.setVideoReplayListener { loop ->
            setVideoLoopOption(loop)
            trackReplay(joke?.passageId.toString())
        }
        // This runs last so that the URL, controller and player are all set before playback may
        // start.
        checkAutoPlay()
    }
    
    /**
     * Mobile data takes precedence. On any other network, playback starts only if Wi-Fi auto-play
     * is enabled, and otherwise waits for the user.
     */
    private fun checkAutoPlay() {
        if (NetworkUtils.isMobileData()) {
            showMobileDataDialog()
        } else if (AppPrefs.getInstance().isWifiAutoVideoPlay()) {
            updatePlayer()
        }
    }
    
    private fun updatePlayer() {
        mHeaderBinding.videoPlayer.start()
        // After starting, it posts an empty-payload event tagged "video_retain".
        RxBus.getDefault().post("", "video_retain")
    }
    
    private fun showMobileDataDialog() {
        // While is4gPlay is true, the user is asked before playing on mobile data.
        if (PlaySettings.getInstance().is4gPlay()) {
            // Declining leaves playback stopped; confirming starts it and stops asking
            ConfirmDialogHelper.getInstance().show(this, DialogCallback { }, DialogCallback {
                updatePlayer()
                PlaySettings.getInstance().set4gPlay(false)
            })
        } else {
            // Without the prompt, mobile playback starts only if mobile auto-play is enabled.
            if (AppPrefs.getInstance().isMobileAutoVideoPlay()) {
                updatePlayer()
            }
        }
    }
    
    /**
     * Throws if imageList is null. An empty list hides the grid. Column count depends on image
     * count: 1 uses one column, 2 or 4 use two, and 3 or 5 and up use three.
     */
    private fun initImageList() {
        val mDatas = joke?.imageList!!
        if (mDatas.isEmpty()) {
            hideViews(mHeaderBinding.rvHost)
            return
        }
        showViews(mHeaderBinding.rvHost)
        val mContext = this
        when(mDatas.size){
            1 -> {
                val vd = ArrayList<ImageBean>();
                for (image in mDatas) {
                    vd.add(ImageBean(image, 1))
                }
                val mAdapter = ImageAdapter(vd);
                // Only a single image gets one-time GIF playback.
                mAdapter.setOneTimeGif(true)
                mHeaderBinding.rvHost.layoutManager = LinearLayoutManager(mContext)
                mHeaderBinding.rvHost.adapter = mAdapter;
                setImageItemClickListener(mAdapter)
            }
            2,4 -> {
                val vd = ArrayList<ImageBean>();
                for (image in mDatas) {
                    vd.add(ImageBean(image, 2))
                }
                val mAdapter = ImageAdapter(vd);
                mAdapter.setOneTimeGif(false)
                mHeaderBinding.rvHost.layoutManager = GridLayoutManager(mContext, 2)
                mHeaderBinding.rvHost.adapter = mAdapter;
                setImageItemClickListener(mAdapter)
            }
            else -> {
                val vd = ArrayList<ImageBean>();
                for (image in mDatas) {
                    vd.add(ImageBean(image, 3))
                }
                val mAdapter = ImageAdapter(vd);
                mAdapter.setOneTimeGif(false)
                mHeaderBinding.rvHost.layoutManager = GridLayoutManager(mContext, 3)
                mHeaderBinding.rvHost.adapter = mAdapter;
                setImageItemClickListener(mAdapter)
            }
        }
        // With nested scrolling off, the grid does not scroll on its own inside the scrolling
        // parent.
        mHeaderBinding.rvHost.isNestedScrollingEnabled = false
    }
}
