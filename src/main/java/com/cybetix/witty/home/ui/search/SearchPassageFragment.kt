/*
 * Shows the passage results of a search as a paged list with inline video playback, like, follow,
 * share, save and report actions. setSearchContent starts a first-page request through
 * SearchPresenter, and showJokes attaches the adapter, then fills or extends the list; the
 * load-more listener requests later pages. When scrolling stops, playVisibleVideo picks one video
 * card that is far enough on screen and starts it, subject to network and preference checks, while
 * progress and browse data go to RecommendReporter. Presenter callbacks change adapter items in
 * place, and RxBus events keep thumb, follow and user data in step with other screens, including
 * events this fragment posts itself.
 */
package com.cybetix.witty.home.ui.search

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.cybetix.witty.base.aliyun.AnalyticsHelper
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.constant.LoginEnum
import com.cybetix.witty.base.core.BaseAppFragment
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.ThirdPlatform
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.manager.VideoOperate
import com.cybetix.witty.base.rx.RxSchedulers
import com.cybetix.witty.base.callback.PlatformSender
import com.cybetix.witty.base.callback.ResultCallback
import com.cybetix.witty.base.callback.ShareBuilder
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.callback.ShareResultCallback
import com.cybetix.witty.base.updateapp.ApkDownloader
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.Utils
import com.cybetix.witty.base.widget.ColorDividerDecoration
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.dialog.DownloadProgressDialog
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.base.widget.dialog.report.ReportCallBack
import com.cybetix.witty.base.widget.dialog.report.ReportDialog
import com.cybetix.witty.home.PassageTracker
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.list.adapter.JokeAdapter
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.Share
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPopupWindow
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.report.ReportType
import com.cybetix.witty.home.ui.user.Follow
import com.cybetix.witty.home.widget.PlaySettings
import com.cybetix.witty.home.widget.dialog.ConfirmDialogHelper
import com.cybetix.witty.home.widget.dialog.DialogBuilder
import com.cybetix.witty.home.widget.dialog.DialogCallback
import com.cybetix.witty.home.widget.video.CacheIjkVideoView
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.umeng.analytics.MobclickAgent
import com.varunest.sparkbutton.SparkButton
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.component_home_fragment_search_passage.*
import org.json.JSONObject
import java.io.File
import java.util.Date

/**
 * 搜索结果-段子列表
 */
class SearchPassageFragment : BaseAppFragment(), RecommendContract.RecommendView
        , ReportContract.ReportView, SearchUserContract.SearchUserView {

    // Created in initRecyclerView and attached to recyclerView only by bindAdapter, so anything
    // that touches it must run after initView.
    private lateinit var mJokeAdapter: JokeAdapter
    // Created in loadData; every call site checks it for null, so a click before loadData sends no
    // request.
    private var searchPresenter: SearchPresenter? = null
    private var trackingHelper: RecommendReporter? = null
    // Keeps the adapter off the list until the first search result arrives. The empty view
    // therefore cannot show before a search has run.
    private var adapterBound = false
    private var reportDialog: ReportPopupWindow? = null
    private var shareDialog: ShareDialog? = null
    // Set by the share_search_passage event, by the platform callback or by onStart of the share
    // dialog, and read in showShare; it must be assigned before any share result arrives.
    private lateinit var mPlatform: String
    private var progressDialog: DownloadProgressDialog? = null
    private var reportPresenter: ReportPresenter? = null

    // True while a first-page request is out; showJokes then makes the list visible. It is cleared
    // only when the search text is emptied.
    private var loading = false

    private var videoView: CacheIjkVideoView? = null
    // Passed to Navigator on every detail or comment click, and used as the passage type when an
    // item has none.
    private var sourceType = 8
    // 1-based. A response shorter than pageSize ends load-more, for example 12 items against 15.
    private var page = 1
    private var pageSize = 15
    private var searchContent = ""

    private var recommendPosition = -1
    // Updated on every item child click. The delete_list_joke event, onReportSuccess and the
    // report dialog's submit all act on this index.
    private var clickPosition = -1 //点击的条目索引
    // Set by the share button and by the share_search_passage event; increaseForward and
    // downloadVideo read it to find their item.
    private var currentPosition = -1 //分享的条目索引
    // Adapter position of the last video chosen in the multi-item branch of playVisibleVideo. -1
    // means none, and reportVideoStop then does nothing.
    private var videoPosition = -1 //播放的视频索引
    // Whole seconds played of the current video, written by the progress listener; reportVideoStop
    // sends it when another video takes over.
    private var playingVideoPosition = -1 //正在播放的视频时间点--秒

    // Taken from the video_auto_play event and passed to PassageTracker in playOnVisible, which
    // then sets it back to true.
    private var autoPlay = true
    private var resumed = false

    private var visible = false
    // Becomes true when the fragment is hidden. Passed to PassageTracker, and cleared in
    // playOnVisible once the video view reports that it is playing.
    private var autoPlayPending = false
    // Marks that the fragment was hidden, so the next video_auto_play event reports the item at
    // videoPosition again once.
    private var pendingVideoPlay = false

    // Set only when scrolling goes idle. Together with lastVisiblePosition it bounds both the
    // payload refresh and the browse reports sent on the next drag.
    private var firstVisiblePosition = 0

    private var lastVisiblePosition = 0

    private var lastStoppedFirstPosition = 0

    private var lastStopTime = 0L

    // Time of the last idle state. The next drag reports browses only if the list rested at least
    // 3 seconds since then.
    private var lastStateChangeTime = 0L

    companion object {
        /**
         * Plain factory; sets no arguments.
         */
        fun newInstance(): SearchPassageFragment {
            return SearchPassageFragment()
        }
    }

    override fun createContentView(): View {
        // Sets the soft-input mode on the host activity's window, so the keyboard pans the whole
        // window instead of resizing it.
        mContext?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return View.inflate(mContext, R.layout.component_home_fragment_search_passage, null)
    }

    override fun initView() {
        // Order matters: initRecyclerView creates mJokeAdapter, and initListeners and the RxBus
        // callbacks use it.
        initRecyclerView()
        initListeners()
        initRxBus()
    }

    // Sends no search; the first request comes from setSearchContent. The report list loaded here
    // comes back through showReportList.
    override fun loadData() {
        searchPresenter = SearchPresenter()
        searchPresenter?.attachView(this)
        trackingHelper = RecommendReporter()
        trackingHelper?.attachView(this)
        reportPresenter = ReportPresenter()
        reportPresenter?.attachView(this)
        reportPresenter?.loadReportList()
    }

    private fun initRecyclerView() {
        // Prepares layout, divider and adapter but leaves the adapter unattached; bindAdapter
        // attaches it on the first result.
        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val dividerHeight = resources.getDimensionPixelSize(R.dimen.space_10)
        val color = ContextCompat.getColor(mContext!!, R.color.gray_f6f7f9)
        val decoration = ColorDividerDecoration(mContext, LinearLayoutManager.VERTICAL, dividerHeight, color)
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = layoutManager
        mJokeAdapter = JokeAdapter(null, 8)
        // Asks the adapter to start load-more a few items before the end, here 3.
        mJokeAdapter.setPreLoadNumber(3)
        mJokeAdapter.setLoadMoreView(LoadMoreFooterView())
        mJokeAdapter.setEmptyView(FunctionUtils.getLazyInstance().createEmptyView(mContext, getString(R.string.empty_search_no_result), R.drawable.img_network_empty, resources.getDimensionPixelSize(R.dimen.space_120), resources.getDimensionPixelSize(R.dimen.space_90)))
    }

    private fun initRxBus() {
        // Subscribers are keyed by this fragment. The video_auto_play payload replaces autoPlay
        // before any pending replay is reported.
        RxBus.getDefault().subscribe(this, "video_auto_play",
                object : RxBus.Callback<Boolean>() {
                    override fun onEvent(autoPlay: Boolean) {
                        this@SearchPassageFragment.autoPlay = autoPlay
                        // The item at videoPosition is replayed only when it is a valid index of
                        // the list.
                        if (pendingVideoPlay) {
                            // Always true inside this branch, so playOnVisible reports the replay
                            // with autoPlayPending set.
                            autoPlayPending = pendingVideoPlay
                            if (videoPosition in mJokeAdapter.data.indices) {
                                playOnVisible(mJokeAdapter.data[videoPosition].passageId)
                            }
                            pendingVideoPlay = false
                        }
                    }
                })
        // Three event names, one for each screen that changes thumb state, all go through
        // syncJoke, which matches by passageId.
        RxBus.getDefault().subscribe(this, "change_list_thumb_state_of_user_publish", object : RxBus.Callback<Joke>() {
            override fun onEvent(joke: Joke) {
                syncJoke(joke)
            }
        })
        RxBus.getDefault().subscribe(this, "change_list_thumb_state_of_user_thumb", object : RxBus.Callback<Joke>() {
            override fun onEvent(joke: Joke) {
                syncJoke(joke)
            }
        })
        // onThumbStatusChanged posts this event itself, so a successful like here also comes back
        // through syncJoke and rewrites the same item.
        RxBus.getDefault().subscribe(this, "change_list_thumb_state_of_search_passage", object : RxBus.Callback<Joke>() {
            override fun onEvent(joke: Joke) {
                syncJoke(joke)
            }
        })
        // The posted position is ignored; the row removed is clickPosition, the last item clicked
        // in this list.
        RxBus.getDefault().subscribe(this, "delete_list_joke", object : RxBus.Callback<Int>() {
            override fun onEvent(position: Int) {
                mJokeAdapter.remove(clickPosition)
            }
        })
        // Updates only the first list item whose author matches, then only the first matching user
        // in the nested recommended-user adapter.
        RxBus.getDefault().subscribe(this, "change_follow_status",
                object : RxBus.Callback<UserFollow>() {
                    override fun onEvent(userFollow: UserFollow) {
                        val itemCount = mJokeAdapter.data.size
                        for (i in 0 until itemCount) {
                            val joke = mJokeAdapter.data[i]
                            if (joke.amuseUser?.userId == userFollow.userId) {
                                joke.amuseUser?.followStatus = userFollow.followStatus
                                mJokeAdapter.notifyItemChanged(i, "payload_follow_action_home_list")
                                break
                            }
                        }
                        // Returns when there is no nested adapter or it has no users, so the loop
                        // below never runs on an empty list.
                        if (mJokeAdapter.getFansRecommendAdapter() == null
                                || mJokeAdapter.getFansRecommendAdapter()!!.data == null
                                || mJokeAdapter.getFansRecommendAdapter()!!.data.isEmpty()) {
                            return
                        }
                        val count = mJokeAdapter.getFansRecommendAdapter()?.data?.size!!
                        for (i in 0 until count) {
                            val user = mJokeAdapter.getFansRecommendAdapter()?.data!![i]
                            if (user.userId == userFollow.userId) {
                                user.followStatus = userFollow.followStatus
                                mJokeAdapter.getFansRecommendAdapter()?.notifyItemChanged(i, "payload_follow_or_fans_list")
                                return
                            }
                        }
                    }
                })
        // Expects a JSON object with position, platform, passageType and passageId. The share
        // result arrives in showShare, which uses the stored platform and position.
        RxBus.getDefault().subscribe(this, "share_search_passage", object : RxBus.Callback<JSONObject>() {
            override fun onEvent(mJSONObject: JSONObject) {
                LogUtils2.log("分享内容 list接收 $mJSONObject")
                val pos = mJSONObject.optInt("position")
                if (pos == -1) {
                    showMessage("数据异常")
                }
                currentPosition = pos
                mPlatform = mJSONObject.optString("platform")

                if (reportPresenter != null) {
                    reportPresenter!!.sharePassage(mJSONObject.optInt("passageType"), mJSONObject.optString("passageId"))
                }
            }
        })
        // Swaps in the new User object both as passage author and as featured-comment author. No
        // notify is sent, so rows show the change only on their next bind.
        RxBus.getDefault().subscribe(this, "search_passage", object : RxBus.Callback<User>() {
            override fun onEvent(mUser: User) {
                val itemCount = mJokeAdapter.data.size
                for (i in 0 until itemCount) {
                    if (mUser.userId == mJokeAdapter.data[i]?.amuseUser?.userId) {
                        mJokeAdapter.data[i]?.amuseUser = mUser
                    }
                    if (mUser.userId == mJokeAdapter.data[i]?.godComment?.amuseUser?.userId) {
                        mJokeAdapter.data[i]?.godComment?.amuseUser = mUser
                    }
                }
            }
        })
    }

    private fun initListeners() {
        // Each load-more trigger increments page before requesting, so pages are fetched in order.
        mJokeAdapter.setOnLoadMoreListener({ loadNextPage() }, recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any change of scroll state, including idle, hides the soft keyboard.
                if (KeyboardUtils.isSoftInputVisible(mContext)) {
                    KeyboardUtils.hideSoftInput(mContext)
                }

                val mRecyclerLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Uses the visible range stored at the previous idle, because the fields are
                    // refreshed only on the lines below.
                    playVisibleVideo()
                    mJokeAdapter.setScrolling(false)
                    firstVisiblePosition = mRecyclerLayoutManager.findFirstVisibleItemPosition()
                    lastVisiblePosition = mRecyclerLayoutManager.findLastVisibleItemPosition()
                    lastStopTime = System.currentTimeMillis()
                    lastStoppedFirstPosition = firstVisiblePosition
                    // The second argument is an item count, not an end index. first=0, last=3
                    // gives count 4 (rows 0–3); first=5, last=8 gives count 8 (rows 5–12).
                    if (firstVisiblePosition == 0) {
                        mJokeAdapter.notifyItemRangeChanged(firstVisiblePosition, lastVisiblePosition + 1, "payload_stop_scrolling")
                    } else {
                        mJokeAdapter.notifyItemRangeChanged(firstVisiblePosition, lastVisiblePosition, "payload_stop_scrolling")
                    }
                    lastStateChangeTime = Date().time
                } else {
                    // Whole seconds since the last idle. Example: idle at 10.0 s and a drag at
                    // 14.2 s gives 4, so browse reports are sent for the range shown at that idle.
                    val second = (Date().time - lastStateChangeTime) / 1000
                    if (second >= 3 && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        var i = firstVisiblePosition
                        while (i <= lastVisiblePosition) {
                            try {
                                // This return leaves the whole callback, so setScrolling(true)
                                // below is skipped for this event.
                                if (mJokeAdapter.data.size == 0 || i > mJokeAdapter.data.size || mJokeAdapter.data[i] == null) {
                                    return
                                }
                                // Only text and image-text items are reported here; video browses
                                // are reported from startPlay.
                                if (mJokeAdapter.data[i]?.passageType == 1 || mJokeAdapter.data[i]?.passageType == 2) {//1:文章，2:图文，3:视频
                                    trackBrowse(i)
                                    if (searchPresenter != null) {
                                        searchPresenter!!.reportPassageBrowse(mJokeAdapter.data[i]?.passageId!!, mJokeAdapter.data[i]?.passageType.toString())
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            i++
                        }
                    }
                    // Marks the adapter as scrolling for every state except idle.
                    mJokeAdapter.setScrolling(true)
                }
            }
        })
        // 条目离开屏幕时释放其中的播放器
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            // findViewById returns null for rows without a player, and then nothing is released.
            override fun onChildViewDetachedFromWindow(view: View) {
                val player = view.findViewById<CacheIjkVideoView>(R.id.video_player)
                player?.release()
            }
        })
        mJokeAdapter.setOnItemChildClickListener { adapter, view, position ->
            val videoView = adapter.getViewByPosition(position, R.id.video_player) as CacheIjkVideoView
            clickPosition = position
            when (view.id) {
                R.id.ll_root -> {
                    trackFollowView(position)
                    Navigator.instance.openDetailWithTransition(mContext, sourceType, mJokeAdapter.getItem(position) as Joke, videoView)

                }
                R.id.iv_avatar_host, R.id.tv_name_host -> {
                    reportFollowTrack(position)
                    Navigator.instance.openUserHome(mContext, mJokeAdapter.data[position]?.amuseUser!!)
                }
                R.id.iv_avatar_host_item, R.id.tv_name_host_item -> Navigator.instance.openUserHome(mContext, mJokeAdapter.data[position]?.godComment?.amuseUser!!)
                R.id.fl_pick, R.id.ll_pick_content -> {
                    trackFollowView(position)
                    Navigator.instance.openDetailWithTransition(mContext, sourceType, mJokeAdapter.getItem(position) as Joke, videoView, 1)
                }
                R.id.ll_retransmission -> {
                    currentPosition = position
                    val joke = mJokeAdapter.data[position]
                    openShareDialog(joke.passageId,
                            joke.passageType,
                            joke.passageStatus,
                            joke.isSelf)
                    showForwardTrack(position)
                }
                R.id.ll_comment -> {
                    trackFollowView(position)
                    Navigator.instance.openDetailWithTransition(mContext, sourceType, mJokeAdapter.getItem(position) as Joke, videoView, 1)
                }
                R.id.ll_like, R.id.iv_like -> {
                    // Called before the toggle, so a "like" is tracked only when the item is not
                    // yet liked.
                    syncThumbTrack(position)
                    if (User.isLogin()) {
                        val iv_like = mJokeAdapter.getViewByPosition(position, R.id.iv_like) as SparkButton
                        val joke = mJokeAdapter.data[position]
                        // Optimistic toggle: "1" means liked. Example: status "1" with 10 thumbs
                        // becomes "0" with 9, the SparkButton is unchecked, and then the request
                        // is sent.
                        val isSelected = joke.thumbStatus == "1"
                        joke.thumbStatus = if (isSelected) "0" else "1"
                        joke.thumbNum = if (isSelected) joke.thumbNum?.minus(1) else joke.thumbNum?.plus(1)
                        iv_like.setChecked(!isSelected)
                        // Unlike the other notify calls in this listener, this one adds the
                        // adapter's header count to the position.
                        mJokeAdapter.notifyItemChanged(mJokeAdapter.headerLayoutCount + position, "payload_joke_list_like_action")

                        if (searchPresenter != null) {
                            // The request carries the already-flipped status. A missing type falls
                            // back to sourceType, and a missing id to "".
                            searchPresenter!!.thumbsUp2Joke(
                                    (mJokeAdapter.getItem(position) as Joke?)?.passageType
                                            ?: sourceType,
                                    (mJokeAdapter.getItem(position) as Joke?)?.passageId
                                            ?: "",
                                    User.current().userId, joke.thumbStatus)
                        }
                    } else {
                        // The login check receives the list-like login enum in a DataMap.
                        val dataMap = DataMap()
                        val hashMap = dataMap.objectMap
                        hashMap["action_item_login_enum"] = LoginEnum.TYPE_LIEBIAO_DAINZAN_DLCG.state
                        Navigator.instance.checkLoginWithData(dataMap)
                    }
                }
                R.id.ll_like_pick, R.id.iv_like_pick -> {
                    if (User.isLogin()) {
                        val iv_like = mJokeAdapter.getViewByPosition(position, R.id.iv_like_pick) as SparkButton
                        // The featured comment is required here; its status and count flip the
                        // same way as the passage like above.
                        val godComment = mJokeAdapter.data[position]?.godComment!!
                        val isSelected = godComment.thumbStatus == "1"
                        godComment.thumbStatus = if (isSelected) "0" else "1"
                        godComment.thumbNum = if (isSelected) godComment.thumbNum?.minus(1) else godComment.thumbNum?.plus(1)
                        iv_like.setChecked(!isSelected)
                        mJokeAdapter.notifyItemChanged(mJokeAdapter.headerLayoutCount + position, "payload_joke_list_pick_comment_like_action")

                        if (searchPresenter != null) {
                            searchPresenter!!.thumbUpComment((mJokeAdapter.getItem(position) as Joke?)?.passageType
                                    ?: sourceType, godComment.id
                                    ?: "", User.current().userId, position)
                        }
                    } else {
                        // Not logged in: a plain login check with no data attached.
                        releaseNavigator()
                    }
                }
                R.id.iv_report -> {
                    // Dims the window now and opens the popup 160 ms later; the popup's dismiss
                    // listener clears the flag again.
                    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    Handler().postDelayed({ showReportPopup(position) }, 160)
                }
                R.id.btn_follow -> {
                    if (User.isLogin()) {
                        // Only the passage author is followed here, so handleFollow always
                        // receives fromJokeItem true from this listener.
                        val user = mJokeAdapter.data[position]?.amuseUser
                        if (user != null) {
                            handleFollow(user, position, true)
                        }
                    } else {
                        val dataMap = DataMap()
                        val hashMap = dataMap.objectMap
                        hashMap["action_item_login_enum"] = LoginEnum.TYPE_LIEBIAO_GUANZHUAN_DLCG.state
                        Navigator.instance.checkLoginWithData(dataMap)
                    }
                }
            }
        }
    }

    private fun playVisibleVideo() {
        // Returns when the list is empty or the stored first position is outside the list or -1.
        if (mJokeAdapter.data.size == 0 || firstVisiblePosition >= mJokeAdapter.data.size || firstVisiblePosition == -1) {
            return
        }
        //当一次性加载的内容都在一个屏幕内的时候
        if (lastVisiblePosition == firstVisiblePosition) {
            val joke = mJokeAdapter.data[firstVisiblePosition]
            if (joke != null && joke.passageType == 3) {
                val videoView = mJokeAdapter.getViewByPosition(firstVisiblePosition, R.id.video_player)
                if (videoView is CacheIjkVideoView && mJokeAdapter.data[firstVisiblePosition]?.passageType == 3) {
                    // This branch leaves videoPosition and homeTabTwoPlaying unchanged, so
                    // startPlay starts the video only if that flag is already true.
                    this.videoView = videoView
                    checkNetworkAndPlay()
                    setVideoProgressListener(firstVisiblePosition, videoView)
                    playOnVisible(mJokeAdapter.data[firstVisiblePosition]?.passageId.toString()) //视频开始播放
                }
            }
        } else {
            //通知第一个位于可见范围内的视频播放
            val visibleItemCount = lastVisiblePosition - firstVisiblePosition + 1
            // Walks attached children by child index, up to the size of the visible range, and
            // looks for a video card.
            for (i in 0 until visibleItemCount) {
                if (recyclerView.getChildAt(i) != null) {
                    val child = recyclerView.getChildAt(i)
                    if (child != null) {
                        val view = child.findViewById<CardView>(R.id.rl_video)
                        // return@lit only skips to the next child when the card is missing or
                        // GONE.
                        run lit@{
                            if (view == null || view.visibility == View.GONE) {
                                return@lit
                            }

                            if (isViewInRange(view, recyclerView)) {
                                val position = recyclerView.getChildAdapterPosition(child)
                                if (position >= 0) {
                                    val videoView = mJokeAdapter.getViewByPosition(position, R.id.video_player)
                                    if (videoView is CacheIjkVideoView) {
                                        // Sends the seconds played of the previous video before
                                        // switching.
                                        reportVideoStop(videoPosition)
                                        // The shared flag is set to true only when a different
                                        // position takes over, which lets startPlay run for the
                                        // new video.
                                        if (videoPosition != position) {
                                            CustomVideoController.homeTabTwoPlaying = true
                                        }
                                        videoPosition = position
                                        this.videoView = videoView

                                        checkNetworkAndPlay()
                                        setVideoProgressListener(position, videoView)
                                        playOnVisible(mJokeAdapter.data[position]?.passageId.toString()) //视频开始播放
                                        // Leaves playVisibleVideo, so at most one video is started
                                        // per idle.
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // On mobile data the 4G rules apply. Any other network plays only when the Wi-Fi auto-play
    // preference is on.
    private fun checkNetworkAndPlay() {
        val isMobileData = NetworkUtils.isMobileData()
        if (isMobileData) {
            // 移动网络
            playOnMobileData()
        } else {
            if (AppPrefs.instance.isWifiAutoVideoPlay()) {
                startPlay()
            }
        }

    }

    // Does nothing unless homeTabTwoPlaying is true. The browse report uses firstVisiblePosition,
    // not the video's own position.
    private fun startPlay() {
        if (CustomVideoController.homeTabTwoPlaying) {
            RxBus.getDefault().post("", "video_retain")
            videoView?.start()
            reportBrowse(firstVisiblePosition)
            refreshShareItems()
        }
    }

    // While is4gPlay is set, a confirm dialog comes first; confirming starts playback and clears
    // the setting, so later videos skip the dialog. The first callback does nothing.
    private fun playOnMobileData() {
        if (PlaySettings.getInstance().is4gPlay) {
            ConfirmDialogHelper.getInstance().show(mContext, DialogCallback { },
                    object : DialogCallback {
                        override fun onResult(builder: DialogBuilder) {
                            startPlay()
                            PlaySettings.getInstance().set4gPlay(false)
                        }
                    }
            )
        } else if (AppPrefs.instance.isMobileAutoVideoPlay()) {
            startPlay()
        }
    }

    // 视频区域是否足够处于列表可见范围内
    private fun isViewInRange(view: View?, rootView: View?): Boolean {
        // Returns false when either view is null.
        if (view == null || rootView == null) {
            return false
        }
        val viewLocation = IntArray(2)
        view.getLocationOnScreen(viewLocation)
        val rootLocation = IntArray(2)
        rootView.getLocationOnScreen(rootLocation)
        val top = viewLocation[1]
        val rootTop = rootLocation[1]
        val rootBottom = rootTop + rootView.height
        // At most a third of the card may sit above the list top, and two-thirds of the card's top
        // must fit above rootBottom minus its height. Example: rootTop 200, height 1600 (bottom
        // 1800), card height 600: top 150 gives 50 < 200 and 100 ≤ 1200, true; top 1900 gives 1266
        // > 1200, false.
        return rootTop - top < view.height / 3 && top * 2 / 3 <= rootBottom - view.height
    }

    private fun refreshShareItems() {
        // On an empty list the range is 0..-1 and the loop body never runs.
        val myJokesCount = mJokeAdapter.data.size - 1
        for (i in 0..myJokesCount) {
            if (mJokeAdapter.data[i].isShowingShare) {
                mJokeAdapter.notifyItemChanged(i, "payload_joke_list_share_action")
            }
        }
    }

    private fun reportBrowse(position: Int) {
        // Swallows every exception, including a negative position and a null passageId hitting the
        // !! below.
        try {
            if (mJokeAdapter.data.size == 0 || position >= mJokeAdapter.data.size) {
                return
            }
            if (mJokeAdapter.data[position] == null) {
                return
            }
            if (searchPresenter != null) {
                searchPresenter!!.reportPassageBrowse(mJokeAdapter.data[position]?.passageId!!, mJokeAdapter.data[position]?.passageType.toString())
            }
        } catch (ignore: Exception) {
        }
    }

    // Converts milliseconds to whole seconds. Example: 30 500 of 30 900 ms gives 30 ≥ 30, so a
    // play of 30 s is reported for soucePosth.
    private fun setVideoProgressListener(soucePosth: Int, videoView: CacheIjkVideoView) {
        val controller = videoView.videoController as CustomVideoController?
        controller?.setVideoPlayProgressChangedListener { currentPosition, maxPosition ->
            val playedSeconds = currentPosition / 1000
            playingVideoPosition = playedSeconds
            val playTime = maxPosition / 1000
            if (playedSeconds >= playTime) {
                reportPlay(soucePosth, playTime)
            }
        }

    }

    /**
     * 上报退出时的位置(时间)
     */
    private fun reportVideoStop(videoPosition: Int) {
        // Skips when no video was chosen (-1) and when nothing was played yet.
        if (videoPosition < 0) {
            return
        }
        if (playingVideoPosition > 0) {
            reportPlay(videoPosition, playingVideoPosition)
        }
    }

    // Updates only the first item whose non-empty passageId equals the incoming one; an incoming
    // joke with an empty id matches nothing.
    private fun syncJoke(joke: Joke) {
        val count = mJokeAdapter.data.size
        for (i in 0 until count) {
            val itemId = mJokeAdapter.data[i]?.passageId
            if (itemId == null || itemId.isEmpty()) {
                continue
            }
            if (joke.passageId.isEmpty() || itemId != joke.passageId) {
                continue
            }
            syncJokeAt(i, joke)
            break
        }
    }

    private fun syncJokeAt(index: Int, targetJoke: Joke) {
        val changeItem = mJokeAdapter.getItem(index)!!
        // The tag is false only when both the local and the incoming featured comment are already
        // liked; in every other case it is true.
        changeItem.thumbsUpCommentTag = !(changeItem.godComment?.thumbStatus == "1" && targetJoke.godComment?.thumbStatus == "1")
        changeItem.thumbNum = targetJoke.thumbNum
        changeItem.thumbStatus = targetJoke.thumbStatus
        changeItem.commentNum = targetJoke.commentNum
        changeItem.forwardNum = targetJoke.forwardNum
        // A missing incoming featured comment resets the local status to "0".
        changeItem.godComment?.thumbStatus = targetJoke.godComment?.thumbStatus ?: "0"
        changeItem.godComment?.thumbNum = targetJoke.godComment?.thumbNum
        // The follow status is copied only when the incoming joke carries one.
        targetJoke.amuseUser?.followStatus?.let { changeItem.amuseUser?.followStatus = it }
        mJokeAdapter.notifyItemChanged(index, "payload_joke_list")
    }

    private fun loadFirstPage() {
        // An empty query clears the list, hides it and sends no request.
        page = 1
        if (searchContent.isEmpty()) {
            mJokeAdapter.data.clear()
            mJokeAdapter.notifyDataSetChanged()
            hideViews(recyclerView)
            loading = false
            return
        }
        loading = true
        searchPresenter?.searchJokes(searchContent, page, pageSize)
    }

    private fun loadNextPage() {
        page++
        searchPresenter?.searchJokes(searchContent, page, pageSize)
    }

    // Status 0 sends a follow request with action 1 and shows the loading payload in the matching
    // adapter. Status 1 only opens a detail or user page. Any other value, including null, does
    // nothing.
    private fun handleFollow(user: User, position: Int, fromJokeItem: Boolean) {
        when (user.followStatus) {
            0 -> {
                showFollowTrack(position)
                if (searchPresenter != null) {
                    searchPresenter!!.followUser(User.current().userId, user.userId, 1, user.followStatus!!, position, fromJokeItem)
                }
                if (fromJokeItem) {
                    mJokeAdapter.notifyItemChanged(position, "payload_follow_action_home_list_show_loading")
                } else {
                    mJokeAdapter.getFansRecommendAdapter()?.notifyItemChanged(position, "payload_follow_or_fans_list_show_loading")
                }
            }
            1 -> {
                if (fromJokeItem) {
                    trackFollowView(position)
                    Navigator.instance.openDetail(mContext, sourceType, mJokeAdapter.getItem(position) as Joke)
                } else {
                    Navigator.instance.openUserHome(mContext, user)
                }
            }
        }
    }

    private fun dismissReportDialog() {
        // Nulling the field lets each report tap build a new popup.
        reportDialog?.dismiss()
        reportDialog = null
    }

    // Marks the anchor selected while the popup is open. All three dislike choices track a report,
    // close the popup, show a toast and call removeRecommend.
    private fun showReportPopup(position: Int) {
        val anchorView = mJokeAdapter.getViewByPosition(position, R.id.iv_report)!!
        anchorView.isSelected = true
        val top = Utils.viewOnScreenPartOfTop(anchorView)
        reportDialog = ReportPopupWindow(mContext!!, View.OnClickListener { v ->
            when (v.id) {
                R.id.fl_no_interest, R.id.fl_content_repeat, R.id.fl_content_bad -> {
                    reportDislikeTrack(position)
                    dismissReportDialog()
                    CustomToast(mContext).setTitle("将减少推荐此类内容").show()
                    removeRecommend(position)
                }
            }
        })
        reportDialog?.showAnchored(anchorView, 0, 0, top)
        // On every dismissal the window alpha and dim flag are reset and the anchor is deselected,
        // whichever way the popup closed.
        reportDialog?.setOnDismissListener {
            anchorView.isSelected = false
            Utils.backgroundAlpha(activity, 1.0f)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) }
    }

    // Reuses the dialog once created and sets it up again on each call. The platform callback and
    // onStart, which forces COPY, request the share; onSuccess opens the report dialog; onProgress
    // saves the video.
    private fun openShareDialog(passageId: String, passageType: Int, status: String?, self: Boolean) {
        // Reads the item at currentPosition, which the click handler sets just before this call;
        // type 3 enables the delete entry.
        val itemType = (mJokeAdapter.data[currentPosition])?.passageType
        if (shareDialog == null) {
            shareDialog = ShareDialog(mContext!!)
        }
        shareDialog?.setCopyUrlVisible(true)
                ?.setReportVisible(!self)
                ?.setDeleteVisible(itemType == 3)
                ?.setPassageStatus(status ?: "")
                ?.setSharePlatformCallBack(object : PlatformSender {
                    override fun sendPlatform(platform: String) {
                        mPlatform = platform
                        reportPresenter?.sharePassage(passageType, passageId)
                    }
                })?.setShareActionCallBack(object : ResultCallback {
                    override fun onSuccess() {
                        showReportDialog(passageId, passageType)
                    }
                    override fun onComplete() {
                    }
                    override fun onStart() {
                        mPlatform = ThirdPlatform.COPY.state
                        reportPresenter?.sharePassage(passageType, passageId)
                    }
                    override fun onProgress() {
                        downloadVideo()
                    }
                    override fun onError() {
                    }
                })?.show()
    }

    private fun downloadVideo() {
        // Also returns when the item has no videoInfo or an empty download URL, the latter with a
        // failure toast.
        if (mJokeAdapter.data.size == 0 || currentPosition > mJokeAdapter.data.size || mJokeAdapter.data[currentPosition] == null) {
            return
        }
        val bean = mJokeAdapter.data[currentPosition]
        val videoInfo = bean?.videoInfo ?: return
        if (TextUtils.isEmpty(videoInfo.downloadUrl)) {
            CustomToast(mContext).setTitle(getString(R.string.component_home_download_failure)).show()
            return
        }

        val downloadUrl = videoInfo.downloadUrl
        var fileName: String? = null
        if (downloadUrl != null) {
            // The file name is the URL's last 6 characters with slashes removed. Example:
            // ".../v/123456" gives "123456".
            val start = downloadUrl.length - 6
            val end = downloadUrl.length
            fileName = downloadUrl.substring(start, end).replace("/", "")
        }
        val image = mJokeAdapter.data[currentPosition]?.videoInfo!!
        // The extension comes from the MIME-style imageType. Example: "video/mp4" gives ".mp4",
        // and an empty type also gives ".mp4".
        val videoType = if (TextUtils.isEmpty(image.imageType)) ".mp4" else "." + image.imageType!!.split("/")[1]

        // The returned file only logs a success event; errors and completion are ignored, and
        // progress comes from the config stream below.
        ApkDownloader.downloadImage(mContext, downloadUrl, fileName, videoType)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : DisposableObserver<File>() {
                    override fun onNext(file: File) {
                        MobclickAgent.onEvent(mContext, "fenxiang_spbc_cg")
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })

        // The dialog's button cancels the download call and closes the dialog 500 ms after showing
        // the cancelled text.
        progressDialog = DownloadProgressDialog(mContext!!, "正在保存视频",
                View.OnClickListener {
                    ApkDownloader.cancelImageCall()
                    hideLoading()
                    progressDialog?.setContent("已取消保存")
                    Handler().postDelayed({ progressDialog?.dismiss() }, 500)
                })
        progressDialog?.show()
        hideLoading()

        // While downloading, the bar tracks current of total. Otherwise it is set to full, shows
        // the saved text and closes after 500 ms.
        val subscribe = ApkDownloader.getConfig().subscribe {
            if (it.isDownloading) {
                progressDialog?.setProgress(it.currentLength.toInt(), it.totalLength.toInt())
            } else {
                progressDialog?.setProgress(it.currentLength.toInt(), it.currentLength.toInt())
                progressDialog?.setContent("已保存至本地")
                Handler().postDelayed({ progressDialog?.dismiss() }, 500)
            }
        }
        addDisposable(subscribe)
    }

    /**
     * 举报视频
     */
    private fun showReportDialog(passageId: String, passageType: Int) {
        ReportDialog(mContext!!)
                .setCallBack(object : ReportCallBack {
                    override fun onReportSelected(mReport: Report) {
                        Navigator.instance.openReport(mContext!!, passageType, ReportType.REPORT.state, mReport, passageId)
                    }

                    override fun onSubmit(reasonId: String) {
                        reportPresenter?.reportPassage(passageType, passageId, reasonId, "")
                        reportDislikeTrack(clickPosition)
                    }

                    override fun onClose() {

                    }
                })
                .show()
    }

    private fun markTypeList(data: List<Joke>): List<Joke> {
        val itemSize = data.size
        for (i in 0 until itemSize) {
            // Every item of a search page is marked with typeList TYPE_LIST_RECOMMEND before the
            // adapter receives it.
            data[i].typeList = Joke.TYPE_LIST_RECOMMEND
        }
        // The same list instance is returned, so the caller's list is changed too.
        return data
    }

    // An empty first page attaches the adapter and shows the empty view. A later page appends and
    // may end load-more. A non-empty first page scrolls to the top and replaces the data. Both
    // first-page paths post search_focus.
    override fun showJokes(jokeList: List<Joke>) {
        if (loading) {
            showViews(recyclerView)
        }
        // An empty later page takes the append path: nothing is added, and checkLoadMoreEnd ends
        // load-more because 0 < pageSize.
        if (jokeList.isEmpty() && page == 1) {
            bindAdapter()
            mJokeAdapter.replaceData(jokeList)
            RxBus.getDefault().post("", "search_focus")
        } else {
            val lightList = markTypeList(jokeList)
            if (page != 1) {
                mJokeAdapter.addData(lightList)
                mJokeAdapter.loadMoreComplete()
                checkLoadMoreEnd(jokeList)
            } else {
                bindAdapter()
                recyclerView.scrollToPosition(0)
                mJokeAdapter.setNewData(lightList)
                checkLoadMoreEnd(jokeList)
                RxBus.getDefault().post("", "search_focus")
            }
        }
    }

    // Example with pageSize 15: 15 items keep load-more open, and 14 end it.
    private fun checkLoadMoreEnd(jokeList: List<Joke>) {
        if (jokeList.size < pageSize) {
            mJokeAdapter.loadMoreEnd()
        }
    }

    override fun onThumbStatusChanged(base: Base, position: Int, type: Int, thumbStatus: String) {
        // On success the item's status has already been flipped, so syncThumbTrack tracks only
        // when the new status is "0". The item is then posted back to this fragment's own
        // subscriber. On failure a toast shows the message.
        if (base.status == HttpState.STATUS_200.state) {
            syncThumbTrack(position)
            RxBus.getDefault().post(mJokeAdapter.data[position], "change_list_thumb_state_of_search_passage")
            AnalyticsHelper.getInstance().passageTracker.sendEvent(AnalyticsHelper.thumbUpEvent)
            EventTracker.instance.trackOperate(mContext!!, mJokeAdapter.data[position].passageType, thumbStatus, VideoOperate.THUMB_UP.value)
        } else {
            CustomToast(mContext).setTitle(base.message).show()
        }
    }

    override fun onFollowChanged(follow: Follow, position: Int, fromJokeItem: Boolean) {
        if (follow.status == HttpState.STATUS_200.state) {
            val data = mJokeAdapter.data
            // The broadcast also reaches this fragment's change_follow_status subscriber, which
            // writes the new status into the matching item.
            if (fromJokeItem) {
                RxBus.getDefault().post(UserFollow(mJokeAdapter.data[position]?.amuseUser?.userId!!, follow.followStatus), "change_follow_status")
            } else {
                // The nested list comes from the item at recommendPosition, and position indexes
                // that nested list.
                val recommendUsers = data[recommendPosition]?.recommendUserList
                if (recommendUsers != null && recommendUsers.size > 0) {
                    recommendUsers[position].followStatus = follow.followStatus
                    mJokeAdapter.getFansRecommendAdapter()?.notifyItemChanged(position, "payload_follow_or_fans_list")
                    mJokeAdapter.notifyDataSetChanged()
                    RxBus.getDefault().post(UserFollow(recommendUsers[position].userId, follow.followStatus), "change_follow_status")
                }
            }
        } else {
            CustomToast(mContext).setTitle(follow.message).show()

            // On failure the loading state is hidden again in whichever adapter showed it.
            if (fromJokeItem) {
                mJokeAdapter.notifyItemChanged(position, "payload_follow_action_home_list_hide_loading")
            } else {
                mJokeAdapter.getFansRecommendAdapter()?.notifyItemChanged(position, "payload_follow_or_fans_list_hide_loading")
            }
        }
    }

    override fun onStateChanged(position: Int, fromJokeItem: Boolean) {
        if (fromJokeItem) {
            mJokeAdapter.notifyItemChanged(position, "payload_follow_action_home_list_hide_loading")
        } else {
            mJokeAdapter.getFansRecommendAdapter()?.notifyItemChanged(position, "payload_follow_or_fans_list_hide_loading")
        }
    }

    override fun onBaseAction(base: Base, position: Int) {
        // Tracks a comment like only on success; otherwise the server message is shown.
        if (base.status == HttpState.STATUS_200.state) {
            trackCommentLike(position)
        } else {
            CustomToast(mContext).setTitle(base.message).show()
        }
    }

    override fun showShare(share: Share, position: Int) {
        if (HttpState.STATUS_200.state == share.status) {
            // For QQ and QZone the forward count goes up before sharing. For other platforms it
            // goes up in the share's success callback. COPY only copies the link.
            if (ThirdPlatform.QQ.state == mPlatform
                    || ThirdPlatform.QZONE.state == mPlatform) {
                increaseForward()
            }

            if (ThirdPlatform.COPY.state == mPlatform) {
                copyToClipboard(share.shareUrl)
            } else {
                // The second argument here is the list position.
                EventTracker.instance.trackOperate(mContext!!, position, "", VideoOperate.SHARE.value)
                if (shareDialog == null) {
                    shareDialog = ShareDialog(mContext!!)
                }
                shareDialog?.setShareLink(ShareBuilder(mContext!!)
                        .setImgUrl(share.image)
                        .setShareTitle(buildShareContent(share.content))
                        .setShareContent(share.desc)
                        .setLoanUrl(share.shareUrl)
                        .setCallback(object : ShareResultCallback {
                            override fun onSuccess() {
                                if (ThirdPlatform.QQ.state != mPlatform
                                        && ThirdPlatform.QZONE.state != mPlatform) {
                                    increaseForward()
                                }
                            }

                            override fun onError(message: String) {
                                showMessage(message)
                            }
                        }).build()
                )?.shareLink(mPlatform)
            }
        } else {
            CustomToast(mContext).setTitle(share.message).show()
        }
    }

    fun increaseForward() {
        // A null forwardNum counts as 0, so null becomes 1. The notify runs even if there is no
        // item.
        val item = mJokeAdapter.getItem(currentPosition) as Joke?
        if (item != null) {
            item.forwardNum = (item.forwardNum ?: 0) + 1
        }
        mJokeAdapter.notifyItemChanged(currentPosition, "payload_joke_list_retransmission_action")
    }

    override fun showReportList(reportList: List<Report>) {
        // An empty list does not overwrite a list saved earlier.
        if (!reportList.isEmpty()) {
            AppPrefs.instance.setReportList(reportList)
        }
    }

    override fun showUsers(userList: List<User>) {

    }

    override fun onReportResult(base: Base) {

    }

    override fun onReportSuccess(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {
            CustomToast(mContext).setTitle(mContext!!.getString(R.string.component_home_report_success)).show()
            // Removes clickPosition, the row whose report was submitted.
            mJokeAdapter.remove(clickPosition)
        }
    }

    // Any exception while building or showing the toast is swallowed.
    fun showMessage(mag: String) {
        try {
            CustomToast(activity).setTitle(mag).show()
        } catch (e: Exception) {
        }
    }

    private fun buildShareContent(content: String): String {
        // Empty content is replaced with a formatted resource string filled with the user's
        // nickname, or with a fixed resource string when logged out.
        if (content.isEmpty()) {
            return String.format(getString(R.string.component_home_share_from)
                    , *(if (User.isLogin()) arrayOf(User.current().nickname) else arrayOf(getString(R.string.component_home_dou_fans))))
        }
        return content
    }

    override fun onCommentReported(base: Base) {

    }

    override fun onResult(base: Base) {

    }


    /**
     * 复制到剪贴板
     */
    private fun copyToClipboard(text: String) {
        val clipboard = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.primaryClip = ClipData.newPlainText(null, text)
        if (clipboard.hasPrimaryClip()) {
            // The clip is read back but the value is not used.
            clipboard.primaryClip?.getItemAt(0)?.text
        }
        CustomToast(mContext).setTitle(mContext!!.getString(R.string.component_home_copy_success)).show()
    }

    private fun removeRecommend(position: Int) {
        // Items that carry recommended users keep their row: only the passage part is set to GONE.
        // Other items are removed from the list.
        val recommendUserList = mJokeAdapter.data[position]?.recommendUserList
        if (recommendUserList != null && recommendUserList.size > 0) {
            mJokeAdapter.data[position]?.isJokeShow = View.GONE
            mJokeAdapter.notifyItemChanged(position, "payloadJokeListRecommendReportAction")
        } else {
            mJokeAdapter.remove(position)
        }
    }

    private fun releaseNavigator() {
        Navigator.instance.checkLogin()
    }

    fun setSearchContent(searchContent: String) {
        // The same text twice does not search again. Because searchContent starts as "", an
        // initial empty query does nothing.
        if (this.searchContent != searchContent) {
            this.searchContent = searchContent
            loadFirstPage()
        }
    }

    private fun bindAdapter() {
        // Runs once; later calls return at once.
        if (adapterBound) return
        adapterBound = true
        recyclerView.adapter = mJokeAdapter
    }

    // 上报

    private fun trackFollowView(position: Int) {
        // Every track helper below sends passageId, channelId, passage type and an action label;
        // missing ids become "", while a null type becomes the string "null".
        if (trackingHelper != null) {
            trackingHelper!!.reportRecommend((mJokeAdapter.data[position])?.passageId ?: "",
                    (mJokeAdapter.data[position])?.channelId ?: "",
                    (mJokeAdapter.data[position])?.passageType.toString(), "view", "")
        }
    }

    private fun reportFollowTrack(position: Int) {
        trackingHelper?.reportRecommend(
                (mJokeAdapter.data[position])?.passageId ?: "",
                (mJokeAdapter.data[position])?.channelId ?: "",
                (mJokeAdapter.data[position])?.passageType.toString(), "userHomepage", "")
    }

    private fun showForwardTrack(position: Int) {
        trackingHelper?.reportRecommend(
                (mJokeAdapter.data[position])?.passageId ?: "",
                (mJokeAdapter.data[position])?.channelId ?: "",
                (mJokeAdapter.data[position])?.passageType.toString(), "share", "")
    }

    // Sends "like" only when the item's status is "0" at the time of the call.
    private fun syncThumbTrack(position: Int) {
        val thumbStatus = mJokeAdapter.data[position]?.thumbStatus
        if (thumbStatus == "0") {
            trackingHelper?.reportRecommend(
                    (mJokeAdapter.data[position])?.passageId ?: "",
                    (mJokeAdapter.data[position])?.channelId ?: "",
                    (mJokeAdapter.data[position])?.passageType.toString(), "like", "")
        }
    }

    private fun reportDislikeTrack(position: Int) {
        trackingHelper?.reportRecommend(
                (mJokeAdapter.data[position])?.passageId ?: "",
                (mJokeAdapter.data[position])?.channelId ?: "",
                (mJokeAdapter.data[position])?.passageType.toString(), "report", "")
    }

    private fun trackCommentLike(position: Int) {
        // Checks the passage's thumbStatus, not the featured comment's.
        val thumbStatus = mJokeAdapter.data[position]?.thumbStatus
        if (thumbStatus == "0") {
            trackingHelper?.reportRecommend(
                    (mJokeAdapter.data[position])?.passageId ?: "",
                    (mJokeAdapter.data[position])?.channelId ?: "",
                    (mJokeAdapter.data[position])?.passageType.toString(), "commentLike", "")
        }
    }

    private fun trackBrowse(position: Int) {
        try {
            // A failure here is printed and does not stop the caller's loop.
            if (mJokeAdapter.data.size == 0 || position > mJokeAdapter.data.size) {
                return
            }
            if (mJokeAdapter.data[position] == null) {
                return
            }
            trackingHelper?.reportRecommend(
                    (mJokeAdapter.data[position])?.passageId ?: "",
                    (mJokeAdapter.data[position])?.channelId ?: "",
                    (mJokeAdapter.data[position])?.passageType.toString(), "browse", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showFollowTrack(position: Int) {
        trackingHelper?.reportRecommend(
                (mJokeAdapter.data[position])?.passageId ?: "",
                (mJokeAdapter.data[position])?.channelId ?: "",
                (mJokeAdapter.data[position])?.passageType.toString(), "follow", "")
    }

    private fun reportPlay(position: Int, duration: Int) {
        // Skips plays shorter than 1 second and positions past the end of the list.
        if (duration < 1) {
            return
        }
        if (position >= mJokeAdapter.data.size) {
            return
        }
        trackingHelper?.reportRecommend(
                (mJokeAdapter.data[position])?.passageId ?: "",
                (mJokeAdapter.data[position])?.channelId ?: "",
                (mJokeAdapter.data[position])?.passageType.toString(), "play", duration.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the adapter's players and the last chosen video, then detaches the search and
        // tracking presenters.
        mJokeAdapter.releaseVideo()
        videoView?.release()

        searchPresenter?.detachView()
        trackingHelper?.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Both flags are set together here and cleared together in onPause; visible also follows
        // onVisibilityChanged.
        resumed = true
        visible = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        visible = false
    }

    private fun checkVisibleAndPlay() {
        // Plays only when the parent fragment is visible and isDetailResumed holds; a null parent
        // blocks playback.
        if (parentFragment?.isVisible == true && isDetailResumed) {
            playVisibleVideo()
        }
    }

    override fun onVisibilityChanged(isVisibleToUser: Boolean, fromUserHint: Boolean) {
        super.onVisibilityChanged(isVisibleToUser, fromUserHint)

        visible = isVisibleToUser
        if (isVisibleToUser) {
            // 可见时继续播放
            checkVisibleAndPlay()
        } else {
            // 不可见则暂停播放
            pauseVideo()
            // Pauses and sets both pending flags, so the next video_auto_play event reports the
            // item at videoPosition again.
            autoPlayPending = true
            pendingVideoPlay = true
        }
    }

    private fun pauseVideo() {
        videoView?.pause()
    }

    private fun playOnVisible(passageId: String) {
        // A null parent passes this check, unlike checkVisibleAndPlay. The record is keyed by the
        // companion object's toString() and carries both auto-play flags. autoPlay is then set
        // back to true.
        if (parentFragment?.isVisible != false && isDetailResumed) {
            PassageTracker.instance.addPrimaryPassage(mContext!!, SearchPassageFragment.toString(),
                    passageId, autoPlayPending, autoPlay)
            autoPlay = true
            if (videoView?.isPlaying!!) {
                autoPlayPending = false
            }
        }
    }

}
