package com.cybetix.witty.home.ui.detail

import android.databinding.DataBindingUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.widget.dialog.DownloadProgressDialog
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.databinding.VideoFeedItemBaseBinding
import com.cybetix.witty.home.ui.detail.adapter.DynamicCommentAdapter
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.VideoSize
import com.cybetix.witty.home.ui.list.presenter.PassageListPresenter
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.qiniu.android.storage.UploadManager

class DynamicDetailActivity : BaseAppActivity(), RecommendContract.RecommendView,
    DetailContract.DetailView, JokeListContract.JokeView,
    ReportContract.ReportView, UserContract.UserListView {


    companion object
    private var adapter: RecommendReporter? = null


    private var isGodCommentThumbOp = false;
    private var isDownloadCancelled = false

    // 视频的宽高
    private var videoSize: VideoSize? = null

    private var isVideoPlaying = false
    private var commentCount = 0
    private var commentOffset = 0

    private var forwardCount = 0
    // 选中的评论
    private var selectedComment: Joke.Comment? = null
    private var hasPlayed = false

    private var isFirstLoad2 = false

    private var godMode = false

    private var isFollowing = false
    private var totalCount = 0
    private var loadedCount = 0

    private lateinit var binding: BaseVideoDetailBinding
    private lateinit var headerBinding: VideoFeedItemBaseBinding
    private var joke: Joke? = null
    private lateinit var commentAdapter: DynamicCommentAdapter
    private var detailPresenter: PassageDetailPresenter? = null
    private var userPresenter: FollowPresenter? = null
    private var reportPresenter: ReportPresenter? = null
    private var listPresenter: PassageListPresenter? = null
    private var commentPosition2 = 0
    private var channelType = 0
    private var commentDialog: CommentDialog? = null
    private var uploadManager: UploadManager? = null
    private var loadingDialog: UploadProgressDialog? = null

    private var isLoading = false
    private var emptyView: View? = null
    private var shareHelper: ShareDialog? = null
    private lateinit var platform: String
    private var videoController: CustomVideoController? = null
    private var loadingDialog2: DownloadProgressDialog? = null
    private var lastPosition = 0

    private var sourceType: Int = -1
    private var passageId: String = ""

    private var page = 1
    private var mSelectedIds = ArrayList<String>()

    private var commentContent = ""
    private var selectedCommentIndex: Int? = -1
    private var commentPosition = -1
    private var replyUserId = ""
    private var lastReplyContent = ""
    private var commentType = "1"

    private var isFirstLoad = true

    private var isHeaderVisible = true

    // Toggles the title bar between author and center title, and pauses or resumes
    // the header video of type 3 passages when its row leaves or re-enters the screen.
    private val commentScrollListener = object : RecyclerView.OnScrollListener() {
        private var firstVisiblePosition = 0
        private var lastVisiblePosition = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Runs on every scroll step. Past 130 of scroll offset the author avatar and follow
            // bar replace the centered title.
            if (getScrollOffset() > 130) {
                showViews(binding.llAvatarFollow)
                hideViews(binding.tvCenter)
            } else {
                hideViews(binding.llAvatarFollow)
                showViews(binding.tvCenter)
            }
            if (sourceType == 3) {
                val layoutManager = binding.rvComments.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // findFirstVisibleItemPosition returns -1 when no row is shown, so an empty list
                // also counts as the header being visible.
                isHeaderVisible = firstVisibleItemPosition <= 0
                if (isHeaderVisible) {
                    // The isGodMode checks make each pause or resume happen once per crossing of
                    // the header edge, not on every onScrolled call.
                    if (!isGodMode()) {
                        setGodMode(true)
                        // Playback resumes only when reply mode is set, which the pause branch
                        // below does, so scrolling back up restarts a video that scrolling away
                        // had paused.
                        if (isReplyMode()) {
                            LogUtils2.log("DEMO.EXAMPLE  显示头部播放器 并且 重新播放")
                            headerBinding.videoPlayer.resume()
                        }
                    }
                } else if (isGodMode()) {
                    setGodMode(false)
                    LogUtils2.log("DEMO.EXAMPLE  播放器暂停")
                    // Reply mode is set before pausing so the resume branch above knows this pause
                    // came from scrolling.
                    setReplyMode(true)
                    headerBinding.videoPlayer.pause()
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val manager = binding.rvComments.layoutManager as LinearLayoutManager
            // The adapter is told whether a scroll is in progress, and visible rows get the
            // payload_stop_scrolling update only once the list comes to rest.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                commentAdapter.setScrolling(false)
                firstVisiblePosition = manager.findFirstVisibleItemPosition()
                lastVisiblePosition = manager.findLastVisibleItemPosition()
                if (firstVisiblePosition == 0) {
                    // When row 0 (the header) is visible, the range starts at 1 so the header is
                    // not rebound with the stop-scrolling payload. The second argument of
                    // notifyItemRangeChanged is an item count: for first 0 and last 5 this
                    // notifies 6 rows starting at row 1.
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
        joke = intent.getSerializableExtra("joke") as Joke?
        if (joke == null) {
            if (intent.getStringExtra("action_item_passage_id") != null) {
                passageId = intent.getStringExtra("action_item_passage_id")
                sourceType = intent.getIntExtra("action_item_passage_type", -1)
            } else {
                // finish() does not return from this method, so the lines below still run, with
                // sourceType left at -1.
                finish()
            }
        } else {
            // A joke without a passage type gives -1, the same value as a missing intent extra.
            sourceType = joke?.passageType ?: -1
            commentPosition2 = intent.getIntExtra("position", 0)
            channelType = intent.getIntExtra("from", -1)
        }
        // Defaults to -1 when the intent has no delete_position.
        selectedCommentIndex = intent.getIntExtra("delete_position", -1)
        EventTracker.getInstance().trackDetailTap(this, sourceType)
    }

    override fun initContentView() {
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.component_home_activity_dynamic_detail
        )
    }


    override fun initView() {

        bindListeners()

        initCommentList()

        initHeaderView()

        bindCommentListeners()

        subscribeRxBusEvents()

        bindHeaderVideo()

        updateFollowButtons2()

    }


    private fun bindHeaderVideo() {
        binding.backToTopView.bindRecyclerView(binding.rvComments, 1, false)

    }


    /**
     * The whole joke is replaced, then the bottom counts and the like and forward state are
     * redrawn from it. All three thumb-state events below route here.
     */
    private fun applyJoke(newJoke: Joke) {
        joke = newJoke
        updateBottomCounts()
        updateLikeAndForward()

    }

    private fun subscribeRxBusEvents() {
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
                override fun onEvent(changedComment: Joke.Comment) {
                    // 列表数据
                    val comment = commentAdapter.getItem(commentPosition)!!
                    // 行号
                    val row = commentPosition + commentAdapter.headerLayoutCount
                    // Only replies, thumbs and reply count are copied onto the existing item, so
                    // its other fields stay as they are.
                    comment.replyCommentList = changedComment.replyCommentList
                    comment.thumbNum = changedComment.thumbNum
                    comment.thumbStatus = changedComment.thumbStatus
                    comment.replyNum = changedComment.replyNum
                    commentAdapter.notifyItemChanged(
                        row,
                        "payload_detail_comment_list_reply"
                    )
                    // After the payload update for the single row, the whole list is refreshed as
                    // well.
                    commentAdapter.notifyDataSetChanged()
                }
            })

        RxBus.getDefault().subscribe(
            this,
            "change_follow_status",
            object : RxBus.Callback<UserFollow>() {
                override fun onEvent(userFollow: UserFollow) {
                    // 修改按钮状态
                    val userId = userFollow.userId
                    val selfId = joke?.amuseUser?.userId
                    // Only an event about this passage's author changes the follow buttons.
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
                override fun onEvent(user: User) {
                    val userId = user.userId
                    val selfId = joke?.amuseUser?.userId
                    if (userId == selfId) {
                        // The author's user object and every comment by the same user are swapped
                        // for the new one. Only the data changes here; no notify call is made, so
                        // rows already on screen keep their old values until they are rebound.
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
}
