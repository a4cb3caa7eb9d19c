/*
 * Shows a single passage, whether plain text, a picture grid or a video, as the header row of a
 * comment RecyclerView, and lets the user like, follow, share, report, delete, save and comment on
 * it, with or without pictures. initData takes either the whole passage or only its id and type
 * from the intent. initView builds the bindings, the list, the header and the listeners, and
 * initListeners attaches the presenters and starts loading. Presenter callbacks then write into
 * the shared joke, page and selected-comment fields and redraw the views, while RxBus topics keep
 * thumb, follow and user state in step with other screens. On destroy the final joke is posted
 * back to the list that channelType names.
 */
package com.cybetix.witty.home.ui.detail

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybetix.witty.base.aliyun.LogServiceManager
import com.cybetix.witty.base.callback.PlatformHelper3
import com.cybetix.witty.base.callback.PlatformSender
import com.cybetix.witty.base.callback.ResultCallback
import com.cybetix.witty.base.callback.ShareBuilder
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.callback.ShareResultCallback
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.constant.LoginEnum
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.ThirdPlatform
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.manager.VideoOperate
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.updateapp.ApkDownloader
import com.cybetix.witty.base.utils.FileHelper
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.button.ButtonCallBack
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.base.widget.dialog.DownloadProgressDialog
import com.cybetix.witty.base.widget.dialog.PreCacheLoadingDialog
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.base.widget.dialog.report.ReportCallBack
import com.cybetix.witty.base.widget.dialog.report.ReportDialog
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo
import com.cybetix.witty.home.PassageTracker
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.databinding.VideoFeedItemBaseBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.detail.adapter.DynamicCommentAdapter
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter
import com.cybetix.witty.home.ui.list.adapter.ImageAdapter
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.ImageBean
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.Share
import com.cybetix.witty.home.ui.list.entity.VideoSize
import com.cybetix.witty.home.ui.list.fragment.FollowFragment
import com.cybetix.witty.home.ui.list.presenter.PassageListPresenter
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.report.ReportType
import com.cybetix.witty.home.ui.user.Follow
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.cybetix.witty.home.ui.userhome.UserComment
import com.cybetix.witty.home.widget.CopyMenuListener
import com.cybetix.witty.home.widget.CopyPopup
import com.cybetix.witty.home.widget.PlaySettings
import com.cybetix.witty.home.widget.dialog.ConfirmDialogHelper
import com.cybetix.witty.home.widget.dialog.DialogCallback
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.cybetix.witty.home.widget.video.MemoryProgressManager
import com.cybetix.witty.home.widget.video.VideoSizeAdjuster
import com.dueeeke.videoplayer.player.IjkPlayer
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.varunest.sparkbutton.SparkButton
import java.io.File
import java.util.ArrayList
import org.json.JSONObject

/**
 * 动态详情界面
 */
class DynamicDetailActivity : BaseAppActivity(), RecommendContract.RecommendView,
    DetailContract.DetailView, JokeListContract.JokeView,
    ReportContract.ReportView, UserContract.UserListView {

    /**
     * Has no members; startSessionTracking passes its toString result as the secondary passage
     * name.
     */
    companion object

    /**
     * Sends follow, like, share, comment and play events through reportRecommend; attached in
     * initListeners and detached in onDestroy.
     */
    private var recommendReporter: RecommendReporter? = null
    private var isGodCommentThumbOp = false;
    private var isDownloadCancelled = false
    // 视频的宽高
    private var videoSize: VideoSize? = null
    private var isVideoPlaying = false
    private var commentCount = 0
    private var commentOffset = 0
    /**
     * Data index, without the header offset, of the comment a reply is being written to; set by
     * setReplyPosition and read by onCommentAdded to attach the new reply to that comment.
     */
    private var replyCommentIndex = 0
    // 选中的评论
    private var selectedComment: Joke.Comment? = null
    /**
     * Set on every onPause; startSessionTracking passes it to the passage tracker and clears it
     * while the header video is playing.
     */
    private var hasPlayed = false
    private var isFirstLoad2 = false
    /**
     * Remembers whether the header row was on screen at the last scroll event, so the scroll
     * listener pauses or resumes the video only when that visibility changes and not on every
     * scroll event.
     */
    private var godMode = false
    /**
     * Read and written only through isReplyMode and setReplyMode. The scroll listener sets it when
     * it pauses the header video, and onResume resumes playback only while it is false.
     */
    private var isFollowing = false
    private var totalCount = 0
    private var loadedCount = 0
    /**
     * The passage on screen. It stays null while only an id came in the intent, until onJokeLoaded
     * stores the detail; applyJoke and onJokeLoaded replace it whole, while the like, comment,
     * forward and follow handlers change its fields in place.
     */
    private var joke: Joke? = null
    private var detailPresenter: PassageDetailPresenter? = null
    private var userPresenter: FollowPresenter? = null
    /**
     * 举报
     */
    private var reportPresenter: ReportPresenter? = null
    /**
     * 列表加载
     */
    private var listPresenter: PassageListPresenter? = null
    /**
     * Row index from the "position" extra. On the first comment page onCommentsLoaded scrolls a
     * non-video passage to it, and the value 1 with no comments opens the comment dialog.
     */
    private var initialScrollPosition = 0
    /**
     * 频道Type
     */
    private var channelType = 0//来自哪个板块
    /**
     * Created on the first showCommentDialog and reused after that; dismissCommentDialog drops it
     * so the next request builds a new one.
     */
    private var commentDialog: CommentDialog? = null
    /**
     * Built by initUploadManager the first time a comment carries pictures, then reused for later
     * uploads.
     */
    private var uploadManager: UploadManager? = null
    /**
     * Progress dialog of the current submission. Each showSubmittingDialog replaces it, and
     * cancelUploads, onCommentUpdated, onCommentAdded, showNetworkError and onDestroy close it.
     */
    private var loadingDialog: UploadProgressDialog? = null
    private var isLoading = false
    /**
     * Empty-state header inserted at header index 1, below the passage header, when the comment
     * list has no items; onCommentUpdated removes it when the first comment arrives.
     */
    private var emptyView: View? = null
    /**
     * Share panel, created by whichever of initShareDialog, showShareDialog or showShare runs
     * first and reused afterwards, so its link and visibility settings carry over between
     * openings.
     */
    private var shareHelper: ShareDialog? = null
    /**
     * Target of the current share, written by share before the presenter's share request.
     * showShare reads it, so share must have run first, or reading the unset lateinit throws.
     */
    private lateinit var platform: String
    /**
     * Header video controller, reached through the controller property and created by
     * upVideoViewHeight; onDestroy drops it after releasing the player.
     */
    private var videoController: CustomVideoController? = null
    /**
     * Progress dialog of the video save started from the share panel; each saveVideo replaces it.
     */
    private var saveVideoDialog: DownloadProgressDialog? = null
    /**
     * Counts token re-requests in onTokenLoaded. It is never reset, so at most two retries happen
     * over the activity's lifetime.
     */
    private var lastPosition = 0
    /**
     * 来源类型
     * -1 means unset. showShareDialog does nothing while it keeps this value.
     */
    private var sourceType: Int = -1
    /**
     * Passage id from the intent, used only while no joke is held: by loadFirstPage for the first
     * detail request and by reportFollow.
     */
    private var passageId: String = ""
    /**
     * Comment page, counted from 1. loadFirstPage sets it to 1 and loadNextPage increments it
     * before requesting; onCommentsLoaded replaces the list on page 1 and appends on any other
     * page.
     */
    private var page = 1
    /**
     * URLs of the pictures already uploaded in the current batch; the upload callbacks submit once
     * its size equals the number of picked pictures.
     */
    private var mSelectedIds = ArrayList<String>()
    /**
     * Text of the last submitted comment or reply, kept because picture uploads submit it later
     * from their callbacks.
     */
    private var commentContent = ""
    /**
     * From the "delete_position" extra, -1 by default; onItemRemoved posts it back under the same
     * topic when the passage is deleted.
     */
    private var selectedCommentIndex: Int? = -1
    /**
     * 评论位置
     */
    private var commentPosition = -1
    /**
     * Author of the comment being replied to, sent with every reply request.
     */
    private var replyUserId = ""
    private var lastReplyContent = ""
    /**
     * "1" posts a comment on the passage and any other value a reply; setReplyType sets "2" before
     * a reply, and every submit that gets past the checks sets it back to "1".
     */
    private var commentType = "1"
    /**
     * Passed to the passage tracker by startSessionTracking, which also sets it to true.
     */
    private var isFirstLoad = true
    private var isHeaderVisible = true
    /**
     * Header row bindings, set by initHeaderView; every method that touches the header needs
     * initHeaderView to have run first.
     */
    private lateinit var mHeaderBinding: VideoFeedItemBaseBinding
    /**
     * Activity layout bindings, set through the binding property in setContentLayout, which must
     * run before initView.
     */
    private lateinit var mBinding: BaseVideoDetailBinding
    /**
     * 评论列表
     */
    private lateinit var mDynamicCommentAdapter: DynamicCommentAdapter
    private var id = ""
    // set when the picture upload is cancelled from the progress dialog or fails
    private var isUploadCanceled = false
    private var headerView: View? = null
    private var mText: String? = null
    /**
     * True once the header was built with a joke in hand; updateUI rebuilds the header while it is
     * false.
     */
    private var isLoaded = false
    private var isDownloadCallBack = false
    /**
     * Size returned by VideoSizeAdjuster for the header video; its width, height and full flag
     * size the container and the thumbnails.
     */
    private lateinit var videoSizeChanged: VideoSize
    /**
     * Set true when the video is set up, then to whatever loop flag the controller's replay
     * listener reports.
     */
    private var isVideoLooping = false
    private var minVideoHeight = 0
    /**
     * Height of the adjusted header video, recorded by upVideoViewHeight.
     */
    private var commentDialogheight = 0
    private var mPlatformHelper: PlatformHelper3? = null
    private var preCacheLoadingDialog: PreCacheLoadingDialog? = null
    private var replyPosition: Int? = -1
    private var currentReplyPosition = -1
    private var commentSender = ""
    private var selectedCommentPosition: Int? = -1
    private var commentReceiver = ""
    private var replyContent = ""
    private var isReport = false
    /**
     * Whether the last liked comment had godStatus "1"; onItemDeleted reads it to decide whether
     * joke.godComment changes too.
     */
    private var likedCommentIsGod = false
    /**
     * Like direction for the god comment, written only while the header video plays; onItemDeleted
     * adds or removes one thumb by it.
     */
    private var godCommentLiked = false
    private var counts = 0
    private var currentIndex = 0
    private var isFinish = false
    private var isPaused = false
    private var isLoadingMore = false
    private var isCommentPanelShown = false



    // Toggles the title bar between author and center title, and pauses or resumes
    // the header video of type 3 passages when its row leaves or re-enters the screen.
    private val commentScrollListener = object : RecyclerView.OnScrollListener() {
        // Visible range recorded when scrolling stops and used for the payload refresh below.
        private var firstVisiblePosition = 0
        private var lastVisiblePosition = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Beyond 130 pixels of estimated scroll, the toolbar swaps the centre title for the
            // author's avatar and follow button. Example: the row at position 0 with top -140
            // gives an offset of 140, so the avatar shows.
            if (getScrollOffset() > 130) {
                showViews(binding.llAvatarFollow)
                hideViews(binding.tvCenter)
            } else {
                hideViews(binding.llAvatarFollow)
                showViews(binding.tvCenter)
            }
            // Only a video passage has a header player to pause or resume.
            if (sourceType == 3) {
                val layoutManager = binding.rvComments.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // The header is adapter position 0, so the passage counts as on screen while the
                // first visible position is 0 or less; -1 comes back when no row is laid out.
                isHeaderVisible = firstVisibleItemPosition <= 0
                if (isHeaderVisible) {
                    if (!isGodMode()) {
                        setGodMode(true)
                        // Resumes only a pause that this listener caused, not one the user chose.
                        if (isReplyMode()) {
                            LogUtils2.log("DEMO.EXAMPLE  显示头部播放器 并且 重新播放")
                            headerBinding.videoPlayer.resume()
                        }
                    }
                } else if (isGodMode()) {
                    setGodMode(false)
                    LogUtils2.log("DEMO.EXAMPLE  播放器暂停")
                    // Marks the pause as caused by scrolling; both the resume above and onResume
                    // check this flag.
                    setReplyMode(true)
                    headerBinding.videoPlayer.pause()
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val manager = binding.rvComments.layoutManager as LinearLayoutManager
            // Going idle tells the adapter that scrolling stopped and refreshes the visible rows
            // with the stop payload; any other state marks the adapter as scrolling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                commentAdapter.setScrolling(false)
                firstVisiblePosition = manager.findFirstVisibleItemPosition()
                lastVisiblePosition = manager.findLastVisibleItemPosition()
                // With the header on screen the refresh starts after it. The second argument is an
                // item count, so first 0 and last 5 refresh 6 rows from row 1, and first 3 and
                // last 8 refresh 8 rows from row 3.
                if (firstVisiblePosition == 0) {
                    commentAdapter.notifyItemRangeChanged(
                        firstVisiblePosition + 1,
                        lastVisiblePosition + 1,
                        "payload_stop_scrolling"
                    )
                } else {
                    commentAdapter.notifyItemRangeChanged(
                        firstVisiblePosition,
                        lastVisiblePosition,
                        "payload_stop_scrolling"
                    )
                }
            } else {
                commentAdapter.setScrolling(true)
            }
        }
    }


    override fun initData() {
        // A full passage arrives as the Serializable "joke" extra. Without it the passage id and
        // type extras are needed, and with neither the screen finishes.
        joke = intent.getSerializableExtra("joke") as Joke?
        if (joke == null) {
            if (intent.getStringExtra("action_item_passage_id") != null) {
                passageId = intent.getStringExtra("action_item_passage_id")
                sourceType = intent.getIntExtra("action_item_passage_type", -1)
            } else {
                finish()
            }
        } else {
            // With a joke, the passage type comes from it and the scroll row and source list from
            // the extras; the id-only path leaves those two at their defaults.
            sourceType = joke?.passageType ?: -1
            initialScrollPosition = intent.getIntExtra("position", 0)
            channelType = intent.getIntExtra("from", -1)
        }
        selectedCommentIndex = intent.getIntExtra("delete_position", -1)
        // Counts the detail open for the passage type, which is still -1 when only an id arrived
        // without a type extra.
        EventTracker.getInstance().trackDetailTap(this, sourceType)
    }

    override fun setContentLayout() {
        // Assigning through the binding property stores mBinding, which initView and every later
        // method read.
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.component_home_activity_dynamic_detail
        )
    }


    override fun initView() {

        // Order matters: the list and adapter must exist before initHeaderView adds the header to
        // them and before the comment listeners attach, and the follow-button pass needs the
        // header bindings.
        bindListeners()

        initCommentList()

        initHeaderView()

        bindCommentListeners()

        subscribeRxBusEvents()

        bindHeaderVideo()

        updateFollowButtonsVisibility()

    }


    private fun bindHeaderVideo() {
        // Attaches the back-to-top control to the comment list.
        binding.backToTopView.bindRecyclerView(binding.rvComments, 1, false)

    }


    /**
     * A joke for the passage shown here replaces the held one whole, then the bottom counts and
     * the like and forward state are redrawn from it. All three thumb-state events below route here.
     */
    private fun applyJoke(newJoke: Joke) {
        // Events for other passages are dropped by comparing passage ids.
        if (newJoke.passageId != joke?.passageId) return
        joke = newJoke
        updateBottomCounts()
        updateLikeAndForward()

    }

    private fun subscribeRxBusEvents() {
        // The three thumb-state topics all hand their joke to applyJoke.
        RxBus.getDefault().subscribe(
            this,
            "change_list_thumb_state_of_search_passage",
            object : RxBus.Callback<Joke>() {
                override fun onEvent(joke: Joke) {
                    applyJoke(joke)
                }
            })

        RxBus.getDefault().subscribe(
            this,
            "change_list_thumb_state_of_user_publish",
            object : RxBus.Callback<Joke>() {
                override fun onEvent(joke: Joke) {
                    applyJoke(joke)
                }
            })

        RxBus.getDefault().subscribe(
            this,
            "change_list_thumb_state_of_user_thumb",
            object : RxBus.Callback<Joke>() {
                override fun onEvent(joke: Joke) {
                    applyJoke(joke)
                }
            })


        RxBus.getDefault().subscribe(
            this,
            "change_list_state_of_detail_comment",
            object : RxBus.Callback<Joke.Comment>() {
                // Applies counts and replies changed elsewhere to the comment at commentPosition,
                // the one last tapped, which is also the comment the reply screen was opened for.
                override fun onEvent(changedComment: Joke.Comment) {
                    // 列表数据
                    val comment = commentAdapter.getItem(commentPosition)!!
                    // 行号
                    val row = commentPosition + commentAdapter.headerLayoutCount
                    comment.replyCommentList = changedComment.replyCommentList
                    comment.thumbNum = changedComment.thumbNum
                    comment.thumbStatus = changedComment.thumbStatus
                    comment.replyNum = changedComment.replyNum
                    // A payload refresh of that row, then a full refresh of the list.
                    commentAdapter.notifyItemChanged(
                        row,
                        "payload_detail_comment_list_reply"
                    )
                    commentAdapter.notifyDataSetChanged()
                }
            })

        RxBus.getDefault().subscribe(
            this,
            "change_follow_status",
            object : RxBus.Callback<UserFollow>() {
                // Only a change for this passage's author updates its follow status and redraws
                // the follow buttons; this screen's own updateFollowState posts this topic as
                // well.
                override fun onEvent(userFollow: UserFollow) {
                    // 修改按钮状态
                    val userId = userFollow.userId
                    val selfId = joke?.amuseUser?.userId
                    if (userId == selfId) {
                        joke?.amuseUser?.followStatus = userFollow.followStatus
                        updateFollowButtons()
                    }
                }
            })

        RxBus.getDefault().subscribe(
            this,
            "dynamic_detail",

            object : RxBus.Callback<User>() {
                // A changed user replaces the passage author when the ids match, and the author of
                // every loaded comment written by that user.
                override fun onEvent(user: User) {
                    val userId = user.userId
                    val selfId = joke?.amuseUser?.userId
                    if (userId == selfId) {
                        joke?.amuseUser = user
                    }

                    // 适配所有用户
                    for (index in 0 until commentAdapter.data.size) {
                        val userId = user.userId
                        val commentId = commentAdapter.data[index]?.amuseUser?.userId
                        if (userId == commentId) {
                            commentAdapter.data[index]?.amuseUser = user
                        }
                    }
                }

            })
    }


    override fun initListeners() {
        // Each presenter is attached with this activity as its view before any request goes out,
        // and detached again in onDestroy.
        detailPresenter = PassageDetailPresenter().apply { attachView(this@DynamicDetailActivity) }
        reportPresenter = ReportPresenter().apply { attachView(this@DynamicDetailActivity) }
        userPresenter = FollowPresenter().apply { attachView(this@DynamicDetailActivity) }
        recommendReporter = RecommendReporter().apply { attachView(this@DynamicDetailActivity) }
        listPresenter = PassageListPresenter().apply { attachView(this@DynamicDetailActivity) }
        // Without a joke this requests only the passage detail; with one it loads comment page 1,
        // and the next call also requests the detail.
        loadFirstPage()
        requestPassageDetailIfLoaded()
    }


    /**
     * Reloads comments from page 1. The passage detail is only requested when no joke is held yet;
     * its comments are then loaded by loadFirstPage once it arrives.
     */
    private fun loadFirstPage() {
        if (joke == null) {
            detailPresenter?.loadPassageDetail(passageType = sourceType, passageId = passageId)
            return
        }
        page = 1
        // A joke without a passage id sends "".
        detailPresenter?.loadComments(passageType = sourceType, passageId = joke?.passageId ?: "", page = page)
    }

    private fun loadNextPage() {
        // Called by the adapter's load-more listener; the page moves forward before the request.
        page++
        detailPresenter?.loadComments(passageType = sourceType, passageId = joke?.passageId ?: "", page = page)
    }

    private fun updateFollowButtonsVisibility() {
        // With no author known nothing changes; when the author is the current user all three
        // follow buttons hide, otherwise they show.
        joke?.amuseUser?.let {
            val hideMySelf =  User.getInstance().userId == joke?.amuseUser?.userId
            if (hideMySelf) {
                hideViews(mBinding.baseBtn)
                hideViews(mBinding.videoBaseBtn)
                hideViews(mHeaderBinding.baseBtn)
            }else{
                showViews(mBinding.baseBtn)
                showViews(mBinding.videoBaseBtn)
                showViews(mHeaderBinding.baseBtn)
            }


        }
    }

    private fun updateBottomCounts() {


        // A count formatting to "0" shows the fixed label instead of a number. Example: forwardNum
        // null or 0 shows the label; 12 shows the formatted 12.
        mHeaderBinding.llBottom.tvRetransmission.text = if(NumberFormatter2.formatNumber(joke?.forwardNum ?:0) =="0") "转发"
        else NumberFormatter2.formatNumber(joke?.forwardNum ?:0)

        mHeaderBinding.llBottom.tvComment.text =  if(NumberFormatter2.formatNumber(joke?.commentNum ?:0) =="0") "评论"
        else NumberFormatter2.formatNumber(joke?.commentNum ?:0)

        mHeaderBinding.llBottom.tvLike.text =  if(NumberFormatter2.formatNumber(joke?.thumbNum ?:0) =="0") "点赞"
        else NumberFormatter2.formatNumber(joke?.thumbNum ?:0)

        // thumbStatus "1" marks the passage as liked by the current user.
        mHeaderBinding.llBottom.tvLike.isSelected = joke?.thumbStatus == "1"
        mHeaderBinding.llBottom.ivLike.isChecked = joke?.thumbStatus == "1"
    }


    private fun updateLikeAndForward() {


        // Same counts for the activity-level like and forward, where zero shows empty text instead
        // of a label.
        mBinding.tvLike.text = if(NumberFormatter2.formatNumber(joke?.thumbNum ?:0) =="0") "" else  NumberFormatter2.formatNumber(joke?.thumbNum ?:0)
        mBinding.tvLike.isSelected = joke?.thumbStatus == "1"
        mBinding.ivLike.isChecked = joke?.thumbStatus == "1"
        mBinding.tvRetransmission.text =  if(NumberFormatter2.formatNumber(joke?.forwardNum ?:0) =="0") "" else  NumberFormatter2.formatNumber(joke?.forwardNum ?:0)

    }


    private fun bindListeners() {

        // Both follow buttons behave alike: a logged-in tap toggles the follow, otherwise the
        // login check opens with a DataMap carrying the login enum for following from the detail
        // page.
        mBinding.baseBtn.setOnButtonClickListener(object : ButtonCallBack {

            override fun onTap() {
                if (User.isLogin()) {
                    onFollowClick(this@DynamicDetailActivity)
                } else {
                    val dataMap = DataMap()
                    dataMap.objectMap["action_item_login_enum"] =
                        LoginEnum.TYPE_XIANGQINGY_GUANZHU_DLCG.state
                    Navigator.getInstance().checkLoginWithData(dataMap)
                }

            }
        })

        mBinding.videoBaseBtn.setOnButtonClickListener(object : ButtonCallBack {

            override fun onTap() {
                if (User.isLogin()) {
                    onFollowClick(this@DynamicDetailActivity)
                } else {
                    val dataMap = DataMap()
                    dataMap.objectMap["action_item_login_enum"] =
                        LoginEnum.TYPE_XIANGQINGY_GUANZHU_DLCG.state
                    Navigator.getInstance().checkLoginWithData(dataMap)
                }

            }
        })

        mBinding.icVideoBack.setOnClickListener {
            finish()
        }
        mBinding.icBack.setOnClickListener {
            finish()
        }

        // These avatars and texts are read from the joke at call time; updateUI calls this method
        // again so they fill in after a late-loaded joke.
        ImageLoader.getInstance().displayAvatar(
            this,
            joke?.amuseUser,
            mBinding.ivAvatar
        )

        mBinding.ivAvatar.setOnClickListener {
            joke?.amuseUser?.let {
                Navigator.getInstance()
                    .openUserHome(this, it)
            }
        }

        ImageLoader.getInstance().displayAvatar(
            this,
            joke?.amuseUser,
            mBinding.ivVideoAvatar
        )

        mBinding.ivVideoAvatar.setOnClickListener {
            joke?.amuseUser?.let {
                Navigator.getInstance()
                    .openUserHome(this, it)
            }
        }

        // Placeholder nickname while no joke is held.
        mBinding.title.text = joke?.amuseUser?.nickname ?: "昵称加载中"
        mBinding.subtitle.text = TimeHelper.formatTimeAgo(joke?.updateTime)


        mBinding.videoTitle.text = joke?.amuseUser?.nickname ?: "昵称加载中"
        mBinding.videoSubtitle.text = TimeHelper.formatTimeAgo(joke?.updateTime)

        // The share icon opens the share panel, logs the event and reports a share to the
        // recommend reporter before any platform is chosen.
        mBinding.icShare.setOnClickListener {
            onShareClick(this@DynamicDetailActivity)

            MobclickAgent.onEvent(this@DynamicDetailActivity, "xqysshare")

            onForwardClick(this@DynamicDetailActivity)
        }


        updateLikeAndForward()


        // Swallows taps on the comment area.
        mBinding.commentArea.setOnClickListener { }
        // Tapping the input hint opens the comment dialog and logs the event.
        mBinding.inputHint.setOnClickListener {
            onPublishClick(this@DynamicDetailActivity)
            MobclickAgent.onEvent(this@DynamicDetailActivity, "xqypublish")
        }

        // Both forward views report a share first and then open the share panel.
        mBinding.retransmissionIcon.setOnClickListener {
            onForwardClick(this@DynamicDetailActivity)
            onShareClick(this@DynamicDetailActivity)
            MobclickAgent.onEvent(this@DynamicDetailActivity, "xqyxshare")
        }

        mBinding.retransmissionLayout.setOnClickListener {
            onForwardClick(this@DynamicDetailActivity)
            onShareClick(this@DynamicDetailActivity)
            MobclickAgent.onEvent(this@DynamicDetailActivity, "xqyxshare")
        }
    }




    private fun setListener() {
        mDynamicCommentAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Runs first for every child tap, so commentPosition and selectedComment name the
                // tapped comment; position is the data index, without the header offset.
                selectComment(position)
                when (view.id) {
                    // Marks the comment as a god comment for logged-in users; a logged-out tap
                    // does nothing.
                    R.id.tv_send_god -> {
                        if (User.isLogin()) {
                            detailPresenter?.markGodComment(User.currentUser().userId, mDynamicCommentAdapter.data[position].id!!, 1)
                        }
                    }
                    R.id.iv_avatar, R.id.iv_video_avatar, R.id.tv_name -> Navigator.instance.openUserHome(this@DynamicDetailActivity, mDynamicCommentAdapter.data[position].amuseUser!!)
                    R.id.ll_like, R.id.iv_like -> {
                        if (User.isLogin()) {
                            // The like view is looked up by adapter row, which is the data index
                            // plus the header count.
                            val button = mDynamicCommentAdapter.getViewByPosition(
                                position + mDynamicCommentAdapter.headerLayoutCount,
                                R.id.iv_like
                            ) as SparkButton
                            val comment = mDynamicCommentAdapter.data[position] as Joke.Comment
                            // Optimistic toggle before the request: "1" with 5 thumbs becomes "0"
                            // with 4, and "0" with 5 becomes "1" with 6; a null count stays null.
                            val currentLike = comment.thumbStatus == "1"
                            comment.thumbStatus = if (currentLike) "0" else "1"
                            comment.thumbNum = if (currentLike) comment.thumbNum?.minus(1) else comment.thumbNum?.plus(1)
                            button.isChecked = !currentLike
                            mDynamicCommentAdapter.notifyItemChanged(
                                position + mDynamicCommentAdapter.headerLayoutCount,
                                "payload_joke_list_pick_comment_like_action"
                            )

                            //更换播放器神评模式
                            updateGodMode(comment.godStatus == "1")
                            //当前正在播放的视频
                            if (isPlaying()) {
                                // The like direction is recorded only while the header video
                                // plays; otherwise the last recorded direction stays.
                                updateGodModeFlag(!currentLike)
                            }
                            // The position travels with the request so the result handler can
                            // report the like of the same comment.
                            detailPresenter?.thumbsUp2Comment(
                                getPassageType(),
                                comment.id ?: "",
                                User.currentUser().userId,
                                position
                            )
                        } else {
                            showLoginPrompt()
                        }
                        // The event is logged whether or not the user is logged in.
                        MobclickAgent.onEvent(this@DynamicDetailActivity, "xqypllike")
                    }
                    R.id.expand_tv, R.id.root -> {
                        val comment = mDynamicCommentAdapter.data[position] as Joke.Comment
                        // Opens the reply screen for this comment; its changes come back through
                        // the detail-comment RxBus topic.
                        Navigator.instance.openCommentReply(
                            this@DynamicDetailActivity,
                            getPassageType(),
                            joke?.passageId ?: "",
                            joke?.channelId ?: "",
                            joke?.amuseUser?.userId ?: "",
                            comment
                        )
                    }

                    R.id.layout_reply_comment, R.id.reply_num -> {
                        val comment = mDynamicCommentAdapter.data[position] as Joke.Comment
                        if (comment.replyNum > 0) {//有多条回复,进子评论详情
                            Navigator.instance.openCommentReply(
                                this@DynamicDetailActivity,
                                getPassageType(),
                                joke?.passageId ?: "",
                                joke?.channelId ?: "",
                                joke?.amuseUser?.userId ?: "",
                                comment
                            )
                        } else {
                            // With no replies yet the reply is written here: the target comment's
                            // index, author and id are stored, the mode switches to reply, then
                            // the comment dialog opens.
                            setReplyPosition(position)
                            setReplyUser(comment.amuseUser?.userId ?: "")
                            setReplyCommentId(comment.id ?: "")
                            setReplyType("2")
                            toggleCommentInput()
                        }
                    }
                }
            }
        })
        // Long-press opens the copy, report or delete menu for logged-in users; returning false
        // leaves the event unconsumed.
        mDynamicCommentAdapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int): Boolean {
                val comment = mDynamicCommentAdapter.data[position] as Joke.Comment
                if (User.isLogin()) {
                    openCommentMenu(comment, position)
                } else {
                    Navigator.instance.checkLogin()
                }
                return false
            }
        })
    }

    private fun dismissCommentDialog() {
        // Clearing the field makes the next showCommentDialog build a new dialog.
        if (commentDialog != null) {
            commentDialog?.dismissDialog()
            commentDialog = null
        }
    }

    private fun showCommentMenu(comment: Joke.Comment, position: Int) {
        val content = comment.content
        val userId = comment.amuseUser?.userId
        // A comment without an author id gets no menu.
        if (userId.isNullOrEmpty()) return
        //点击的是自己的评论
        val menu = CopyPopup(this)
        // The user's own comment offers delete only; another user's comment offers copy when it
        // has text, and delete is hidden.
        if (userId.equals(User.currentUser().userId)) {
            menu.setDeleteVisible(true)
            menu.setReportVisible(false)
            menu.setCopyVisible(false)
        } else {
            if (content.isNullOrEmpty()) menu.setCopyVisible(false)
            else menu.setCopyVisible(true)
            menu.setDeleteVisible(false)

        }
        menu.setCopyListener(object : CopyMenuListener {
            override fun onDelete() {
                requestDeleteComment(position)
            }

            override fun onReport() {
                reportComment(comment.id ?: "", ReportType.REPORT_COMMENT.state)
            }

            override fun onCopy() {
                copyCommentText(content)
                MobclickAgent.onEvent(this@DynamicDetailActivity, "xqychanganjubao")
                menu.dismiss()
            }
        })
        // The menu anchors on the comment's root view, found by adapter row, and is shown from a
        // runnable posted on that view.
        val root = mDynamicCommentAdapter.getViewByPosition(position + mDynamicCommentAdapter.headerLayoutCount, R.id.root) as RelativeLayout
        root.post { menu.showAsDropDown(root) }
    }

    private fun showDeleteDialog(position: Int) {
        MobclickAgent.onEvent(this, "xqychanganjubao")
        // Here the negative button confirms the delete and the positive button cancels.
        BaseDialog(this).setTitle("是否删除这条评论")
            .setNegativeButton("确认") { dialogInterface, _ ->
                dialogInterface.dismiss()
                // The comment is read by position when the user confirms, not when the dialog
                // opened.
                val item = mDynamicCommentAdapter.getItem(position)!! as Joke.Comment
                detailPresenter?.deleteComment(
                    getPassageType(),
                    item.id ?: "",
                    User.currentUser().userId, position
                )
            }
            .setPositiveButton("取消", { dialog, _ -> dialog.dismiss() })
            .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.gray_light))
            .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.blue_37abfe))
            .show3()
    }

    private fun initCommentList() {
        val manager = LinearLayoutManager(this)
        mBinding.rvComments.setLayoutManager(manager)
        // Starts with no data; the first comment page fills it.
        mDynamicCommentAdapter = DynamicCommentAdapter(null)
        mBinding.rvComments.setAdapter(mDynamicCommentAdapter)
        // Reaching the end of the list loads the next page; setPreLoadNumber(3) starts that load
        // when 3 items remain before the end.
        mDynamicCommentAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadNextPage()
            }
        }, mBinding.rvComments)
        mDynamicCommentAdapter.setLoadMoreView(LoadMoreFooterView())
        mDynamicCommentAdapter.setPreLoadNumber(3)//item 警戒线

        //空视图
        mBinding.llEmpty.emptyPageImage.setImageResource(R.drawable.img_follow_empty)
        mBinding.llEmpty.emptyPageText.text = resources.getString(R.string.empty_content_null)
    }

    fun setGodMode(godMode: Boolean) {
        this.godMode = godMode
    }

    fun isGodMode(): Boolean {
        return godMode
    }

    fun setReplyMode(mode: Boolean) {
        // The reply-mode flag is stored in isFollowing.
        isFollowing = mode
    }

    fun isReplyMode(): Boolean {
        return isFollowing
    }

    fun getScrollOffset(): Int {
        // Estimates the scroll distance by assuming every row above the first visible one has that
        // row's height. Example: position 2, height 300 and top -50 give 650; at position 0 it is
        // just -top.
        val linearLayoutManager = mBinding.rvComments.layoutManager as LinearLayoutManager
        val position = linearLayoutManager.findFirstVisibleItemPosition()
        val firstChildView = linearLayoutManager.findViewByPosition(position)
        if (firstChildView != null) {
            val itemHeight = firstChildView.height
            return position * itemHeight - firstChildView.top
        }
        return 0
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            // A failing touch dispatch is reported as unhandled
        }
        return false
    }



    private fun createCommentDialog() {
        // The dialog reports either a submit, with the text and the picked picture URIs, or the
        // opening of the picture picker.
        commentDialog = CommentDialog(object : CommentDialog.Callback {
            override fun onCommentSubmitted(inputText: String, uris: List<Uri>) {
                if (User.isLogin()) {
                    MobclickAgent.onEvent(this@DynamicDetailActivity, "xiangqing_tjpl")
                    commentContent = inputText
                    // 关闭对话框
                    commentDialog?.dismissDialog()

                    // With pictures, the progress dialog opens with a cancel button, the upload
                    // manager is built if needed, and the comment or reply is sent from the upload
                    // callbacks once every picture is up.
                    if (uris.isNotEmpty()) {
                        showSubmittingDialog(uris)
                        if (uploadManager == null) {
                            initUploadManager()
                        }
                        // "1" posts a comment on the passage. Any other value replies to the
                        // comment identified by replyCommentId.
                        if (commentType == "1") {
                            uploadCommentImages(uris)
                        } else {
                            uploadReplyImages(uris)
                        }
                    } else {
                        // Text-only submits need non-blank text; a blank one shows a toast and
                        // returns before the mode is set back to "1".
                        if (commentContent.trim().isEmpty()) {
                            CustomToast(this@DynamicDetailActivity)
                                .setTitle(getString(R.string.component_home_content_can_not_null))
                                .show()

                            return
                        } else {
                            showSubmittingDialog(uris)
                        }
                        LogUtils2.log("commentType  $commentType")
                        // Text-only content is sent trimmed, either as a comment on the passage or
                        // as a reply to replyCommentId and replyUserId.
                        if (commentType == "1") detailPresenter?.comment(
                            passageType,
                            joke?.passageId ?: "",
                            User.current().userId,
                            joke?.amuseUser?.userId.orEmpty(), commentContent.trim()
                        ) else detailPresenter?.replyComment(
                            passageType,
                            joke?.passageId ?: "", replyCommentId,
                            User.current().userId,
                            joke?.amuseUser?.userId.orEmpty(), replyUserId,
                            commentContent.trim()
                        )
                    }
                    // After a submit the dialog goes back to commenting on the passage, even while
                    // picture uploads still run; those already chose their path above.
                    setCommentType("1")
                } else {
                    // Logged-out submits open the login check tagged for publishing from the
                    // detail page.
                    val dataMap = DataMap()
                    dataMap.objectMap["action_item_login_enum"] =
                        LoginEnum.TYPE_XIANGQINGY_FABU_DLCG.state
                    Navigator.getInstance().checkLoginWithData(dataMap)
                }
            }

            override fun onPicturePickerOpened() {
                // The upload token is requested as soon as the picker opens, and onTokenLoaded
                // stores it for the uploads.
                detailPresenter?.fetchQiniuToken("sd-cms-passage-img")

                MobclickAgent.onEvent(this@DynamicDetailActivity, "xqypicture")
            }
        })
    }

    private fun uploadCommentImages(uris: List<Uri>) {
        // Each batch starts from an empty URL list.
        mSelectedIds.clear()
        for (uri in uris) {
            val realFilePath =
                FileHelper.getRealFilePathFromUri(this, uri)
            // Each picture is uploaded under buildUploadKey plus its index in the list; indexOf
            // returns the first match, so a URI picked twice gets one suffix.
            if (!realFilePath.isNullOrEmpty()) {
                // Uploads with the stored token. The UploadOptions cancellation signal reads
                // isUploadCanceled, so cancelUploads also stops uploads still in flight.
                uploadManager?.put(
                    realFilePath, buildUploadKey() + "_" + uris.indexOf(uri), AppPrefs.getInstance().getQiniuToken(),
                    UpCompletionHandler { key: String?, info: ResponseInfo, res: JSONObject? ->
                        if (info.isOK) {
                            // A successful upload adds its public URL, the image base URL plus the
                            // key. Example: with 3 pictures, the third success brings the size to
                            // 3 and sends the comment with all three URLs.
                            mSelectedIds.add(DomainConfig.imageBaseUrl() + key)
                            // submit once every picture has been uploaded
                            if (mSelectedIds.size == uris.size && !isUploadCanceled) {
                                loadingDialog?.setContent(getString(R.string.component_home_submitting))
                                detailPresenter?.comment(
                                    passageType,
                                    joke?.passageId ?: "",
                                    User.current().userId,
                                    joke?.amuseUser?.userId.orEmpty(),
                                    commentContent,
                                    mSelectedIds
                                )
                            }
                        } else if (!isUploadCanceled) {
                            // The first failure cancels the whole batch and shows the error;
                            // failures after a cancel stay silent.
                            cancelUploads()
                            showToast(info.error ?: "")
                        }
                    },
                    UploadOptions(
                        null,
                        null,
                        false,
                        null
                    ) { isUploadCanceled }
                )
            } else if (!isUploadCanceled) {
                // A picture whose file path cannot be resolved cancels the batch before the
                // remaining pictures go out.
                cancelUploads()
            }
        }
    }

    /**
     * Same batch upload as uploadCommentImages, but the finished batch is sent as a reply to
     * replyCommentId for replyUserId.
     */
    private fun uploadReplyImages(uris: List<Uri>) {
        mSelectedIds.clear()
        for (uri in uris) {
            val realFilePath =
                FileHelper.getRealFilePathFromUri(this, uri)
            if (!realFilePath.isNullOrEmpty()) {
                uploadManager?.put(
                    realFilePath, buildUploadKey() + "_" + uris.indexOf(uri), AppPrefs.getInstance().getQiniuToken(),
                    UpCompletionHandler { key: String?, info: ResponseInfo, res: JSONObject? ->
                        if (info.isOK) {
                            mSelectedIds.add(DomainConfig.imageBaseUrl() + key)
                            // submit once every picture has been uploaded
                            if (mSelectedIds.size == uris.size && !isUploadCanceled) {
                                loadingDialog?.setContent(getString(R.string.component_home_submitting))
                                detailPresenter?.replyComment(
                                    passageType, joke?.passageId ?: "", replyCommentId, User.current().userId, joke?.amuseUser?.userId.orEmpty(), replyUserId, commentContent.trim(), mSelectedIds
                                )
                            }
                        } else if (!isUploadCanceled) {
                            cancelUploads()
                            showToast(info.error ?: "")
                        }
                    },
                    UploadOptions(
                        null,
                        null,
                        false,
                        null
                    ) { isUploadCanceled }
                )
            } else if (!isUploadCanceled) {
                cancelUploads()
            }
        }
    }

    /**
     * Stops the pending picture uploads, which blocks their submit, and closes the progress dialog.
     */
    private fun cancelUploads() {
        // The flag is checked by the upload callbacks and by the UploadOptions cancellation
        // signal; only showSubmittingDialog clears it, when a new picture submission starts.
        isUploadCanceled = true
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Example: userId "42" at 1700000000000 ms gives "42/comment/img/42_1700000000000"
     * (File.separator is "/" on Android). The uploads append each picture's index, as several go
     * up within one millisecond.
     */
    private fun buildUploadKey(): String {
        return  User.current().userId +
                File.separator +
                "comment" + File.separator +
                "img" + File.separator +
                User.current().userId + "_" + System.currentTimeMillis()
    }


    private fun initUploadManager() {
        // Uploads in 512 KiB chunks for files above 1 MiB, over HTTPS, with a 10-second connect
        // and 20-second response timeout, to the fixed zone0 region.
        val config = Configuration.Builder()
            .chunkSize(512 * 1024)
            .putThreshhold(1024 * 1024)
            .connectTimeout(10)
            .useHttps(true)
            .responseTimeout(20)
            .zone(FixedZone.zone0)
            .build()

        uploadManager = UploadManager(config)
    }


    private fun showSubmittingDialog(list: List<Uri>) {
        // A text-only submit gets a dialog with the submitting text whose button only closes it; a
        // picture submit clears the cancel flag first, and its button cancels the uploads.
        if (list.isEmpty()) {
            loadingDialog = UploadProgressDialog(this, getString(R.string.component_home_submitting), View.OnClickListener {
                loadingDialog?.dismiss()
                loadingDialog = null
            })
        } else {
            isUploadCanceled = false
            loadingDialog = UploadProgressDialog(this, View.OnClickListener { cancelUploads() })
        }
        loadingDialog?.show()
    }

    private fun updateHeaderVerifiedIcon(user: User?) {
        val mark = user?.mark
        val tagName = user?.tagName
        // Mark 1 shows the yellow badge and 2 the red one; any other value, or no user, hides it.
        when (mark) {
            1 -> {
                showViews(mHeaderBinding.ivAvatarV)
                ImageLoader.getInstance().load(
                    this,
                    R.drawable.ic_v_yellow_normal,
                    mHeaderBinding.ivAvatarV
                )
            }

            2 -> {
                showViews(mHeaderBinding.ivAvatarV)
                ImageLoader.getInstance().load(
                    this,
                    R.drawable.ic_v_red_normal,
                    mHeaderBinding.ivAvatarV
                )
            }

            else -> {
                hideViews(mHeaderBinding.ivAvatarV)
            }
        }

        // The name tag shows only when the user has a non-empty tagName.
        if (tagName.isNullOrEmpty()) {
            mHeaderBinding.tvNameTag.visibility = View.GONE
        } else {
            mHeaderBinding.tvNameTag.visibility = View.VISIBLE
            mHeaderBinding.tvNameTag.setText(tagName)
        }
    }

    private fun updateToolbarVerifiedIcon(user: User?) {
        val mark = user?.mark
        // Same badge choice for the toolbar avatar, without the name tag.
        when (mark) {
            1 -> {
                showViews(mBinding.toolbarIvAvatarV)
                ImageLoader.getInstance().load(
                    this,
                    R.drawable.ic_v_yellow_normal,
                    mBinding.toolbarIvAvatarV
                )
            }

            2 -> {
                showViews(mBinding.toolbarIvAvatarV)
                ImageLoader.getInstance().load(
                    this,
                    R.drawable.ic_v_red_normal,
                    mBinding.toolbarIvAvatarV
                )
            }

            else -> {
                hideViews(mBinding.toolbarIvAvatarV)
            }
        }
    }



    /**
     * 初始化头
     */
    private fun initHeaderView() {
        // Inflated unattached and added as the adapter's first header at the end; when no joke is
        // held yet its texts stay empty and no passage-type layout is chosen.
        val view = View.inflate(this, R.layout.component_home_dynamic_comment_header, null)
        mHeaderBinding = DataBindingUtil.bind<VideoFeedItemBaseBinding>(view)!!
        updateHeaderVerifiedIcon(joke?.amuseUser)
        updateToolbarVerifiedIcon(joke?.amuseUser)
        // Logged-in taps toggle the follow; others open the login check tagged for following from
        // the detail page.
        mHeaderBinding.btnFollow.setOnButtonClickListener(object : ButtonCallBack {
            override fun onTap() {
                if (User.isLogin()) {
                    changeFollowState()
                } else {
                    val dataMap = DataMap()
                    val objectMap = dataMap.objectMap
                    objectMap["action_item_login_enum"] =
                        LoginEnum.TYPE_XIANGQINGY_GUANZHU_DLCG.state
                    Navigator.getInstance().checkLoginWithData(dataMap)
                }
            }
        })
        ImageLoader.getInstance().loadAvatar(this, joke?.amuseUser, mHeaderBinding.ivAvatarHost)
        mHeaderBinding.ivAvatarHost.setOnClickListener {
            if (joke != null) {
                if (joke?.amuseUser != null) {
                    Navigator.getInstance().openUserHome(this, joke?.amuseUser!!)
                }
            }
        }
        mHeaderBinding.tvNameHost.text = joke?.amuseUser?.nickname

        // Passage text is hidden when empty.
        if (joke?.content.isNullOrEmpty()) {
            mHeaderBinding.tvHost.visibility = View.GONE
        } else {
            mHeaderBinding.tvHost.visibility = View.VISIBLE
            mHeaderBinding.tvHost.text = joke?.content
        }
        updateBottomCounts()
        // Creates the panel if needed and shows it; showShareDialog itself does nothing without a
        // source type and a passage id.
        mHeaderBinding.llBottom.llShare.setOnClickListener {
            initShareDialog()
            showShareDialog()
            MobclickAgent.onEvent(this, "xqzcshare")
        }

        mHeaderBinding.llBottom.llComment.setOnClickListener {
            MobclickAgent.onEvent(this, "xqycomment")
            showCommentInput()
        }

        // Four like handlers, two in the header bar and two at activity level, share one
        // optimistic toggle: thumbStatus flips, the count moves by one, both bars redraw, and the
        // request carries the new status. Example: "0" with 9 thumbs becomes "1" with 10, the
        // animation plays, and "1" is sent.
        mHeaderBinding.llBottom.llLike.setOnClickListener {
            if (User.isLogin()) {
                val checked = joke?.thumbStatus == "1"
                joke?.thumbStatus = if (checked) "0" else "1"
                joke?.run {
                    // A null thumb count stays null, and both labels then read as zero.
                    thumbNum = if (checked) joke?.thumbNum?.minus(1) else joke?.thumbNum?.plus(1)
                }
                mHeaderBinding.llBottom.ivLike.isChecked = !checked
                if (!checked) {
                    mHeaderBinding.llBottom.ivLike.playAnimation()
                }
                mHeaderBinding.llBottom.tvLike.isSelected = !checked
                // The header label falls back to the like word at zero; the activity-level label
                // falls back to empty text.
                mHeaderBinding.llBottom.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    "点赞"
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }

                mBinding.ivLike.isChecked = !checked
                mBinding.tvLike.isSelected = !checked
                mBinding.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    ""
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }
                detailPresenter?.thumbsUp2Joke(
                    passageType,
                    joke?.passageId ?: "",
                    User.getUser().userId,
                    joke?.thumbStatus ?: "0"
                )
            } else {
                val dataMap = DataMap()
                val objectMap = dataMap.objectMap
                objectMap["action_item_login_enum"] =
                    LoginEnum.TYPE_XIANGQINGY_DAINZAN_DLCG.state
                Navigator.getInstance().checkLoginWithData(dataMap)
            }

            // The event is logged on every header-bar tap, logged in or not.
            MobclickAgent.onEvent(this, "Xiangqingy_dainzan")
        }
        mHeaderBinding.llBottom.ivLike.setOnClickListener {
            if (User.isLogin()) {
                val checked = joke?.thumbStatus == "1"
                joke?.thumbStatus = if (checked) "0" else "1"
                joke?.run {
                    thumbNum = if (checked) joke?.thumbNum?.minus(1) else joke?.thumbNum?.plus(1)
                }
                mHeaderBinding.llBottom.ivLike.isChecked = !checked
                if (!checked) {
                    mHeaderBinding.llBottom.ivLike.playAnimation()
                }
                mHeaderBinding.llBottom.tvLike.isSelected = !checked
                mHeaderBinding.llBottom.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    "点赞"
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }

                mBinding.ivLike.isChecked = !checked
                mBinding.tvLike.isSelected = !checked
                mBinding.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    ""
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }
                detailPresenter?.thumbsUp2Joke(
                    passageType,
                    joke?.passageId ?: "",
                    User.getUser().userId,
                    joke?.thumbStatus ?: "0"
                )
            } else {
                val dataMap = DataMap()
                val objectMap = dataMap.objectMap
                objectMap["action_item_login_enum"] =
                    LoginEnum.TYPE_XIANGQINGY_DAINZAN_DLCG.state
                Navigator.getInstance().checkLoginWithData(dataMap)
            }
            MobclickAgent.onEvent(this, "Xiangqingy_dainzan")
        }
        // Activity-level like: animates its own icon and sends logged-out users to the plain login
        // check, without a login enum.
        mBinding.ivLike.setOnClickListener {
            if (User.isLogin()) {
                val checked = joke?.thumbStatus == "1"
                joke?.thumbStatus = if (checked) "0" else "1"
                joke?.run {
                    thumbNum = if (checked) joke?.thumbNum?.minus(1) else joke?.thumbNum?.plus(1)
                }
                mHeaderBinding.llBottom.ivLike.isChecked = !checked

                mHeaderBinding.llBottom.tvLike.isSelected = !checked
                mHeaderBinding.llBottom.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    "点赞"
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }

                mBinding.ivLike.isChecked = !checked
                if (!checked) {
                    mBinding.ivLike.playAnimation()
                }
                mBinding.tvLike.isSelected = !checked
                mBinding.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    ""
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }
                detailPresenter?.thumbsUp2Joke(
                    passageType,
                    joke?.passageId ?: "",
                    User.getUser().userId,
                    joke?.thumbStatus ?: "0"
                )
            } else {
                goLogin()
            }
        }
        mBinding.llLike.setOnClickListener{
            if (User.isLogin()) {
                val checked = joke?.thumbStatus == "1"
                joke?.thumbStatus = if (checked) "0" else "1"
                joke?.run {
                    thumbNum = if (checked) joke?.thumbNum?.minus(1) else joke?.thumbNum?.plus(1)
                }
                mHeaderBinding.llBottom.ivLike.isChecked = !checked

                mHeaderBinding.llBottom.tvLike.isSelected = !checked
                mHeaderBinding.llBottom.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    "点赞"
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }

                mBinding.ivLike.isChecked = !checked
                if (!checked) {
                    mBinding.ivLike.playAnimation()
                }
                mBinding.tvLike.isSelected = !checked
                mBinding.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    ""
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }
                detailPresenter?.thumbsUp2Joke(
                    passageType,
                    joke?.passageId ?: "",
                    User.getUser().userId,
                    joke?.thumbStatus ?: "0"
                )
            } else {
                goLogin()
            }
        }
        // 按动态类型切换布局：3 视频，2 图片列表，1 纯文本
        when (joke?.passageType) {
            3 -> {
                // A video passage hides the picture list and both activity-level author bars, and
                // shows the video container in the header.
                mHeaderBinding.rvHost.visibility = View.GONE
                mBinding.llHeader.visibility = View.GONE
                mBinding.llVideoAvatarFollow.visibility = View.GONE
                mHeaderBinding.rlVideo.visibility = View.VISIBLE
                setupVideoView()
            }
            2 -> {
                // A picture passage hides the activity-level author bar and fills the picture
                // list.
                mBinding.llHeader.visibility = View.GONE
                mHeaderBinding.rvHost.visibility = View.VISIBLE
                setupImageList()
            }
            1 -> {
                // A text passage shows neither pictures nor video.
                mBinding.llHeader.visibility = View.GONE
                mHeaderBinding.rvHost.visibility = View.GONE
            }
        }
        // As the first header the passage row is adapter position 0, which is why comment rows sit
        // at their data index plus headerLayoutCount.
        mDynamicCommentAdapter.addHeaderView(view)
        // A header built before the joke arrived is built again by updateUI.
        isLoaded = joke != null
    }

    
    
    private fun upVideoViewHeight() {
        // The heights are read 200 ms later, once the bars have had time to lay out.
        mBinding.llHeader.postDelayed({
            setHeaderHeight(mBinding.llHeader.height)
            setVideoAvatarFollowHeight(mBinding.llVideoAvatarFollow.height)
        }, 200)
        if (controller != null) {
            // Reports watched whole seconds when secInt reaches used in whole seconds. Example:
            // secInt 15400 and used 15000 give 15 ≥ 15, so "15" is reported.
            controller!!.setVideoPlayProgressChangedListener { secInt, used ->
                if (secInt / 1000 >= used / 1000) {
                    trackProgress((used / 1000).toString())
                }
            }
        }
        minVideoHeight = resources.getDimensionPixelSize(R.dimen.space_213_5)
        LogUtils2.log("upVideoViewHeight--minHeight：$minVideoHeight")
        val maxWidth = resources.getDimensionPixelSize(R.dimen.space_375)
        // Width and height prefer orignWidth and orignHeight, then the plain size, then maxWidth;
        // with no size at all the video is treated as a maxWidth square.
        val width = joke?.videoInfo?.orignWidth?.toInt()
                ?: ( joke?.videoInfo?.width?.toInt() ?: maxWidth)
        val height = joke?.videoInfo?.orignHeight?.toInt()
                ?: ( joke?.videoInfo?.height?.toInt() ?: maxWidth)
        LogUtils2.log("upVideoViewHeight--height：$height")
        val size = VideoSize(width, height, maxWidth)
        // The adjusted size sets the container, the screen scale mode (3 when full, 0 otherwise)
        // and the thumbnails; adjustSize must return non-null.
        videoSizeChanged = VideoSizeAdjuster.adjustSize(size)!!
        isVideoLooping = true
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
        // A new controller is created on every call and replaces the one held.
        controller = CustomVideoController(this)
        controller?.setSurfaceViewOrientation(videoSizeChanged.isLandscape)
        controller?.setImmersionBarWhenStopFullScreen(false)
        // When not full, the header thumbnail shows the first frame at the adjusted size, with ""
        // when there is no first-frame URL.
        if (!videoSizeChanged.isFull) {
            val imageUrl = if (joke == null || joke?.videoInfo == null || joke?.videoInfo?.firstFrameUrl == null) "" else joke?.videoInfo?.firstFrameUrl!!
            ImageLoader.getInstance().loadImage(this, imageUrl, mHeaderBinding.ivThumb)
            val fl1Layout = mHeaderBinding.ivThumb.layoutParams
            fl1Layout.width = videoSizeChanged.width
            fl1Layout.height = videoSizeChanged.height
            mHeaderBinding.ivThumb.layoutParams = fl1Layout
        }
        // When full, the controller thumbnail fills its parent; otherwise it takes the thumb size
        // of the unadjusted VideoSize.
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
        // Requires a first-frame URL and a controller thumbnail; either one missing throws here.
        ImageLoader.getInstance().loadFrame(this, joke?.videoInfo?.firstFrameUrl!!, controller?.getThumb()!!)
        mHeaderBinding.videoPlayer.setProgressManager(MemoryProgressManager())
        mHeaderBinding.videoPlayer.addToVideoViewManager()
        // Uses IjkPlayer with its default options plus the enable-accurate-seek option.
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
        // Share from the player: the platform is stored and reported, then the presenter's share
        // request follows; its result arrives in showShare.
        controller?.setSharePlatformCallBack(object : PlatformSender {
            override fun sendPlatform(platform: String) {
                share(platform)
                if (reportPresenter != null) reportPresenter!!.sharePassage(this@DynamicDetailActivity.passageType, joke?.passageId ?:( ""))
            }
        })
        // A replay stores the loop flag and reports the full video length as watched time.
        controller?.setVideoReplayListener { loop ->
            setVideoLoopOption(loop)
            trackReplay(joke?.passageId.toString())
        }
        // Playback then starts or not, by network type and settings.
        checkAutoPlay()
    }
    
    private fun checkAutoPlay() {
        // On mobile data the data prompt decides; otherwise playback starts only when Wi-Fi
        // autoplay is on.
        if (NetworkUtils.isMobileData()) {
            showMobileDataDialog()
        } else if (AppPrefs.getInstance().isWifiAutoVideoPlay()) {
            updatePlayer()
        }
    }
    
    private fun updatePlayer() {
        // Starts the header video and posts an empty payload on "video_retain".
        mHeaderBinding.videoPlayer.start()
        RxBus.getDefault().post("", "video_retain")
    }
    
    private fun showMobileDataDialog() {
        // While the is4gPlay flag is set, every mobile-data start asks first, and confirming
        // starts playback and clears the flag; after that the mobile autoplay setting alone
        // decides.
        if (PlaySettings.getInstance().is4gPlay()) {
            // Declining leaves playback stopped; confirming starts it and stops asking
            ConfirmDialogHelper.getInstance().show(this, DialogCallback { }, DialogCallback {
                updatePlayer()
                PlaySettings.getInstance().set4gPlay(false)
            })
        } else {
            if (AppPrefs.getInstance().isMobileAutoVideoPlay()) {
                updatePlayer()
            }
        }
    }
    
    private fun initImageList() {
        // Requires a non-null image list; an empty one hides the picture list.
        val mDatas = joke?.imageList!!
        if (mDatas.isEmpty()) {
            hideViews(mHeaderBinding.rvHost)
            return
        }
        showViews(mHeaderBinding.rvHost)
        val mContext = this
        // One picture gets a single column with one-time GIF playback, 2 or 4 pictures a
        // two-column grid, and any other count a three-column grid. Example: 4 pictures lay out 2
        // by 2, and 5 lay out 3 then 2.
        when(mDatas.size){
            1 -> {
                val imageBeans = ArrayList<ImageBean>();
                for (image in mDatas) {
                    imageBeans.add(ImageBean(image, ImageBean.TYPE_IMAGE_ONE))
                }
                val mAdapter = ImageAdapter(imageBeans);
                mAdapter.setOneTimeGif(true)
                mHeaderBinding.rvHost.layoutManager = LinearLayoutManager(mContext)
                mHeaderBinding.rvHost.adapter = mAdapter;
                setImageItemClickListener(mAdapter)
            }
            2,4 -> {
                val imageBeans = ArrayList<ImageBean>();
                for (image in mDatas) {
                    imageBeans.add(ImageBean(image, ImageBean.TYPE_IMAGE_TWO))
                }
                val mAdapter = ImageAdapter(imageBeans);
                mAdapter.setOneTimeGif(false)
                mHeaderBinding.rvHost.layoutManager = GridLayoutManager(mContext, 2)
                mHeaderBinding.rvHost.adapter = mAdapter;
                setImageItemClickListener(mAdapter)
            }
            else -> {
                val imageBeans = ArrayList<ImageBean>();
                for (image in mDatas) {
                    imageBeans.add(ImageBean(image, ImageBean.TYPE_IMAGE_THREE))
                }
                val mAdapter = ImageAdapter(imageBeans);
                mAdapter.setOneTimeGif(false)
                mHeaderBinding.rvHost.layoutManager = GridLayoutManager(mContext, 3)
                mHeaderBinding.rvHost.adapter = mAdapter;
                setImageItemClickListener(mAdapter)
            }
        }
        // Nested scrolling is off, so the header grid does not scroll by itself inside the comment
        // list.
        mHeaderBinding.rvHost.isNestedScrollingEnabled = false
    }


    override fun onTokenLoaded(tokenBean: QiniuToken) {
        // A good token is stored in AppPrefs, where each picture upload reads it. A failed one is
        // requested again while lastPosition is below 2: failures one and two retry, a third does
        // not.
        if (tokenBean.status == HttpState.STATUS_200.state) {
            AppPrefs.getInstance().setQiniuToken(tokenBean.token)
        } else {
            //最多重试两次
            if (lastPosition < 2) {
                detailPresenter?.fetchQiniuToken("sd-cms-passage-img")
                lastPosition++
            }
        }
    }

    private fun clearCache() {
        Navigator.getInstance().checkLogin()
    }

    private fun setImageItemClickListener(adapter: ImageAdapter) {
        // A tap opens the preview over every picture of the passage, starting at the tapped index,
        // with download, indicator, click and drag closing, and zoom levels 1, 3 and 8.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val list = ArrayList<ImageInfo>()

            if (joke?.imageList == null && joke?.imageList?.size == 0) {
                return@OnItemClickListener
            } else {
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
        // Results go to the share SDK and to the comment dialog's picture picker first.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (commentDialog != null) {
            commentDialog?.onPictureResult(requestCode, resultCode, data)
        }
        LogUtils2.log("commentType  onActivityResult  $commentType")
        // Request code 100 with RESULT_OK reloads the passage detail 200 ms later.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Handler().postDelayed({
                requestJokeInfo()
            }, 200)
        }
    }

    override fun onJokeLoaded(joke: Joke) {
        // Only a status-200 detail is applied; anything else is ignored.
        if (joke.status == HttpState.STATUS_200.state) {
            // The new author's follow status is copied into the held joke first, so a joke passed
            // in the intent shows the server's follow state; with no held joke this does nothing.
            checkFollowStatusFromServer(joke.amuseUser)
            updateToolbarVerifiedIcon(this.joke?.amuseUser)
            refreshUserState()
            val deleteStatus = joke.deleteStatus
            val passageStatus = joke.passageStatus
            // deleteStatus "1" or passageStatus "2" shows the empty page and hides the list and
            // comment area; only a deleted passage also loses the share icon, and an open comment
            // dialog and the keyboard are closed.
            if (deleteStatus == "1" || passageStatus == "2") {
                this.joke = joke
                showViews(mBinding.llEmpty.root)
                if (deleteStatus == "1") {
                    hideView(mBinding.icShare)
                }
                hideView(mBinding.refreshLayout)
                hideView(mBinding.flCommentArea)
                if (commentDialog != null) {
                    commentDialog?.dialog?.dismiss()
                    KeyboardUtils.hideSoftInput(this)
                }
            } else {
                // With a joke already held only the views are refreshed. On an id-only open,
                // initView builds the screen with the joke in hand, then the comments load and
                // updateUI fills in the rest.
                if (this.joke != null) {
                    this.joke = joke
                    updateUI()
                } else {
                    this.joke = joke
                    initView()
                    loadFirstPage()
                    updateUI()
                }
            }
        }
    }

    private fun showCommentDialog() {
        // First use builds the dialog and shows it as a fragment tagged "comment"; later calls
        // reshow the same dialog.
        if (commentDialog == null) {
            initCommentDialog()
            commentDialog?.show(supportFragmentManager, "comment")
        } else {
            commentDialog?.showDialog()
        }
    }

    override fun onCommentsLoaded(comments: List<Joke.Comment>) {
        // Later pages are appended; page 1 replaces the list.
        if (page != 1) {
            mDynamicCommentAdapter.addData(comments)
        } else {
            // An empty first page adds the empty view below the passage header and, for an
            // available passage opened with position 1, opens the comment dialog.
            if (comments.isEmpty()) {//空视图
                if (joke != null && joke?.deleteStatus != "1" && joke?.passageStatus != "2") {
                    if (initialScrollPosition == 1) {
                        showCommentDialog()
                    }
                }
                emptyView = FunctionUtils.getLazyInstance().createEmptyView(this, getString(R.string.empty_no_comment_description), R.drawable.img_follow_empty,
                        resources.getDimensionPixelSize(R.dimen.space_40), resources.getDimensionPixelSize(R.dimen.space_40))
                mDynamicCommentAdapter.addHeaderView(emptyView, 1)
            }
            (mBinding.rvComments.layoutManager as LinearLayoutManager).apply {
                // On the first page a video passage starts at the top; others scroll to the row
                // given by the intent.
                if (joke?.passageType == 3) {
                    this.scrollToPositionWithOffset(0, 0)
                } else {
                    this.scrollToPositionWithOffset(initialScrollPosition, 0)
                }
                this.isSmoothScrollbarEnabled = true
            }
            mDynamicCommentAdapter.replaceData(comments)
        }
        // 15 or more comments means another page may follow; fewer ends loading. Example: 15 keeps
        // load-more on, 14 shows the end footer.
        if (comments.isNotEmpty() && comments.size >= 15) {
            mDynamicCommentAdapter.loadMoreComplete()
        } else {
            mDynamicCommentAdapter.loadMoreEnd()
        }
    }

    override fun onItemReported(base: Base, position: Int, passageId: Int, thumbStatus: String) {
        // On success the counts and like state are redrawn from the held joke, the like is
        // reported, and a thumb-up is tracked.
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
            // On success, when the liked comment was the god comment, joke.godComment changes too;
            // then reportCommentLike reads the comment at position.
            if (likedCommentIsGod) {
                // The god comment's thumb state is flipped locally. godCommentLiked true means
                // a like (+1), otherwise an unlike (-1).
                if (godCommentLiked) {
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
        // The progress dialog closes on any result.
        loadingDialog?.dismiss()
        if (comment.status == HttpState.STATUS_200.state) {
            CustomToast(this).setTitle(getString(R.string.component_home_publish_success)).show()
            commentDialog?.clearPictures()
            if (emptyView != null) {//第一条评论
                mDynamicCommentAdapter.removeHeaderView(emptyView)
                emptyView = null
            }
            // A null comment count becomes 1.
            joke?.apply {
                this.commentNum = (this.commentNum ?: 0) + 1
            }
            mHeaderBinding.llBottom.tvComment.text = NumberFormatter2.format(joke?.commentNum ?: 1)
            // The new comment goes to data index 0, directly under the passage header, and the
            // list then scrolls to row 1 to show it.
            mDynamicCommentAdapter.addData(0, comment)
            // Redraws the header counts and reports the comment.
            updateCommentView()
            LogServiceManager.getLazyInstance().initClient().setToken(LogServiceManager.getActionCodeZero())
            EventTracker.getInstance().trackVideoOperate(this, position, "", VideoOperate.COMMENT.value)
            mBinding.rvComments.smoothScrollToPosition(1)
        } else {
            CustomToast(this).setTitle(comment.message).show()
        }
    }

    override fun showNetworkError() {
        // A network failure clears the loading state of the follow buttons and closes the progress
        // dialog.
        super.showNetworkError()
        mBinding.followButton.setLoading(false)
        mHeaderBinding.followButton.setLoading(false)
        mBinding.videoFollowButton.setLoading(false)
        loadingDialog?.dismiss()
    }

    private fun requestPassageDetail() {
        // Requires a held joke with a passage type and id; either missing throws.
        detailPresenter?.requestPassageDetail(joke?.passageType!!, User.getInstance().userId, joke?.passageId!!)
    }

    /**
     * 弹出分享面板
     */
    private fun showShareDialog() {
        val passageId = joke?.passageId
        // Nothing opens until a source type is known and the joke has a passage id.
        if (sourceType != -1 && !passageId.isNullOrEmpty()) {
            if (shareHelper == null) {
                shareHelper = ShareDialog(this)
            }
            if (User.isLogin()) {
                // The author gets the delete option instead of report. Other logged-in users get
                // report.
                if (User.getInstance().userId == joke?.amuseUser?.userId) {
                    shareHelper?.setDeleteVisible(true)?.setReportVisible(false)
                } else {
                    shareHelper?.setDeleteVisible(false)?.setReportVisible(true)
                }
            } else {
                shareHelper?.setDeleteVisible(false)?.setReportVisible(false)
            }
            // Copy link is always offered and video download only for video passages;
            // passageStatus must be non-null.
            shareHelper?.setCopyUrlVisible(true)
                    ?.setDownloadVideoVisible(joke?.passageType == 3)
                    ?.setPassageStatus(joke?.passageStatus!!)
                    ?.setSharePlatformCallBack(object : PlatformSender {
                        override fun sendPlatform(platform: String) {
                            share(platform)
                            reportPresenter?.sharePassage(sourceType, passageId ?: "")
                        }
                    })
                    ?.setShareActionCallBack(object : ResultCallback {
                        // delete
                        override fun onComplete() {
                            deletePassage()
                        }

                        // copy link
                        override fun onStart() {
                            share(ThirdPlatform.COPY.state)
                            reportPresenter?.sharePassage(sourceType, passageId ?: "")
                        }

                        // report
                        override fun onSuccess() {
                            openReport(passageId ?: "", ReportType.REPORT.state)
                        }

                        // save video
                        override fun onProgress() {
                            savePassage()
                        }

                        // save picture, not offered here
                        override fun onError() {
                        }
                    })
                    ?.show()
        }
    }



    // Downloads the video of the current joke and shows the save progress in a dialog
    private fun saveVideo() {
        //kotlin判空语句的简化
        val videoInfo = joke?.videoInfo ?: return

        // An empty download URL shows a failure toast.
        if (TextUtils.isEmpty(videoInfo.downloadUrl)) {
            CustomToast(this).setTitle(getString(R.string.component_home_download_failure)).show()
            return
        }

        val url = videoInfo.downloadUrl

        // The file name is the URL's last six characters with slashes removed. Example: a URL
        // ending in "/9a8b7" gives "9a8b7".
        val name = url?.substring(url.length - 6, url.length)?.replace("/", "")
        val type = joke?.videoInfo!!.imageType
        // The extension comes from the MIME-style imageType: "video/mp4" gives ".mp4", and an
        // empty type also gives ".mp4".
        val typeStr = if (TextUtils.isEmpty(type)) ".mp4" else {
            "." + type!!.split("/")[1]
        }

        // The download runs on the IO scheduler and reports on the main thread; its observer only
        // logs.
        ApkDownloader.downloadApk(this, url, name, typeStr)
                .compose(SchedulerTransformers.applyIoMain())
                .subscribe(object : io.reactivex.observers.DisposableObserver<File>() {
                    override fun onNext(file: File) {
                        LogUtils2.info("filePath: ${file.absolutePath}")
                        MobclickAgent.onEvent(this@DynamicDetailActivity, "fenxiang_spbc_cg")
                    }

                    override fun onError(e: Throwable) {
                        LogUtils2.error(e.message ?: "downloadVideoError")
                    }

                    override fun onComplete() {}

                })

        // Earlier subscriptions are cleared first, so a previous download's progress no longer
        // drives the dialog.
        cancelDownload()
        // Cancelling stops the call and the progress updates, shows the cancelled text and closes
        // the dialog 500 ms later.
        saveVideoDialog = DownloadProgressDialog(this, "正在保存视频", View.OnClickListener {
            ApkDownloader.cancelApkCall()
            cancelDownload()
            saveVideoDialog?.setContent("已取消保存")
            Handler().postDelayed({
                saveVideoDialog?.dismiss()
            }, 500)
        })
        saveVideoDialog?.show()
        // While downloading, the bar follows the progress; once it is no longer downloading the
        // bar fills, the saved text shows and the dialog closes after 500 ms.
        val second = ApkDownloader.getConfig().subscribe({
            if (it.isDownloading) {
                val progress = it.progress
                val total = it.total
                LogUtils2.info("total: $total, progress: $progress")

                saveVideoDialog?.setProgress(it.total.toInt(), it.progress.toInt())
            } else {
                saveVideoDialog?.setProgress(it.total.toInt(), it.total.toInt())
                saveVideoDialog?.setContent("已保存至本地")
                Handler().postDelayed({
                    saveVideoDialog?.dismiss()
                }, 500)
                LogUtils2.info("DownloadFinished")
            }
        })

        // Kept so that cancelDownload can stop it.
        addDisposable(second)

    }
    private fun showReportDialog(objectId: String, type: Int) {
        ReportDialog(this)
                .setCallBack(object : ReportCallBack {

                    override fun onSubmit(reasonId: String) {

                        // The report type decides whether the passage or a comment is reported,
                        // with the chosen reason.
                        if (type == ReportType.REPORT.state) {
                            //举报视频
                            reportPresenter?.reportPassage(sourceType, objectId, reasonId, "")
                        } else if (type == ReportType.REPORT_COMMENT.state) {
                            //举报评论
                            reportPresenter?.reportComment(sourceType, objectId, reasonId, "")
                        }
                    }

                    override fun onReportSelected(mReport: Report) {
                        // Choosing a report entry opens the report screen for this object.
                        Navigator.getInstance().openReport(this@DynamicDetailActivity, sourceType, type, mReport, objectId)
                    }

                    override fun onClose() {
                    }

                }).show()
    }
    private fun copyToClipboard(texts: String?) {
        // Requires text; checkNotNull throws IllegalStateException on null.
        checkNotNull(texts)
        val cbm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Sets the text as the primary clip without a label, then confirms with a toast.
        cbm.primaryClip = ClipData.newPlainText(null, texts)
        if (cbm.hasPrimaryClip()) {
            val clipData = cbm.primaryClip
            clipData?.getItemAt(0)?.text
        }
        CustomToast(this).setTitle(getString(R.string.component_home_copy_success)).show()
    }

    //分享文本
    private fun buildShareText(shareText: String): String {
        // Non-empty server text is used as is; otherwise the share-from string names the current
        // user, or a fallback name when logged out.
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

    override fun showShare(share: Share, index: Int) {
        // Only a status-200 share is acted on; otherwise its message is shown.
        if (HttpState.STATUS_200.state == share.status) {
            // QQ and QZONE raise the forward count at once, before the share runs.
            when (platform) {
                ThirdPlatform.QQ.state -> {
                    updateForwardCount()
                }
                ThirdPlatform.QZONE.state -> {
                    updateForwardCount()
                }
            }
            // Copy puts the share URL on the clipboard; any other platform tracks the share and
            // opens the built link on that platform.
            if (ThirdPlatform.COPY.state == platform) {
                copyToClipboard(share.shareUrl)
            } else {
                EventTracker.getInstance().trackVideoOperate(this, index, "", VideoOperate.SHARE.value)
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
        // Adds one to the forward count and writes it to both bars; a null count becomes 1.
        joke?.forwardNum = (joke?.forwardNum ?: 0) + 1

        headerBinding.llBottom.tvRetransmission.text = NumberFormatter2.format(joke?.forwardNum ?: 1)
        binding.tvRetransmission.text = NumberFormatter2.format(joke?.forwardNum ?: 1)
    }

    override fun onItemRemovedAt(base: Base, position: Int) {
        // On success the comment at this data index is removed and the count drops by one, never
        // below 0. Example: 1 becomes 0 and the label word shows; once the list is empty the empty
        // view returns below the header.
        if (base.status == HttpState.STATUS_200.state) {
            commentAdapter.remove(position)
            if (joke != null) {
                if ((joke?.commentNum ?: 0) != 0) {
                    joke?.commentNum = joke?.commentNum!! - 1
                }
            }

            headerBinding.llBottom.tvComment.text = if (NumberFormatter2.format(joke?.commentNum ?: 0) == "0") {
                "评论"
            } else {
                NumberFormatter2.format(joke?.commentNum ?: 0)
            }
            if (commentAdapter.data.size == 0) {
                emptyView = FunctionUtils.getLazyInstance().createEmptyView(this, getString(R.string.empty_no_comment_description), R.drawable.img_follow_empty, resources.getDimensionPixelSize(R.dimen.space_40), resources.getDimensionPixelSize(R.dimen.space_40))
                commentAdapter.addHeaderView(emptyView, 1)
            }
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }
    fun showToast(mag: String) {
        // Exceptions from building or showing the toast are dropped.
        try {
            CustomToast(this).setTitle(mag).show()
        } catch (e: Exception) {
        }

    }
    override fun onReportSuccess(base: Base) {
        // The passage report result is shown as a success or error toast.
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
        // The progress dialog closes on any result.
        loadingDialog?.dismiss()
        if (HttpState.STATUS_200.state == comment.status) {
            CustomToast(this).setTitle(getString(R.string.component_home_publish_success)).show()
            commentDialog?.clearPictures()
            // replyCommentIndex is used as the data index of the comment being replied to. The new
            // reply is attached to that comment.
            selectedComment = commentAdapter.data[replyCommentIndex] as Joke.Comment?
            comment.replyNum = comment.replyNum + 1
            // The new reply's replyNum plus one becomes the replied comment's reply count.
            // Example: a reply returned with replyNum 0 sets the comment's count to 1.
            selectedComment?.replyNum = comment.replyNum
            var comments = ArrayList<Joke.Comment>()
            // Only the first three pictures of the reply are kept for the preview.
            if (comment.imageList.size > 3) {
                var list = ArrayList<Joke.Image>()
                list.add(comment.imageList[0])
                list.add(comment.imageList[1])
                list.add(comment.imageList[2])
                comment.imageList = list
            }
            comments.add(comment)
            // The replied comment's reply preview becomes a list holding only the new reply.
            selectedComment?.replyCommentList = comments
            commentAdapter.data[replyCommentIndex] = selectedComment
            // Payload refresh of the row, data index plus header count, then a full refresh.
            commentAdapter.notifyItemChanged(replyCommentIndex + commentAdapter.headerLayoutCount, "payload_detail_comment_list_reply")
            commentAdapter.notifyDataSetChanged()
        } else {
            CustomToast(this).setTitle(comment.message).show()
        }
    }
    override fun onPause() {
        // Video passages pause the header player.
        super.onPause()
        if (sourceType == 3) {
            headerBinding.videoPlayer.pause()
        }

        // The scroll listener is removed here and added back in onResume, so it is attached once
        // while the screen is visible.
        binding.commentList.removeOnScrollListener(commentScrollListener)
        // Both flags are set on every pause.
        hasPlayed = true
        isFirstLoad2 = true
    }


    override fun onResume() {
        super.onResume()
        binding.commentList.addOnScrollListener(commentScrollListener)
        // Resumes the video unless the pause came from scrolling the header away.
        if (sourceType == 3 && !isFollowing) {
            headerBinding.videoPlayer.resume()
        }

        // Follow buttons are redrawn from the held joke on every resume.
        updateFollowButtons()
        window.apply {
            // Keeps the keyboard hidden and closes any open comment dialog on return.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        commentDialog?.dismissDialog()
    }

    override fun onRestart() {
        super.onRestart()
        // Video passages run the autoplay check again on restart.
        if (sourceType == 3) {
            this.checkAutoPlay()
        }
    }



    override fun onItemRemoved(base: Base) {
        // A successful passage delete closes the screen and posts the intent's delete_position
        // back.
        if (base.status == HttpState.STATUS_200.state) {
            finish()
            RxBus.getDefault().post(selectedCommentIndex, "delete_position")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The player is detached from its controller and released before the controller reference
        // is dropped.
        mSelectedIds.clear()
        mHeaderBinding.videoPlayer.setVideoController(null)
        mHeaderBinding.videoPlayer.release()
        videoController = null

        dismissCommentDialog()

        // 通知来源列表同步状态
        joke?.let { joke ->
            when (channelType) {
                0 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_state_of_recommend") }
                    // A visible empty page, shown by onJokeLoaded, also posts 0 on
                    // delete_list_joke; channels 4, 5 and 8 post it on change_list_joke instead.
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "delete_list_joke")
                    }
                }
                1 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_state_of_text") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "delete_list_joke")
                    }
                }
                2 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_state_of_picture") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "delete_list_joke")
                    }
                }
                3 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_state_of_video") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "delete_list_joke")
                    }
                }
                4 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_thumb_state_of_user_thumb") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "change_list_joke")
                    }
                }
                5 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_thumb_state_of_user_publish") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "change_list_joke")
                    }
                }
                7 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_state_of_fans_follow") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "delete_list_joke")
                    }
                }
                8 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_thumb_state_of_search_passage") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "change_list_joke")
                    }
                }
            }
        }

        listPresenter?.detachView()
        detailPresenter?.detachView()
        reportPresenter?.detachView()
        userPresenter?.detachView()
        recommendReporter?.detachView()

        // A progress dialog still showing is closed.
        loadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    private fun updateFollowButtons() {
        // Nothing to draw until the author is known.
        val amuseUser = joke?.amuseUser ?: return
        if (User.isLogin()) {
            // When the author is the current user all follow buttons hide.
            if (amuseUser.userId == User.currentUser().userId) {
                mBinding.baseBtn.visibility = View.GONE
                mBinding.videoBaseBtn.visibility = View.GONE
                mHeaderBinding.baseBtn.visibility = View.GONE
            } else {
                mBinding.baseBtn.visibility = View.VISIBLE
                mBinding.videoBaseBtn.visibility = View.VISIBLE
                mHeaderBinding.baseBtn.visibility = View.VISIBLE
                // Other users see the followed text for status 1 and the follow text for 0; any
                // other value leaves the button texts as they are.
                when (amuseUser.followStatus) {
                    1 -> {
                        mBinding.baseBtn.text = getString(R.string.component_home_attention_already)
                        mBinding.baseBtn.setFollow(true)
                        mHeaderBinding.baseBtn.text = getString(R.string.component_home_attention_already)
                        mHeaderBinding.baseBtn.setFollow(true)
                        mBinding.videoBaseBtn.text = getString(R.string.component_home_attention_already)
                        mBinding.videoBaseBtn.setFollow(true)
                    }
                    0 -> {
                        mBinding.baseBtn.text = getString(R.string.component_home_attention_plus)
                        mBinding.baseBtn.setFollow(false)
                        mHeaderBinding.baseBtn.text = getString(R.string.component_home_attention_plus)
                        mHeaderBinding.baseBtn.setFollow(false)
                        mBinding.videoBaseBtn.text = getString(R.string.component_home_attention_plus)
                        mBinding.videoBaseBtn.setFollow(false)
                    }
                }
            }
        } else {
            // Logged out, every button shows and reads as not followed.
            mBinding.baseBtn.text = getString(R.string.component_home_attention_plus)
            mBinding.baseBtn.setFollow(false)
            mHeaderBinding.baseBtn.text = getString(R.string.component_home_attention_plus)
            mHeaderBinding.baseBtn.setFollow(false)
            mBinding.videoBaseBtn.text = getString(R.string.component_home_attention_plus)
            mBinding.videoBaseBtn.setFollow(false)
            mBinding.baseBtn.visibility = View.VISIBLE
            mHeaderBinding.baseBtn.visibility = View.VISIBLE
            mBinding.videoBaseBtn.visibility = View.VISIBLE
        }
    }

    private fun toggleFollow() {
        // Status 0 follows at once, status 1 asks for confirmation first, and any other status, or
        // no author, does nothing.
        val followStatus = joke?.amuseUser?.followStatus
        if (followStatus == 0) {
            trackFollowClick()
            // Action 1 follows; the current status is sent along with it.
            userPresenter?.let {
                val userId = User.currentUser().userId
                val userId2 = joke?.amuseUser?.userId ?: ""
                val followStatus = joke?.amuseUser?.followStatus
                it.userFollowAction(userId, userId2, 1, followStatus!!)
            }
            MobclickAgent.onEvent(this, "guanzhu_list_in_button")
            // All three buttons switch to loading.
            mBinding.baseBtn.setLoading(true)
            mBinding.videoBaseBtn.setLoading(true)
            mHeaderBinding.baseBtn.setLoading(true)
        } else if (followStatus == 1) {
            // Unfollowing asks first: the negative button confirms and sends action 2, the
            // positive one dismisses.
            BaseDialog(this@DynamicDetailActivity)
                .setTitle(getString(R.string.component_home_if_cancel_follow))
                .setNegativeButton(getString(R.string.component_home_yes), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    userPresenter?.let {
                        val userId = User.currentUser().userId
                        val userId2 = joke?.amuseUser?.userId ?: ""
                        // The status is read again when the user confirms.
                        val followStatus = joke?.amuseUser?.followStatus
                        it.userFollowAction(userId, userId2, 2, followStatus!!)
                    }

                    MobclickAgent.onEvent(this@DynamicDetailActivity, "guanzhu_list_in_button_qx")
                    runOnUiThread {
                        mBinding.baseBtn.setLoading(true)
                        mBinding.videoBaseBtn.setLoading(true)
                        mHeaderBinding.baseBtn.setLoading(true)
                    }
                })
                .setPositiveButton(getString(R.string.component_home_let_me_think_again), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this@DynamicDetailActivity, R.color.gray_light))
                .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this@DynamicDetailActivity, R.color.blue_37abfe))
                .show3()
        }
    }


    override fun updateFollowState(follow: Follow, position: Int, isTopicPosition: Boolean) {
        // 刷新状态
        mBinding.followButton.setLoading(false)
        mBinding.videoFollowButton.setLoading(false)
        mHeaderBinding.followButton.setLoading(false)
        // On success the new status is stored and broadcast; this screen's change_follow_status
        // subscriber receives it too and redraws the follow buttons.
        if (follow.status == HttpState.STATUS_200.state) {
            joke?.amuseUser?.followStatus = follow.followStatus
            RxBus.getDefault().post(
                UserFollow(joke?.amuseUser?.userId!!, follow.followStatus),
                "change_follow_status"
            )
        } else {
            CustomToast(this).setTitle(follow.message).show()
        }
    }

    /**
     * Empty overrides: this screen does nothing on these view callbacks.
     */
    override fun onReportResult(base: Base) {
    }

    override fun showUserList(userFollowList: List<User>, position: Int) {

    }

    override fun onUserCommentLoaded(userComment: UserComment){
    }

    override fun showItemLoading(position: Int, flag: Boolean) {
    }

    override fun setPageState(state: Int) {
    }

    override fun onResult(base: Base) {
    }

    override fun onItemUpdated(base: Base, position: Int) {
        // On success the comment at commentPosition takes the returned position value as its
        // sendGodStatus, and its row refreshes with the god payload.
        if (HttpState.STATUS_200.state == base.status) {
            mDynamicCommentAdapter.data[commentPosition].sendGodStatus = position
            mDynamicCommentAdapter.notifyItemChanged(
                commentPosition + mDynamicCommentAdapter.headerLayoutCount,
                "payload_comment_list_send_god"
            )
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }

    override fun onRemoveItem(position: Int) {
    }

    override fun onMoreCommentsLoaded(commentList: List<Joke.Comment>) {
    }

    override fun showReportList(reportList: List<Report>) {
    }

    override fun refreshUserList(userBlackList: List<User>, position: Int) {
    }

    override fun showJokeList(jokes: MutableList<Joke>, position: Int) {
    }

    override fun appendUserList(userFansList: List<User>, position: Int) {
    }

    private fun loadPassageDetail() {
        try {
            // Without a joke the source type from the intent is used, and a missing id is sent as "".
            detailPresenter?.loadPassageDetail(
                joke?.passageType ?: sourceType,
                joke?.passageId ?: ""
            )
        } catch (e: Exception) {
        }
    }

    private fun reportFollow() {
        // 没有文章数据时使用传入的文章id
        val id = if (joke == null) passageId else (joke?.passageId).toString()
        // Reports the follow, with the source type as text.
        recommendReporter?.reportRecommend(id, joke?.channelId ?: "", sourceType.toString(), "follow", "")
    }

    private fun reportCommentLike(position: Int) {
        // The status was flipped before the request, so a like reads "1" here and is reported.
        if (mDynamicCommentAdapter.data[position].thumbStatus == "1") {
            recommendReporter?.reportRecommend(
                mDynamicCommentAdapter.data[position].id ?: "",
                joke?.channelId ?: "",
                sourceType.toString(),
                "commentLike",
                ""
            )
        }
    }

    private fun reportLike() {
        // The status was flipped before the request, so a like reads "1" here and is reported.
        if (joke?.thumbStatus == "1") {
            recommendReporter?.reportRecommend(
                joke?.passageId ?: "",
                joke?.channelId ?: "",
                (joke?.passageType).toString(),
                "like",
                ""
            )
        }
    }

    private fun reportShare() {
        // Sent on share taps and again when a platform is chosen, whatever the outcome.
        recommendReporter?.reportRecommend(
            joke?.passageId ?: "",
            joke?.channelId ?: "",
            (joke?.passageType).toString(),
            "share",
            ""
        )
    }

    private fun reportComment() {
        // Sent after each successful top-level comment.
        recommendReporter?.reportRecommend(
            joke?.passageId ?: "",
            joke?.channelId ?: "",
            (joke?.passageType).toString(),
            "comment",
            ""
        )
    }

    private fun trackRecommendPlayback(butVal: String) {
        // butVal carries the watched whole seconds.
        recommendReporter?.reportRecommend(
            joke?.passageId ?: "",
            joke?.channelId ?: "",
            (joke?.passageType).toString(),
            "play",
            butVal
        )
    }


    private fun startSessionTracking(sessionId: String) {
        // The primary entry is always added; channels 0 and 3 also add one named by this class's
        // companion.
        PassageTracker.getInstance().addPrimaryPassage(
            this,
            FollowFragment.toString(), sessionId, hasPlayed, isFirstLoad
        )
        if (channelType == 0 || channelType == 3) {
            PassageTracker.getInstance().addSecondaryPassage(
                this,
                DynamicDetailActivity.toString(), sessionId, hasPlayed, isFirstLoad
            )
        }

        // isFirstLoad is set to true, and hasPlayed is cleared only while the header video plays.
        isFirstLoad = true
        if (mHeaderBinding.videoPlayer.isPlaying) {
            hasPlayed = false
        }
    }

    // The parts of this screen name the same objects differently; these names read and write the
    // one field each.
    private var binding: BaseVideoDetailBinding
        get() = mBinding
        set(value) { mBinding = value }
    /**
     * Read-only aliases; the header bindings and the adapter are set only through their m-prefixed
     * fields.
     */
    private val headerBinding: VideoFeedItemBaseBinding get() = mHeaderBinding
    private val commentAdapter: DynamicCommentAdapter get() = mDynamicCommentAdapter
    private var controller: CustomVideoController?
        get() = videoController
        set(value) { videoController = value }
    /**
     * The getter is renamed on the JVM because a property named passageType would otherwise clash
     * with the getPassageType function below; both return sourceType.
     */
    private val passageType: Int @JvmName("passageTypeValue") get() = sourceType
    // "1" comments on the passage, "2" replies to the comment set by setReplyCommentId.
    private var replyCommentId = ""
    /**
     * Heights recorded 200 ms after the video is set up.
     */
    private var headerHeight = 0
    private var videoAvatarFollowHeight = 0

    private fun getPassageType(): Int = sourceType
    private fun setCommentType(type: String) { commentType = type }
    /**
     * setCommentType and setReplyType write the same field.
     */
    private fun setReplyType(type: String) { commentType = type }
    private fun setReplyUser(userId: String) { replyUserId = userId }
    private fun setReplyCommentId(id: String) { replyCommentId = id }
    // onCommentAdded reads the replied comment's index from replyCommentIndex.
    private fun setReplyPosition(position: Int) { replyCommentIndex = position }

    /**
     * Stores the data index and the comment at it; the result handlers read commentPosition after
     * the request returns.
     */
    private fun selectComment(position: Int) {
        commentPosition = position
        selectedComment = mDynamicCommentAdapter.data[position]
    }

    /**
     * The one-line members below are alternate names; each calls the method that does the work.
     */
    private fun bindCommentListeners() = setListener()
    private fun onFollowClick(context: Context) = toggleFollow()
    private fun onShareClick(context: Context) = showShareDialog()
    private fun onForwardClick(context: Context) = reportShare()
    private fun onPublishClick(context: Context) = showCommentDialog()
    /**
     * Only with a joke held, as requestPassageDetail reads its type and id.
     */
    private fun requestPassageDetailIfLoaded() { if (joke != null) requestPassageDetail() }
    private fun requestJokeInfo() = requestPassageDetail()
    private fun openCommentMenu(comment: Joke.Comment, position: Int) = showCommentMenu(comment, position)
    private fun requestDeleteComment(position: Int) = showDeleteDialog(position)
    private fun copyCommentText(content: String?) = copyToClipboard(content)
    private fun reportComment(commentId: String, type: Int) = showReportDialog(commentId, type)
    private fun openReport(objectId: String, type: Int) = showReportDialog(objectId, type)
    /**
     * showLoginPrompt and goLogin open the login check without a login enum.
     */
    private fun showLoginPrompt() = Navigator.getInstance().checkLogin()
    private fun goLogin() = Navigator.getInstance().checkLogin()
    private fun toggleCommentInput() = showCommentDialog()
    private fun showCommentInput() = showCommentDialog()
    private fun initCommentDialog() = createCommentDialog()
    private fun changeFollowState() = toggleFollow()
    private fun trackFollowClick() = reportFollow()
    private fun setupVideoView() = upVideoViewHeight()
    private fun setupImageList() = initImageList()
    private fun savePassage() = saveVideo()
    private fun hideView(view: View) = hideViews(view)
    private fun trackProgress(watchTime: String) = trackRecommendPlayback(watchTime)
    /**
     * Whether the header video is playing right now.
     */
    private fun isPlaying(): Boolean = mHeaderBinding.videoPlayer.isPlaying

    private fun initShareDialog() {
        if (shareHelper == null) {
            shareHelper = ShareDialog(this)
        }
    }

    // The liked comment is the god comment; onItemDeleted then updates joke.godComment as well.
    private fun updateGodMode(isGodComment: Boolean) { likedCommentIsGod = isGodComment }
    // true when the god comment was liked, false when the like was taken back.
    private fun updateGodModeFlag(liked: Boolean) { godCommentLiked = liked }

    private fun setHeaderHeight(height: Int) { headerHeight = height }
    private fun setVideoAvatarFollowHeight(height: Int) { videoAvatarFollowHeight = height }
    private fun setVideoLoopOption(loop: Boolean) { isVideoLooping = loop }

    // A replay means the video was watched to its end.
    private fun trackReplay(passageId: String) {
        // Duration in milliseconds becomes whole seconds. Example: 65400 becomes "65", and with no
        // controller the value is "0".
        trackRecommendPlayback(((videoController?.duration ?: 0) / 1000).toString())
    }

    // The platform is kept for showShare, which shares to it once the share data arrives.
    private fun share(platform: String) {
        this.platform = platform
        // Each platform choice also reports a share.
        reportShare()
    }

    private fun deletePassage() {
        // Requests deletion of the passage for the current user; a missing passage id is sent as
        // "".
        detailPresenter?.deletePassage(sourceType, User.currentUser.userId, joke?.passageId ?: "")
    }

    // Stops the progress updates of the previous download.
    private fun cancelDownload() = clearDisposables()

    private fun checkFollowStatusFromServer(user: User?) {
        // Copies the server's follow status into the held author; a null user writes null, and
        // with no held joke nothing changes.
        joke?.amuseUser?.followStatus = user?.followStatus
    }

    private fun refreshUserState() = updateFollowButtons()

    private fun updateAgreeView() {
        // Redraws both bars from the held joke, then reports the like when the status is "1".
        updateBottomCounts()
        updateLikeAndForward()
        reportLike()
    }

    private fun updateCommentThumb(position: Int) = reportCommentLike(position)

    private fun updateCommentView() {
        // Redraws the header counts and reports the new comment.
        updateBottomCounts()
        reportComment()
    }

    /**
     * The screen is built before the joke arrives, so a header built without it is built again,
     * and the toolbar, follow buttons and counts are filled in from the joke.
     */
    private fun updateUI() {
        if (!isLoaded) {
            // The new header goes in before the old one comes out, so the header row stays in the
            // list and RecyclerView does not animate it out while it is bound again.
            val oldHeader = mHeaderBinding.root
            // The empty view is taken out first and put back at index 1 so it stays below the new
            // passage header.
            emptyView?.let { mDynamicCommentAdapter.removeHeaderView(it) }
            initHeaderView()
            mDynamicCommentAdapter.removeHeaderView(oldHeader)
            emptyView?.let { mDynamicCommentAdapter.addHeaderView(it, 1) }
        }
        // Runs the toolbar setup again so avatars, nickname, time and counts come from the loaded
        // joke; the follow buttons and badge are redrawn after it.
        bindListeners()
        updateFollowButtonsVisibility()
        updateFollowButtons()
        updateToolbarVerifiedIcon(joke?.amuseUser)
    }
}
