/*
 * Shows one user's published passages in a paged list, plays the most visible video, and handles
 * likes, sharing, reporting, deleting and saving videos for each entry. A placeholder adapter
 * fills the RecyclerView until the first page or a network error arrives; then MyPublishAdapter
 * takes over. The four presenters attached in loadData send the requests, and their results come
 * back through the view callbacks. Those callbacks change the Joke items in place and refresh rows
 * with named payloads. RxBus events keyed by string tags keep rows in sync with other screens and
 * the share flow. initRecyclerView must run before initListeners, because it creates the adapter
 * that every later step reads.
 */
package com.cybetix.witty.home.ui.userhome

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.NetworkUtils
import com.cybetix.witty.base.aliyun.LogServiceManager
import com.cybetix.witty.base.callback.PlatformSender
import com.cybetix.witty.base.callback.ResultCallback
import com.cybetix.witty.base.callback.ShareBuilder
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.callback.ShareResultCallback
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppFragment
import com.cybetix.witty.base.download.DownloadProgress
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.ThirdPlatform
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.manager.VideoOperate
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.updateapp.ApkDownloader
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.widget.ColorDividerDecoration
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.base.widget.dialog.DownloadProgressDialog
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.base.widget.dialog.report.ReportCallBack
import com.cybetix.witty.base.widget.dialog.report.ReportDialog
import com.cybetix.witty.home.PassageTracker
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.list.adapter.PlaceHolderAdapter
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.Share
import com.cybetix.witty.home.ui.list.presenter.PassageListPresenter
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.report.ReportType
import com.cybetix.witty.home.ui.userhome.adapter.MyPublishAdapter
import com.cybetix.witty.home.ui.userhome.contract.UserHomeContract
import com.cybetix.witty.home.ui.userhome.presenter.UserHomePresenter
import com.cybetix.witty.home.widget.PlaySettings
import com.cybetix.witty.home.widget.dialog.ConfirmDialogHelper
import com.cybetix.witty.home.widget.dialog.DialogBuilder
import com.cybetix.witty.home.widget.dialog.DialogCallback
import com.cybetix.witty.home.widget.video.CacheIjkVideoView
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.umeng.analytics.MobclickAgent
import com.varunest.sparkbutton.SparkButton
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import org.json.JSONObject
import java.io.File
import java.util.Date

/**
 * 用户主页帖子
 */
class UserPublishFragment : BaseAppFragment(), RecommendContract.RecommendView,
    JokeListContract.JokeView, ReportContract.ReportView, UserHomeContract.CommentView {
    private var userPublishPresenter: UserHomePresenter? = null
    private var jokeListPresenter: PassageListPresenter? = null
    private var shareDialog: ShareDialog? = null
    /**
     * Index of the entry whose share menu was opened, or the position carried by a share event.
     * Share, report, delete, save-video and forward-count updates all read it. It stays -1 until
     * the first share action.
     */
    private var selectedPosition: Int = -1
    /**
     * Target of the pending share, set by the share-menu callbacks or the share event just before
     * sharePassage is requested. showShare reads it, so it must be assigned before that result
     * arrives.
     */
    private lateinit var platform: String
    private var reportPresenter: ReportPresenter? = null
    /**
     * False while the placeholder adapter is attached. The first page or a network error swaps in
     * the real adapter once and sets this, so later pages do not re-attach it.
     */
    private var listAttached: Boolean = false
    /**
     * True only when someone is logged in and that user's id equals the profile's user id. It
     * shows delete instead of report in the share menu and turns off browse reporting while
     * dragging.
     */
    private var isSelf: Boolean = false //　是否个人页面
    /**
     * firstVisiblePosition and lastVisiblePosition are refreshed on every onScrolled call and stay
     * 0 until the first scroll. Video selection and browse reporting read them.
     */
    private var firstVisiblePosition: Int = 0
    private var lastVisiblePosition: Int = 0
    /**
     * Adapter position of the video last chosen for playback. The video_auto_play event uses it to
     * report that passage again.
     */
    private var currentVideoPosition = -1 //当前播放视频位置
    private lateinit var user: User
    private var playPosition = -1

    /**
     * Player chosen by updateVideoPlayback. resumePlayback starts it, pauseVideo pauses it and
     * onDestroy releases it.
     */
    private var videoView: CacheIjkVideoView? = null

    /**
     * 加载进度条
     */
    private var progressDialog: DownloadProgressDialog? = null

    /**
     * Stores the user as a Serializable under "key_of_user", which onCreate reads back. The user
     * property is lateinit, so a fragment built without this argument has no user to load.
     */
    companion object Factory {
        fun newInstance(mUser: User): UserPublishFragment {
            val fragment = UserPublishFragment()
            val bundle = Bundle()
            bundle.putSerializable("key_of_user", mUser)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Page numbers start at 1. loadFirstPage resets the page to 1, loadNextPage increments it
     * before requesting, and onRemoveItem can step it back.
     */
    private var pageIndex: Int = 1

    // 最后的滑动时间
    var lastScrollStopTime: Long = 0

    /**
     * Entry opened in the detail screen. Thumb-state events are applied only to this position.
     */
    private var clickPosition: Int = -1       //点击位置

    /**
     * resumeIfVisible starts playback only when both visible and resumed are true.
     * onResume/onPause and onUserVisibleChanged set them.
     */
    private var visible: Boolean = false
    private var resumed: Boolean = false
    /**
     * pendingAutoPlay is passed to PassageTracker. videoAutoPlay marks that the parent was hidden,
     * so the next video_auto_play event reports the current video again.
     */
    private var pendingAutoPlay = false
    private var videoAutoPlay = false
    //是否自动播放
    private var autoPlayEnabled = true
    //默认来源
    private var defaultSourceType = 5

    /**
     * Created in initRecyclerView. The listeners, the RxBus callbacks and the presenter results
     * all touch it, so they depend on initView having run.
     */
    private lateinit var adapter: MyPublishAdapter
    /**
     * The cast throws if the argument holds something other than a User. A logged-out viewer keeps
     * isSelf false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            user = it.getSerializable("key_of_user") as User
        }
        if (User.isLogin()) {
            isSelf = (user.userId == User.getUser().userId)
        }
    }

    /**
     * The placeholder adapter is attached here. The real adapter is only configured at this point
     * and is put on the RecyclerView later, by appendJokes or showNetworkError.
     */
    override fun initView() {
        initRecyclerView()
        initPlaceholder()
        initListeners()
        registerRxBus()
    }

    override fun createContentView(): View {
        return View.inflate(
            hostActivity, R.layout.component_home_fragment_user_publish, null
        )
    }

    /**
     * Each presenter gets this fragment as its view, so its results land in the override callbacks
     * below.
     */
    override fun loadData() {
        userPublishPresenter = UserHomePresenter()
        userPublishPresenter?.attachView(this)
        jokeListPresenter = PassageListPresenter()
        jokeListPresenter?.attachView(this)

        reportPresenter = ReportPresenter()
        reportPresenter?.attachView(this)
        thumbPresenter = RecommendReporter()
        thumbPresenter?.attachView(this)

        //初始化数据
        loadFirstPage()
        // The report reasons are fetched once and kept for the report dialog (showReportList).
        reportPresenter?.loadReportList()
    }

    private fun loadFirstPage() {
        pageIndex = 1
        userPublishPresenter?.loadUserPassages(user.userId, pageIndex)
    }

    private fun loadNextPage() {
        pageIndex++
        userPublishPresenter?.loadUserPassages(user.userId, pageIndex)
    }

    /**
     * Sets a divider of space_10 in the background color and a preload threshold of 3 items. It
     * also adds a child-detach listener that stops videos scrolled off screen.
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(hostActivity)
        // 分割线
        val size: Int = resources.getDimensionPixelSize(R.dimen.space_10)
        val color: Int = ContextCompat.getColor(hostActivity!!, R.color.common_background)
        val divider = ColorDividerDecoration(hostActivity, LinearLayoutManager.VERTICAL, size, color)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        adapter = MyPublishAdapter(null)
        adapter.setPreLoadNumber(3)
        adapter.setLoadMoreView(LoadMoreFooterView())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnChildAttachStateChangeListener(ChildAttachListener())
        // The adapter shows this view only when it is attached and has no data.
        val emptyView = FunctionUtils.getLazyInstance().createEmptyView(
            hostActivity, getString(R.string.empty_no_publish),
            R.drawable.img_follow_empty,
            resources.getDimensionPixelSize(R.dimen.space_65),
            resources.getDimensionPixelSize(R.dimen.space_0)
        )
        adapter.setEmptyView(emptyView)
    }

    /**
     * Fourteen empty strings give the placeholder adapter fourteen skeleton rows to draw while the
     * first page loads.
     */
    private fun initPlaceholder() {
        val placeholder: List<String> = mutableListOf<String>().apply {
            repeat(14) { add("") }
        }
        val placeholderAdapter = PlaceHolderAdapter(placeholder)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = placeholderAdapter
    }

    /**
     * Load-more requests go to loadNextPage. Taps that open detail record clickPosition and pass
     * the position along, so the detail screen can report a deletion back through delete_position.
     */
    private fun initListeners() {
        adapter.setOnLoadMoreListener({
            loadNextPage()
        }, requireView().findViewById<RecyclerView>(R.id.recyclerView))
        adapter.setLoadMoreView(LoadMoreFooterView())
        adapter.setOnItemClickListener { adapter, view, position ->
            if (this.adapter.data[position].passageStatus.toInt() == 1) {
                clickPosition = position
                Navigator.getInstance().openDetailWithDeletePosition(
                    hostActivity, defaultSourceType, this.adapter.getItem(position), 0, position
                )
            }
        }
        adapter.setOnItemChildClickListener { adapter1, view, i ->
            when (view.id) {
                R.id.ll_root -> {
                    clickPosition = i
                    // The fourth argument to openDetailWithDeletePosition is 0 for the body tap
                    // and 1 for the comment and hot-comment taps.
                    Navigator.getInstance().openDetailWithDeletePosition(
                        hostActivity, defaultSourceType, adapter.getItem(i), 0, i
                    )
                }
                //发布者头像 ->redirect user home page
                R.id.iv_avatar_host, R.id.tv_name_host -> {
                    Navigator.getInstance()
                        .openUserHome(hostActivity, adapter.data[i].amuseUser!!)
                }
                //热评用户头像 ->redirect user home page
                R.id.iv_avatar_host_item, R.id.tv_name_host_item -> {
                    Navigator.getInstance().openUserHome(
                        hostActivity,
                        adapter.data[i]?.godComment?.amuseUser!!
                    )
                }
                //热评区域 -> 跳详情
                R.id.fl_pick, R.id.ll_pick_content -> {
                    clickPosition = i
                    Navigator.getInstance().openDetailWithDeletePosition(
                        hostActivity, defaultSourceType, adapter.getItem(i), 1, i
                    )
                }
                //转发
                R.id.ll_retransmission -> {
                    selectedPosition = i
                    val joke = adapter.data[i]
                    showShareMenu(joke.passageId, joke.passageType, joke.passageStatus)
                }
                //评论
                R.id.ll_comment -> {
                    clickPosition = i
                    Navigator.getInstance().openDetailWithDeletePosition(
                        hostActivity, defaultSourceType, adapter.getItem(i), 1, i
                    )
                }
                //点赞
                R.id.ll_like, R.id.iv_like -> {
                    // Toggles the like optimistically before the server answers. For example,
                    // thumbStatus "1" with thumbNum 10 becomes "0" with 9, and "0" with 10 becomes
                    // "1" with 11. A null thumbNum stays null.
                    val likeButton = adapter.getViewByPosition(i, R.id.iv_like) as SparkButton
                    val joke = adapter.data[i]
                    val isLiked = joke.thumbStatus == "1"
                    joke.thumbStatus = if (isLiked) "0" else "1"
                    joke.thumbNum = if (isLiked) {
                        joke.thumbNum?.minus(1)
                    } else {
                        joke.thumbNum?.plus(1)
                    }
                    likeButton.isChecked = !isLiked

                    //更新点赞状态
                    adapter.notifyItemChanged(adapter.headerLayoutCount + i, "payload_joke_list_like_action")
                    // Sends the new status, falling back to type 5 and an empty id when the item
                    // is missing. The result arrives in onItemReported with the same index.
                    userPublishPresenter?.updatePassageThumbsUp(
                        adapter.getItem(i)?.passageType ?: defaultSourceType,
                        adapter.getItem(i)?.passageId ?: "",
                        User.getUser().userId,
                        joke.thumbStatus,
                        i
                    )
                }

                R.id.ll_like_pick, R.id.iv_like_pick -> {
                    //点击热评点赞
                    val likeButton = adapter.getViewByPosition(i, R.id.iv_like_pick) as SparkButton
                    if (adapter.data[i] == null && adapter.data[i]?.godComment == null) {
                        return@setOnItemChildClickListener
                    }
                    // Same optimistic toggle as the passage like, applied to the hot comment. The
                    // request is keyed by the comment id instead of the passage id.
                    val godComment = adapter.data[i]?.godComment!!
                    val isLiked = godComment.thumbStatus == "1"
                    godComment.thumbStatus = if (isLiked) "0" else "1"
                    godComment.thumbNum = if (isLiked) {
                        godComment.thumbNum?.minus(1)
                    } else {
                        godComment.thumbNum?.plus(1)
                    }
                    likeButton.isChecked = !isLiked
                    //热评点赞
                    adapter.notifyItemChanged(adapter.headerLayoutCount + i,
                        "payload_joke_list_pick_comment_like_action"
                    )
                    userPublishPresenter?.thumbUpComment(
                        adapter.getItem(i)?.passageType ?: defaultSourceType,
                        godComment.id ?: "",
                        User.getUser().userId,
                        i
                    )
                }
                R.id.fl_delete -> {
                    MobclickAgent.onEvent(hostActivity, "wodefabu_sc")
                    confirmDelete(i)
                }
            }
        }
    }

    /**
     * 注册RxBus事件
     */
    private fun registerRxBus() {
        // Stores the auto-play preference. If the parent was hidden since the last event, it
        // copies that flag into pendingAutoPlay and reports the current video once, provided the
        // position is still inside the data. It then clears the flag.
        RxBus.getDefault().subscribe(this, "video_auto_play", object : RxBus.Callback<Boolean>() {
            override fun onEvent(enable: Boolean) {
                autoPlayEnabled = enable
                if (videoAutoPlay) {
                    pendingAutoPlay = videoAutoPlay
                    if (currentVideoPosition in adapter.data.indices) {
                        playVideo(adapter.data[currentVideoPosition].passageId)
                    }
                    videoAutoPlay = false
                }
            }
        })
        //点赞成功后修改点赞状态
        RxBus.getDefault().subscribe(
            this, "change_list_thumb_state_of_user_publish", object : RxBus.Callback<Joke>() {
                override fun onEvent(joke: Joke) {
                    // Events for a passage other than the one at clickPosition are ignored.
                    // onItemReported also posts this tag, so a confirmed like comes back through
                    // here.
                    if (adapter.getItem(clickPosition)?.passageId == joke.passageId) {
                        updateJokeFromServer(clickPosition, joke)
                    }
                }
            })
        //删除对应位置的帖子
        RxBus.getDefault().subscribe(
            this, "delete_position", object : RxBus.Callback<Int>() {
                override fun onEvent(int: Int?) {
                    // -1 means nothing to remove. Any other value is used directly as the data
                    // index.
                    if (int != -1) {
                        adapter.remove(int!!)
                        //列表为空时刷新以显示空视图
                        if (adapter.data.size == 0) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            })
        // The callback receives a number but does nothing with it.
        RxBus.getDefault().subscribe(this, "change_list_joke", ChangeListJokeCallback())

        RxBus.getDefault().subscribe(this, "share_user_publish", object : RxBus.Callback<JSONObject>() {
            override fun onEvent(jsonObject: JSONObject) {
                LogUtils2.d("分享内容 list接收 $jsonObject")
                // optInt gives 0 when "position" is absent. A value of -1 shows a data-error
                // toast, and the position, platform and share request are still set. The share
                // data comes back in showShare.
                val position = jsonObject.optInt("position")
                if (position == -1) {
                    showToast("数据异常")
                }
                selectedPosition = position
                platform = jsonObject.optString("platform")
                reportPresenter?.sharePassage(
                    jsonObject.optInt("passageType"),
                    jsonObject.optString("passageId")
                )
            }
        })
    }

    class ChangeListJokeCallback : RxBus.Callback<Number>() {
        override fun onEvent(number: Number?) {
            // A null payload makes the !! throw.
            onListJokeChanged(number!!.toInt())
        }

        fun onListJokeChanged(flag: Int) {
        }
    }

    /**
     * 点赞后更新点赞信息
     *
     * @param i
     * @param newJoke
     */
    private fun updateJokeFromServer(i: Int, newJoke: Joke) {
        // The hot-comment tag depends on the local and server like states. Local "1" and server
        // "1" give false. Local "1" and server "0" give true. A local status other than "1" gives
        // true.
        val joke = adapter.getItem(i)
        //同步热评点赞标记
        joke!!.thumbsUpCommentTag = if (joke.godComment?.thumbStatus == "1") {
            newJoke.godComment?.thumbStatus != "1"
        } else {
            true
        }
        //同步服务器上最新的点赞数，评论数，点赞状态
        joke.thumbNum = newJoke.thumbNum
        joke.thumbStatus = newJoke.thumbStatus
        joke.commentNum = newJoke.commentNum
        joke.forwardNum = newJoke.forwardNum
        //热评点赞 （1 已赞 ，0未赞)
        joke.godComment?.thumbStatus = if (newJoke.godComment?.thumbStatus != null) {
            newJoke.godComment!!.thumbStatus
        } else {
            "0"
        }
        //热评点赞数
        joke.godComment?.thumbNum = newJoke.godComment?.thumbNum
        //同步关注状态
        newJoke.amuseUser?.followStatus?.let { joke.amuseUser?.followStatus = it }

        //更新
        adapter.notifyItemChanged(i, "payload_joke_list")
    }

    /**
     * 列表滚动监听
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // On idle it tries to play a video, clears the adapter's auto-play flag, redraws the
        // visible rows with the stop-scrolling payload and records the stop time. Any other state
        // sets auto-play back to true, unless browse reporting returns early.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateVideoPlayback()
                adapter.setAutoPlay(false)
                val firstPosition: Int = layoutManager.findFirstVisibleItemPosition()
                val lastPosition: Int = layoutManager.findLastVisibleItemPosition()
                // The second argument is a count. If first is 0 and last is 4, rows 0 to 4 (five
                // rows) are refreshed. If first is 3 and last is 7, the count passed is 7,
                // starting at row 3.
                if (firstPosition == 0) {
                    adapter.notifyItemRangeChanged(firstPosition, (lastPosition + 1), "payload_stop_scrolling")
                } else {
                    adapter.notifyItemRangeChanged(firstPosition, lastPosition, "payload_stop_scrolling")
                }
                lastScrollStopTime = Date().time
            } else {
                if (!isSelf) {
                    // The elapsed milliseconds are divided as integers. For example, 2999 ms gives
                    // 2, so no report is sent. A drag that starts 3000 ms or more after the last
                    // stop reports each visible passage of type 1 or 2.
                    if (((Date().time - lastScrollStopTime) / 1000) >= 3 && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        //上报可见帖子的浏览
                        for (i in firstVisiblePosition..lastVisiblePosition) {
                            try {
                                if (adapter.data.size == 0
                                    || i > adapter.data.size
                                    || adapter.data[i] == null
                                ) {
                                    // This returns from the whole callback, not just the loop.
                                    // When an index runs past the data, the remaining items are
                                    // not reported and setAutoPlay(true) is not reached.
                                    return
                                }

                                if (adapter.data[i].passageType == 1 || adapter.data[i].passageType == 2) {
                                    jokeListPresenter?.reportPassageBrowse(
                                        adapter.data[i].passageId,
                                        adapter.data[i].passageType.toString()
                                    )
                                }
                            } catch (e: Exception) {
                                // Each item's exception is printed and the loop moves on to the
                                // next index.
                                e.printStackTrace()
                            }
                        }
                    }
                }
                adapter.setAutoPlay(true)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        }
    }

    /**
     * 滚动停止后查找可见区域内的视频并自动播放
     */
    private fun updateVideoPlayback() {
        // Picks at most one video to play. With several rows visible it checks the RecyclerView
        // children in order and uses the first video card that passes isOverlapping. With one row
        // visible it only considers passage type 3. Status 2 is never played.
        if (adapter.data.size == 0 ||
            firstVisiblePosition >= adapter.data.size
        ) {
            return
        }
        if (lastVisiblePosition != firstVisiblePosition) {
            val visibleItemCount = lastVisiblePosition - firstVisiblePosition + 1
            for (i in 0 until visibleItemCount) {
                // getChildAt takes a child index inside the RecyclerView, not an adapter position.
                // getChildAdapterPosition maps it back, and a negative result is skipped.
                val child = requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(i)
                if (child != null) {
                    val videoLayout = child.findViewById<CardView>(R.id.rl_video) ?: continue
                    if (videoLayout.visibility == View.GONE) {
                        continue
                    }
                    if (isOverlapping(
                            videoLayout,
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        )
                    ) {
                        val pos = requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAdapterPosition(child)
                        if (pos < 0) {
                            continue
                        }
                        val view = adapter.getViewByPosition(pos, R.id.video_player)
                        val mStatus = adapter.data[pos].passageStatus
                        if (view !is CacheIjkVideoView || mStatus.toInt() == 2) {
                            continue
                        }
                        // A change to a different position sets a static flag, and resumePlayback
                        // needs that flag before it starts anything.
                        if (currentVideoPosition != pos) {
                            //切换播放
                            CustomVideoController.userHomeTabOnePlaying = true

                        }
                        currentVideoPosition = pos
                        videoView = view
                        //播放
                        autoPlayVideo()
                        playVideo(adapter.data[pos]?.passageId.toString())
                        break
                    }
                }
            }
        } else {
            if (adapter.data[firstVisiblePosition].passageType == 3) {
                val view = adapter.getViewByPosition(firstVisiblePosition, R.id.video_player)
                val mStatus = adapter.data[firstVisiblePosition].passageStatus
                if (view is CacheIjkVideoView && mStatus.toInt() != 2) {
                    videoView = view
                    autoPlayVideo()
                    playVideo(adapter.data[firstVisiblePosition]?.passageId.toString())
                }
            }
        }
    }

    //视频区域是否处于列表可见范围内
    private fun isOverlapping(childView: View?, recyclerView: View?): Boolean {
        if (childView == null || recyclerView == null) {
            return false
        }
        val childLocation = IntArray(2)
        childView.getLocationOnScreen(childLocation)
        val recyclerViewLocation = IntArray(2)
        recyclerView.getLocationOnScreen(recyclerViewLocation)

        val childTop = childLocation[1]
        val recyclerViewTop = recyclerViewLocation[1]
        val recyclerViewHeight = recyclerView.height
        val childHeight = childView.height

        val topInBoundary = (recyclerViewTop - childTop) < (childHeight / 3)
        val bottomInBoundary = (childTop * 2 / 3) <= (recyclerViewTop + recyclerViewHeight - childHeight)

        return topInBoundary && bottomInBoundary
    }

    /**
     * On mobile data the 4G rules decide. Otherwise playback starts only if the Wi-Fi auto-play
     * setting is on. If neither applies, nothing starts.
     */
    private fun autoPlayVideo() {
        //(非WI-FI模式)自动播放
        if (NetworkUtils.isMobileData()) {
            handleVideoAutoPlay()
        } else if (AppPrefs.getInstance().isWifiAutoVideoPlay()) {
            resumePlayback()
        }
    }

    /**
     * Posts video_retain with an empty payload, starts the chosen player and reports a browse for
     * the row at firstVisiblePosition. It then redraws rows showing the share icon.
     */
    private fun resumePlayback() {
        if (CustomVideoController.userHomeTabOnePlaying) {
            RxBus.getDefault().post("", "video_retain")
            videoView?.start()
            loadPassageDetail(firstVisiblePosition)
            refreshShareItems()
        }
    }

    /**
     * 刷新正在显示分享图标的条目
     */
    private fun refreshShareItems() {
        // The size minus one is the last index, so an empty list (-1) skips the loop.
        val size = adapter.data.size - 1
        if (size >= 0) {
            for (i in 0..size) {
                val isShowingShare = adapter.data[i].isShowingShare
                if (isShowingShare) {
                    adapter.notifyItemChanged(i, "payload_joke_list_share_action")
                }
            }
        }
    }

    /**
     * 视频播放前进行4g判断
     */
    private fun handleVideoAutoPlay() {
        // While the 4G flag is set, a confirm dialog appears. Both callbacks clear the flag, and
        // only the second one passed resumes playback. Without the flag, the mobile auto-play
        // setting decides.
        if (PlaySettings.getInstance().is4gPlay()) {
            ConfirmDialogHelper.getInstance().show(hostActivity, StopVideoCallback, object : DialogCallback {
                override fun onResult(b: DialogBuilder) {
                    resumePlayback()
                    PlaySettings.getInstance().set4gPlay(false)
                }
            })
        } else if (AppPrefs.getInstance().isMobileAutoVideoPlay()) {
            // 数据网络下是否自动播放视频
            // 对应开关为true时才自动播放
            resumePlayback()
        }
    }

    private object StopVideoCallback : DialogCallback {
        override fun onResult(b: DialogBuilder) {
            PlaySettings.getInstance().set4gPlay(false)
        }
    }

    /**
     * 点击分享按钮弹出的分享对话框
     */
    private fun showShareMenu(passageId: String, passageType: Int, passageStatus: String) {
        // One dialog is created and reused. Delete shows only on one's own page, report only on
        // other users' pages, and video download only for type 3. selectedPosition must already be
        // a valid index.
        if (shareDialog == null) {
            shareDialog = ShareDialog(hostActivity!!)
        }
        shareDialog
            ?.setCopyUrlVisible(true)
            ?.setDeleteVisible(isSelf)
            ?.setReportVisible(!isSelf)
            ?.setDownloadVideoVisible(adapter.data[selectedPosition].passageType == 3)
            ?.setPassageStatus(passageStatus)
            ?.setSharePlatformCallBack(object : PlatformSender {
                override fun sendPlatform(platform: String) {
                    this@UserPublishFragment.platform = platform
                    reportPresenter?.sharePassage(passageType, passageId)
                }
            })
            ?.setShareActionCallBack(object : ResultCallback {
                override fun onStart() {
                    // 复制分享链接
                    platform = ThirdPlatform.COPY.state
                    reportPresenter?.sharePassage(passageType, passageId)
                }

                override fun onComplete() {

                }

                override fun onSuccess() {
                    showReportDialog(passageId)
                }

                override fun onError() {
                    // 删除
                    confirmDelete(selectedPosition)
                }

                override fun onProgress() {
                    // 保存视频
                    saveVideo()
                }
            })?.show()
    }


    /**
     * 举报弹框
     */
    private fun showReportDialog(reportTarget: String) {
        // Picking a category opens the detailed report screen. Submitting a reason reports right
        // away, with an empty extra field, and records the report stats.
        ReportDialog(hostActivity!!)
            .setCallBack(object : ReportCallBack {
                override fun onReportSelected(report: Report) {
                    //点击不同类型去不同类型的详细举报原因列表
                    Navigator.getInstance().openReport(
                        hostActivity!!, adapter.data[selectedPosition].passageType,
                        ReportType.REPORT.state, report, reportTarget
                    )
                }

                override fun onSubmit(reasonId: String) {
                    reportPresenter?.reportPassage(
                        adapter.data[selectedPosition].passageType, reportTarget, reasonId, ""
                    )
                    sendReportStat(selectedPosition)
                }

                override fun onClose() {
                }
            }).show()
    }

    /**
     * 删除弹框
     */
    private fun confirmDelete(position: Int) {
        // The negative button carries the confirm label and performs the delete. The positive
        // button carries the cancel label and only dismisses. The deletion result returns to
        // onDelete with the same position.
        BaseDialog(hostActivity)
            .setTitle(getString(R.string.component_home_if_delete_passage))
            .setNegativeButton(getString(R.string.component_home_confirm),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // The entry may have been removed while the dialog was open. A null item makes
                    // the click do nothing beyond dismissing.
                    if (adapter.getItem(position) == null) {
                        return@OnClickListener
                    }
                    MobclickAgent.onEvent(hostActivity, "wodefabu_tjsc")
                    userPublishPresenter?.deletePassage(
                        adapter.getItem(position)?.passageType!!,
                        User.getUser().userId,
                        adapter.getItem(position)?.passageId!!, position
                    )
                }).setPositiveButton(getString(R.string.component_home_cancel), DismissClickListener)
            .setPositiveButtonStyle(
                R.drawable.cancel_btn_radius_true_selector,
                ContextCompat.getColor(hostActivity!!, R.color.gray_light)
            )
            .setNegativeButtonStyle(
                R.drawable.cancel_btn_radius_true_selector,
                ContextCompat.getColor(hostActivity!!, R.color.blue_37abfe)
            )
            .show3()
    }

    /**
     * One shared listener, since dismissing needs no fragment state.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * 保存视频到本地
     */
    @SuppressLint("CheckResult")
    private fun saveVideo() {
        // Returns silently when the list is empty, the index is past the size, or the item or its
        // video info is null. An empty download URL shows a failure toast.
        var filePath: String? = null
        if (adapter.data.size == 0 || selectedPosition > adapter.data.size) {
            return
        }
        if (adapter.data[selectedPosition] == null) {
            return
        }
        if (adapter.data[selectedPosition].videoInfo == null) {
            return
        }
        //下载链接
        val videoInfo = adapter.data[selectedPosition].videoInfo
        if (TextUtils.isEmpty(videoInfo?.downloadUrl)) {
            CustomToast(hostActivity)
                .setTitle(getString(R.string.component_home_download_failure))
                .show()
            return
        }
        val downloadUrl = videoInfo?.downloadUrl

        //视频名称
        val videoName = downloadUrl?.substring(
            downloadUrl.length - 6,
            downloadUrl.length
        )?.replace("/", "")
        //后缀
        val imageType = adapter.data[selectedPosition].videoInfo!!.imageType
        // A type such as "video/mp4" gives ".mp4". An empty type defaults to ".mp4".
        val suffix = if (TextUtils.isEmpty(imageType)) {
            ".mp4" //默认mp4
        } else {
            "." + imageType!!.split("/")[1]
        }
        // The download result only logs the saved path and records an analytics event. Errors are
        // logged, and the progress stream below drives the dialog.
        ApkDownloader.downloadApk(hostActivity, downloadUrl, videoName, suffix)
            .compose(SchedulerTransformers.applyIoMain<Any>())
            .subscribe(object : DisposableObserver<Any>() {
                override fun onComplete() {
                }

                override fun onNext(o: Any) {
                    filePath = (o as File).absolutePath
                    MobclickAgent.onEvent(hostActivity, "fenxiang_spbc_cg")
                    LogUtils2.d(("filePath: $filePath"))
                }

                override fun onError(e: Throwable) {
                    val message = e.message
                    LogUtils2.e(message ?: "downloadVideoError")
                }
            })

        //loading
        progressDialog = DownloadProgressDialog(hostActivity!!, "正在保存视频", View.OnClickListener { //取消按钮
            // Cancelling stops the download call, drops the progress subscription, shows a
            // cancelled message and closes the dialog after 500 ms.
            ApkDownloader.cancelApkCall()
            clearDisposables()
            progressDialog?.setContent("已取消保存")
            Handler().postDelayed({ progressDialog?.dismiss() }, 500)
        })
        progressDialog?.show()
        //Progress
        clearDisposables()
        val subscription = ApkDownloader.getConfig().subscribe(object : Consumer<DownloadProgress> {
            override fun accept(progress: DownloadProgress) {
                // Long byte counts are cut to Int for the dialog. When downloading ends, the bar
                // is filled to the total, a saved message shows, and the dialog closes after 500
                // ms.
                if (progress.isDownloading) {
                    val progressS = progress.current
                    val total = progress.total
                    LogUtils2.d("total: $total, progress: $progressS")
                    progressDialog?.setProgress(progress.total.toInt(), progress.current.toInt())

                } else {
                    progressDialog?.setProgress(progress.total.toInt(), progress.total.toInt())
                    progressDialog?.setContent("已保存至本地")
                    Handler().postDelayed({ progressDialog?.dismiss() }, 500)
                    LogUtils2.d("DownloadFinished")
                }
            }
        })
        addDisposable(subscription)
    }

    private fun copyText(text: String?) {
        // A null URL makes checkNotNull throw IllegalStateException before anything is copied.
        checkNotNull(text)
        val clipboard: ClipboardManager =
            hostActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, text)
        clipboard.setPrimaryClip(clip)
        if (clipboard.hasPrimaryClip()) {
            clipboard.primaryClip?.getItemAt(0)?.text
        }

        CustomToast(hostActivity).setTitle(getString(R.string.component_home_copy_success)).show()
    }


    /**
     * A non-empty server value is used as is. Otherwise the share_from template is filled with the
     * logged-in user's nickname, or with a fallback name when logged out.
     */
    private fun buildShareFrom(shareFrom: String): String {
        // 如果有值，直接使用
        if (shareFrom.isNotEmpty()) {
            return shareFrom
        }
        // 已登录
        return if (User.isLogin()) {
            String.format(
                getString(R.string.component_home_share_from), User.getUser().nickname
            )
        } else {
            String.format(getString(R.string.component_home_share_from), getString(R.string.component_home_dou_fans))
        }
    }

    override fun onResult(result: Base) {
    }

    override fun onItemDeleted(result: Base, position: Int) {
        if (result.status != HttpState.STATUS_200.state) {
            sendCommentLikeStat(position)
        }
    }

    /**
     * 点赞
     */
    override fun onItemReported(result: Base, position: Int, passageId: Int, thumbStatus: String) {
        // Only a 200 reply records stats, tracking and the action log. It then posts the item to
        // the thumb-state tag, which updateJokeFromServer consumes.
        if (result.status == HttpState.STATUS_200.state) {
            sendLikeStat(position)
            LogServiceManager.getInstance().initClient().reportAction(
                LogServiceManager.thumbUpAction()
            )

            // 点赞、取消点赞
            EventTracker.getInstance().trackVideoOperate(
                hostActivity!!,
                passageId, thumbStatus, VideoOperate.THUMB_UP.value
            )

            RxBus.getDefault().post(adapter.data[position], "change_list_thumb_state_of_user_publish")

        }
    }

    override fun onUnpraise(result: Base, position: Int) {

    }

    /**
     * 页码大于1时回退页码
     */
    override fun onRemoveItem(position: Int) {
        if (position > 1) {
            pageIndex--
        }
    }

    /**
     * 删除
     */
    override fun onDelete(result: Base, position: Int) {
        // The position comes from confirmDelete. On failure, the server message is shown as a
        // toast.
        if (result.status == HttpState.STATUS_200.state) {
            adapter.remove(position)
            //列表为空时刷新以显示空视图
            if (adapter.data.size == 0) {
                adapter.notifyDataSetChanged()
            }
            CustomToast(hostActivity).setTitle(getString(R.string.component_home_delete_success)).show()
        } else {
            CustomToast(hostActivity).setTitle(result.message).show()
        }
    }

    /**
     * Stops the load-more spinner and, on first failure, replaces the placeholder rows with the
     * real adapter, which then shows its empty view.
     */
    override fun showNetworkError() {
        super.showNetworkError()
        adapter.loadMoreComplete()
        if (!listAttached) {
            listAttached = true
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
    }

    /**
     * The pageIndex parameter shadows the field. Page 1 replaces the data and later pages append.
     * A batch of 15 or more keeps loading more pages, so 15 calls loadMoreComplete and 14 calls
     * loadMoreEnd.
     */
    override fun appendJokes(jokes: List<Joke>, pageIndex: Int) {
        if (pageIndex != 1) {
            adapter.addData(jokes)
        } else {
            //第一页时替换占位列表
            if (!listAttached) {
                listAttached = true
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            }
            adapter.replaceData(jokes)
        }
        if (jokes.isNotEmpty() && jokes.size >= 15) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
    }

    override fun onReportSuccess(result: Base) {
        if (HttpState.STATUS_200.state == result.status) {
            CustomToast(hostActivity).setTitle(hostActivity!!.getString(R.string.component_home_report_success))
                .show()
        }
    }

    override fun onCommentReported(result: Base) {
    }

    private var thumbPresenter: RecommendReporter? = null

    /* 分享逻辑 */
    override fun showShare(share: Share, passageId: Int) {
        // QQ and QZone raise the forward count before sharing, and the other platforms raise it
        // after a successful share. Copying only puts the URL on the clipboard. Any other platform
        // is tracked and shared through the dialog.
        if (HttpState.STATUS_200.state == share.status) {
            when (platform) {
                ThirdPlatform.QQ.state -> setupListeners()

                ThirdPlatform.QZONE.state -> setupListeners()
            }
            if (ThirdPlatform.COPY.state == platform) {
                copyText(share.shareUrl)
            } else {
                EventTracker.getInstance().trackVideoOperate(
                    hostActivity!!,
                    passageId, "", VideoOperate.SHARE.value
                )
                if (shareDialog == null) {
                    shareDialog = ShareDialog(hostActivity!!)
                }
                shareDialog
                    ?.setShareLink(
                        ShareBuilder(hostActivity!!)
                            .setImgUrl(share.image)
                            .setShareTitle(buildShareFrom(share.content))
                            .setShareContent(share.desc)
                            .setLoanUrl(share.shareUrl)
                            .setCallback(object : ShareResultCallback {
                                override fun onSuccess() {
                                    // QQ、QQ空间的转发数已在分享前累加
                                    if (ThirdPlatform.QQ.state != platform
                                        && ThirdPlatform.QZONE.state != platform
                                    ) {
                                        setupListeners()
                                    }
                                }

                                override fun onError(errorMsg: String) {
                                    showToast(errorMsg)
                                }
                            }).build()
                    )?.shareLink(platform)
            }
        } else {
            CustomToast(hostActivity).setTitle(share.message).show()
        }
    }

    /**
     * 转发数加一并刷新
     */
    fun setupListeners() {
        val joke = adapter.getItem(selectedPosition)
        joke?.forwardNum = (joke?.forwardNum ?: 0) + 1
        adapter.notifyItemChanged(
            selectedPosition, "payload_joke_list_retransmission_action"
        )
    }

    /**
     * Any exception from building the toast is swallowed, for example when no activity is
     * attached.
     */
    fun showToast(mag: String) {
        try {
            CustomToast(activity).setTitle(mag).show()
        } catch (e: Exception) {

        }
    }

    /**
     * 举报原因列表
     */
    override fun showReportList(list: List<Report>) {
        // An empty list leaves the previously stored report reasons in place.
        if (list.isNotEmpty()) {
            AppPrefs.getInstance().setReportList(list)
        }
    }

    /**
     * 上报帖子浏览
     */
    private fun loadPassageDetail(i: Int) {
        // Returns when the index is outside the data or the item is null. Any exception while
        // reporting is swallowed.
        try {
            if (adapter.data.size == 0 ||
                i >= adapter.data.size
            ) {
                return
            }
            if (adapter.data[i] == null) {
                return
            }
            jokeListPresenter?.reportPassageBrowse(
                adapter.data[i].passageId,
                adapter.data[i].passageType.toString()
            )

        } catch (e: Exception) {
        }
    }

    /**
     * Sends the "like" stat only when the item's thumbStatus is "0" at the moment the reply
     * arrives.
     */
    private fun sendLikeStat(position: Int) {
        if (adapter.data[position].thumbStatus == "0") {
            thumbPresenter?.reportRecommend(
                adapter.data[position].passageId,
                adapter.data[position].channelId, adapter.data[position].passageType.toString(), "like", ""
            )
        }
    }

    /**
     * Same check as sendLikeStat, under the "commentLike" action name.
     */
    private fun sendCommentLikeStat(position: Int) {
        if (adapter.data[position].thumbStatus == "0") {
            thumbPresenter?.reportRecommend(
                adapter.data[position].passageId,
                adapter.data[position].channelId, adapter.data[position].passageType.toString(),
                "commentLike", ""
            )
        }
    }

    /**
     * 举报统计
     * @param position
     */
    private fun sendReportStat(position: Int) {
        // Missing values fall back to empty strings. The type becomes the text "null" when the
        // item is absent.
        thumbPresenter?.reportRecommend(
            adapter.data[position]?.passageId ?: "",
            adapter.data[position]?.channelId ?: "", adapter.data[position]?.passageType.toString(),
            "report", ""
        )
        //统计推荐列表投诉举报
        MobclickAgent.onEvent(hostActivity, "liebiao_gd_tjjb")
    }

    /**
     * 上报当前播放的帖子
     */
    private fun playVideo(passageId: String) {
        // A missing parent counts as visible, because null != false. Reporting needs the fragment
        // to be user-visible. Afterwards autoPlayEnabled goes back to true, and pendingAutoPlay
        // clears only if the player is playing. videoView must be set, or the !! throws.
        val isHome: Boolean = parentFragment?.isVisible != false
        if (isHome) {
            if (isUserVisible()) {
                PassageTracker.getInstance().addPrimaryPassage(
                    hostActivity!!, Factory.toString(), passageId,
                    pendingAutoPlay, autoPlayEnabled
                )
                autoPlayEnabled = true
                if (videoView?.isPlaying!!) {
                    pendingAutoPlay = false
                }
            }
        }
    }

    /**
     * Becoming visible tries playback, which runs only while resumed. Becoming hidden pauses the
     * current player.
     */
    override fun onUserVisibleChanged(isVisible: Boolean) {
        visible = isVisible
        if (isVisible) {
            resumeIfVisible()
        } else {
            pauseVideo()
        }
    }

    private fun resumeIfVisible() {
        if (resumed && visible) {
            updateVideoPlayback()
        }
    }

    private fun pauseVideo() {
        videoView?.pause()
    }

    /**
     * Releases the adapter's and the chosen player's video resources and detaches all four
     * presenters.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.releaseVideo()
        videoView?.release()
        userPublishPresenter?.detachView()
        jokeListPresenter?.detachView()
        reportPresenter?.detachView()
        thumbPresenter?.detachView()
    }

    /**
     * The scroll listener is added here and removed in onPause, so scroll-driven playback and
     * reporting happen only while resumed.
     */
    override fun onResume() {
        super.onResume()
        visible = true
        resumed = true
        resumeIfVisible()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollListener)
    }

    override fun onPause() {
        super.onPause()
        visible = false
        resumed = false
        pauseVideo()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).removeOnScrollListener(scrollListener)
    }

    /**
     * When the parent is hidden, it pauses and sets both auto-play flags, so the next
     * video_auto_play event reports the current video again.
     */
    override fun onFragmentVisibility(isParentVisible: Boolean, isVisibleToUser: Boolean) {
        super.onFragmentVisibility(isParentVisible, isVisibleToUser)
        if (isParentVisible) {
            resumeIfVisible()
        } else {
            pauseVideo()
            pendingAutoPlay = true
            videoAutoPlay = true
        }
    }

    override fun showJokes(jokes: List<Joke>, pageIndex: Int) {
    }

    override fun showJokeList(jokes: MutableList<Joke>, pageIndex: Int) {
    }

    override fun showComments(jokes: List<UserComment>, commentCount: Int) {
    }

    override fun onReportResult(result: Base) {
    }

    /**
     * A row leaving the window stops its player, unless that player is in full screen.
     */
    class ChildAttachListener : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {

        }

        override fun onChildViewDetachedFromWindow(view: View) {
            val videoView = view.findViewById<CacheIjkVideoView>(R.id.video_player)
            //条目移出屏幕时停止播放（全屏时除外）
            if (videoView != null && !videoView.isFullScreen) {
                videoView.stopPlayback()
            }
        }
    }
}
