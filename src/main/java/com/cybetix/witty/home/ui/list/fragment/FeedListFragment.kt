/*
 * Shared engine of the home feed tabs. Pages of jokes come from PassageListPresenter into a
 * JokeAdapter, row taps open detail or user pages or send thumb, follow, share and report
 * requests, and RxBus topics keep rows in step with changes made elsewhere. Start-up runs in
 * order: createContentView binds the subclass views, initView builds the adapter, listeners and
 * subscriptions, and loadData creates the presenters and shows the cached list or loads page 1.
 * selectedPosition and clickedPosition carry the tapped row into later callbacks. With hasVideo,
 * the first video well inside the list plays on its own.
 */
package com.cybetix.witty.home.ui.list.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.fastjson.JSON
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.NetworkUtils
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.constant.LoginEnum
import com.cybetix.witty.base.core.BaseAppFragment
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.ThirdPlatform
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.Utils
import com.cybetix.witty.base.widget.ColorDividerDecoration
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.base.widget.dialog.report.ReportCallBack
import com.cybetix.witty.base.widget.dialog.report.ReportDialog
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.callback.ShareBuilder
import com.cybetix.witty.base.callback.PlatformSender
import com.cybetix.witty.base.callback.ShareResultCallback
import com.cybetix.witty.base.callback.ResultCallback
import com.cybetix.witty.base.aliyun.LogServiceManager
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.home.PassageTracker
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.HomeFragment
import com.cybetix.witty.home.ui.list.adapter.JokeAdapter
import com.cybetix.witty.home.ui.list.adapter.PlaceHolderAdapter
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.Share
import com.cybetix.witty.home.ui.list.presenter.PassageListPresenter
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPopupWindow
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.report.ReportType
import com.cybetix.witty.home.ui.user.Follow
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.cybetix.witty.home.widget.PlaySettings
import com.cybetix.witty.home.widget.dialog.ConfirmDialogHelper
import com.cybetix.witty.home.widget.dialog.DialogCallback
import com.cybetix.witty.home.widget.video.CacheIjkVideoView
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.umeng.analytics.MobclickAgent
import com.varunest.sparkbutton.SparkButton
import org.json.JSONObject

import java.util.ArrayList
import java.util.Date

/**
 * 首页四个列表（关注、推荐、视频、图文）共用的主体。各页只给出自己的布局、列表类型、频道、
 * RxBus 主题和视频/推荐关注/发布三组开关，以及绑定里的列表和下拉刷新控件。
 */
abstract class FeedListFragment(
        private val layoutId: Int,
        private var listType: Int,
        private val channelId: String,
        private val source: Int,
        private val detailTopic: String,
        private val enterTopic: String,
        private val homeTopic: String,
        private val shareTopic: String,
        /** 列表中有视频：自动播放、播放器分享、条目离屏停播 */
        private val hasVideo: Boolean,
        /** 列表中附带推荐关注的用户 */
        private val hasFansRecommend: Boolean,
        /** 发布成功的笑话插到列表顶部 */
        private val insertsPublished: Boolean
) : BaseAppFragment(), RecommendContract.RecommendView, JokeListContract.JokeView, ReportContract.ReportView, UserContract.UserListView {

    /** 绑定布局，之后 recyclerView、refreshLayout 才可用 */
    protected abstract fun bindContent(view: View)

    protected abstract val recyclerView: RecyclerView

    protected abstract val refreshLayout: SmartRefreshLayout

    /** 本页的视频标签是否选中（HomeFragment 中的标志） */
    protected open fun isTabSelected(): Boolean = false

    /** 本页的视频是否可以继续播放（CustomVideoController 中的标志） */
    protected open var tabPlaying: Boolean
        get() = false
        set(value) {}

    /**
     * Returns null by default, yet setupListeners forces it with !! whenever hasVideo is set.
     * Every subclass with videos must therefore return a listener.
     */
    protected open fun createDetachListener(): RecyclerView.OnChildAttachStateChangeListener? = null

    /**
     * Handed to ConfirmDialogHelper together with the confirm action when playback on mobile data
     * needs approval. It is null unless a subclass supplies one.
     */
    protected open val playSettingsCallback: DialogCallback? = null

    /** PassageTracker 中记录主内容时用的标记 */
    protected open val passageTag: String get() = ""

    /**
     * Created without data in setupRecycler. It is attached to the list only by showRecycler.
     */
    private lateinit var adapter: JokeAdapter
    /**
     * The four presenters are created and attached in loadData; before that, every ?. call on them
     * does nothing.
     */
    private var presenter: PassageListPresenter? = null
    private var followPresenter: FollowPresenter? = null
    private var shareDialog: ShareDialog? = null
    /**
     * Set before each sharePassage request, by the share sheet, the copy action or the player's
     * share topic. showShare reads it to pick the target and the counting rule.
     */
    private lateinit var platform: String
    private var reportPresenter: ReportPresenter? = null
    /**
     * Becomes true the first time showRecycler swaps the placeholder adapter for the real one, and
     * never goes back.
     */
    private var adapterBound: Boolean = false
    private var statsPresenter: RecommendReporter? = null
    /**
     * Kept current by the scroll listener. onPause saves the list from here, and a drag starts
     * browse reports at this row.
     */
    private var firstVisiblePos: Int = 0
    /**
     * Updated only when scrolling stops; it ends the range of rows reported as browsed.
     */
    private var lastVisiblePos: Int = 0
    private var reportPopup: ReportPopupWindow? = null
    /**
     * True once the first visible row is at index 5 or beyond; passed to changeTabDrawable.
     */
    private var isScrolledDown: Boolean = false
    private var resumed: Boolean = false
    /**
     * Time in milliseconds when scrolling last stopped. A drag at least three seconds later
     * reports the visible rows as browsed.
     */
    var lastScrollTime: Long = 0

    /**
     * The page last requested: 1 after a refresh, raised by load-more and lowered again when that
     * load fails.
     */
    private var pageNumber = 1

    /**
     * Row of the last tap. Detail, delete and report results act on this row, because their events
     * carry no usable position.
     */
    private var selectedPosition = -1
    /**
     * Row whose share is in progress; setPlatformStats adds one forward to it.
     */
    private var clickedPosition = -1

    /**
     * The player chosen by playVisibleVideo. It is paused when the tab hides and released in
     * onDestroy.
     */
    private var videoView: CacheIjkVideoView? = null
    private var videoPosition = -1 //播放的视频索引
    private var playingVideoPosition = -1 //正在播放的视频时间点--秒
    /**
     * Last value from video_auto_play. It is passed to PassageTracker once, then set back to true.
     */
    private var autoPlay = true
    /**
     * Set when the tab hides while it has videos. It is passed to PassageTracker and cleared once
     * a tracking call finds the player playing.
     */
    private var autoPlayPending = false
    /**
     * Marks that hiding paused a video, so the next video_auto_play event resumes tracking; that
     * handler clears it.
     */
    private var pendingVideoPlay = false
    /**
     * Tab visibility as last reported, stored only when hasVideo. playVisibleVideo does nothing
     * while it is false.
     */
    private var visible = false

    override fun createContentView(): View {
        // Inflated with no parent, then handed to the subclass, so recyclerView and refreshLayout
        // exist before initView runs.
        return View.inflate(hostActivity, layoutId, null).also {
            bindContent(it)
        }
    }

    override fun initView() {
        // setupRecycler creates the lateinit adapter, so it must run before setupListeners and
        // subscribeRxBus touch it.
        setupRecycler()
        setupListeners()
        subscribeRxBus()
        // The placeholder adapter fills the list with nine blank rows until showRecycler swaps in
        // the real adapter.
        setupPlaceholder()
    }

    /**
     * Every subscription uses this fragment as its tag. Events from the search, user publish and
     * user thumb lists find their row by passageId. The detail topic carries no position and is
     * applied to selectedPosition.
     */
    private fun subscribeRxBus() {

        //搜索
        RxBus.getDefault().subscribe(this, "change_list_thumb_state_of_search_passage", object : RxBus.Callback<Joke>() {
            override fun onEvent(joke: Joke) {
                syncJokeState(joke)
            }
        })
        //用户笑话
        RxBus.getDefault().subscribe(this, "change_list_thumb_state_of_user_publish", object : RxBus.Callback<Joke>() {
            override fun onEvent(joke: Joke) {
                syncJokeState(joke)
            }
        })
        //用户点赞
        RxBus.getDefault().subscribe(this, "change_list_thumb_state_of_user_thumb", object : RxBus.Callback<Joke>() {
            override fun onEvent(joke: Joke) {
                syncJokeState(joke)
            }
        })
        //详情
        RxBus.getDefault().subscribe(this, detailTopic, object : RxBus.Callback<Joke>() {
            override fun onEvent(joke: Joke) {
                syncJokeAt(selectedPosition, joke)
            }
        })
        //删除
        RxBus.getDefault().subscribe(this, "delete_list_joke", object : RxBus.Callback<Int>() {
            override fun onEvent(t: Int) {
                adapter.remove(selectedPosition)
            }
        })
        //关注
        RxBus.getDefault().subscribe(this, "change_follow_status", object : RxBus.Callback<UserFollow>() {
            override fun onEvent(userFollow: UserFollow) {
                // Only the first item by this author is updated and redrawn.
                var i = 0
                val n = adapter.data.size
                while (i < n) {
                    val joke = adapter.data[i]
                    val user = joke.amuseUser
                    if (user?.userId != userFollow.userId){
                        i++
                        continue
                    }
                    // The row's own User object is changed in place, and the payload lets the
                    // adapter rebind only part of the row.
                    user?.followStatus = userFollow.followStatus
                    adapter.notifyItemChanged(i, "payload_follow_action_home_list")
                    break
                }
                if (hasFansRecommend) {
                    // The recommended users strip keeps its own list.
                    val fansAdapter = adapter.getFansRecommendAdapter() ?: return
                    // Stops at the first match. A user who is not in the strip leaves it
                    // unchanged.
                    for (j in 0 until fansAdapter.data.size) {
                        val user = fansAdapter.data[j]
                        if (user.userId == userFollow.userId) {
                            user.followStatus = userFollow.followStatus
                            fansAdapter.notifyItemChanged(j, "payload_follow_or_fans_list")
                            return
                        }
                    }
                }
            }
        })
        if (hasFansRecommend) {
            //推荐关注的用户
            RxBus.getDefault().subscribe(this, "change_fans_follow_position", object : RxBus.Callback<Int>() {
                // Index into the recommended strip. A followStatus of 0 sends a follow request
                // with backLeft false, so updateFollowState answers through the strip. Any other
                // status opens that user's home page. Out-of-range positions are ignored.
                override fun onEvent(position: Int) {
                    val fansAdapter = adapter.getFansRecommendAdapter() ?: return
                    if (position < 0 || position >= fansAdapter.data.size) return
                    val user = fansAdapter.data[position]
                    if (user.followStatus == 0) {
                        followPresenter?.userFollowAction(User.getUser().userId, user.userId, 1, user.followStatus!!, position, false)
                        fansAdapter.notifyItemChanged(position, "payload_follow_or_fans_list_show_loading")
                    } else {
                        Navigator.getInstance().openUserHome(hostActivity as Context?, user)
                    }
                }
            })
        }
        // Login and logout both reload from page 1, because thumb and follow states in the list
        // depend on the current user.
        RxBus.getDefault().subscribe(this, "event_login", object : RxBus.Callback<String>() {
            override fun onEvent(t: String) {
                refreshAndScrollTop()
            }
        })
        RxBus.getDefault().subscribe(this, "event_logout", object : RxBus.Callback<String>() {
            override fun onEvent(t: String) {
                refreshAndScrollTop()
            }
        })
        RxBus.getDefault().subscribe(this, enterTopic, object : RxBus.Callback<Int>() {
            override fun onEvent(position: Int) {
                // Negative positions are ignored. Otherwise the home page of the row's god comment
                // author opens, and that author must exist.
                if (position < 0) return
                logUserHomepage(position)
                Navigator.getInstance().openUserHome(hostActivity as Context?, adapter.data[position].godComment?.amuseUser!!)
            }
        })

        RxBus.getDefault().subscribe(this, homeTopic, object : RxBus.Callback<User>() {
            override fun onEvent(mUser: User) {
                // Replaces the author and the god comment author wherever the user id matches. No
                // notify is sent, so rows already on screen show the new data only when they are
                // bound again.
                for (i in 0 until adapter.data.size) {
                    if (mUser.userId == adapter.data[i]?.amuseUser?.userId) {
                        adapter.data[i]?.amuseUser = mUser
                    }
                    if (mUser.userId == adapter.data[i]?.godComment?.amuseUser?.userId) {
                        adapter.data[i]?.godComment?.amuseUser = mUser
                    }
                }
            }
        })
        if (insertsPublished) {
            //发布成功后插到推荐列表顶部
            RxBus.getDefault().subscribe(this, "publish_joke", object : RxBus.Callback<Joke>() {
                override fun onEvent(joke: Joke) {
                    // Attaches the real adapter first, in case the list still shows the
                    // placeholder. Then it puts the new joke at the top and scrolls there.
                    showRecycler()
                    adapter.addData(0, joke)
                    recyclerView.scrollToPosition(0)
                }
            })
        }
        if (hasVideo) {
            RxBus.getDefault().subscribe(this, "video_auto_play", object : RxBus.Callback<Boolean>() {
                // Tracking resumes only if hiding paused a video and the saved index is still in
                // the list; autoPlayPending is true for that call.
                override fun onEvent(autoPlay: Boolean) {
                    this@FeedListFragment.autoPlay = autoPlay
                    if (pendingVideoPlay && videoPosition >= 0 && videoPosition < adapter.data.size) {
                        autoPlayPending = pendingVideoPlay
                        playOnVisible(adapter.data[videoPosition].passageId)
                        pendingVideoPlay = false
                    }
                }
            })
            //视频播放器内的分享
            RxBus.getDefault().subscribe(this, shareTopic, object : RxBus.Callback<JSONObject>() {
                // The player's share sends the row position, platform, passageType and passageId.
                // Position and platform are stored before the request, so showShare and
                // setPlatformStats act on this row and platform.
                override fun onEvent(jsonObject: JSONObject) {
                    LogUtils2.log("分享内容 list接收 $jsonObject")
                    clickedPosition = jsonObject.optInt("position")
                    platform = jsonObject.optString("platform")
                    reportPresenter?.sharePassage(jsonObject.optInt("passageType"), jsonObject.optString("passageId"))
                }
            })
        }
    }


    private fun setupListeners() {
        // A pull reloads from page 1, and showHomeProgress mirrors that on HomeFragment.
        refreshLayout.setOnRefreshListener {
            loadFirstPage()
            showHomeProgress()
        }
        // Load-more asks for the next page when the list nears its end.
        adapter.setOnLoadMoreListener({
            increasePageAndLoad()
            showHomeProgress()
        }, recyclerView)
        adapter.loadMoreView = LoadMoreFooterView()
        if (hasVideo) {
            // 条目离开屏幕时停止其中的播放器
            recyclerView.addOnChildAttachStateChangeListener(createDetachListener()!!)
        }

        // A tap on the row opens the detail. selectedPosition lets the detail's result topic find
        // this row again.
        adapter.setOnItemClickListener{  _,view,position ->
                logItemView(position)
                selectedPosition = position
                Navigator.getInstance().openDetail(hostActivity as Context?, listType, adapter.getItem(position))
        }
        // selectedPosition is set for every child tap before any handler runs, so later results
        // refer to this row.
        adapter.setOnItemChildClickListener { _, view, position ->
            selectedPosition = position
            when (view.id) {
                //item
                R.id.ll_root -> {
                    logItemView(position)
                    Navigator.getInstance().openDetail(hostActivity as Context?, listType, adapter.getItem(position))
                }
                R.id.iv_avatar_host,
                R.id.tv_name_host -> {
                    //头像
                    logUserHomepage(position)
                    Navigator.getInstance().openUserHome(hostActivity as Context?, adapter.data[position].amuseUser!!)
                }
                R.id.iv_avatar_host_item,
                R.id.tv_name_host_item -> {
                    //神评
                    Navigator.getInstance().openUserHome(hostActivity as Context?, adapter.data[position]?.godComment?.amuseUser!!)
                }

                R.id.fl_pick,
                R.id.ll_pick_content -> {
                    //神评
                    logItemView(position)
                    Navigator.getInstance().openDetail(hostActivity as Context?, listType, adapter.getItem(position), 1)
                }

                R.id.ll_retransmission -> {
                    //分享
                    clickedPosition = position
                    // clickedPosition is saved so the forward count goes to this row when the
                    // share goes through. The report entry is hidden for the user's own passages.
                    showShareDialog(adapter.data[position].passageType, adapter.data[position].passageId, adapter.data[position].isSelf)
                    MobclickAgent.onEvent(hostActivity as Context?, "liebiaoshare")
                    logItemShare(position)
                }

                R.id.ll_comment -> {
                    // 评论
                    Navigator.getInstance().openDetail(hostActivity as Context?, listType, adapter.getItem(position), 1)
                    logItemView(position)
                    MobclickAgent.onEvent(hostActivity as Context?, "annuecomment")
                }


                R.id.ll_like,
                R.id.iv_like -> {
                    //点赞
                    if (User.isLogin()) {
                        // The thumb is toggled locally before the request is sent.
                        val star = adapter.getViewByPosition(position, R.id.iv_like) as SparkButton
                        val joke = adapter.data[position]
                        val isThumb = "1" == joke.thumbStatus
                        joke.thumbStatus = if (isThumb) "0" else "1"
                        // A row with 10 likes and the star on becomes 9 likes with the star off. A
                        // null count stays null.
                        joke.thumbNum = if (isThumb) joke.thumbNum?.minus(1) else joke.thumbNum?.plus(1)
                        star.isChecked = !isThumb
                        // Adapter positions include header views, so the header count is added to
                        // the data index.
                        adapter.notifyItemChanged(position + adapter.headerLayoutCount, "payload_joke_list_like_action")
                        // Falls back to the list type and an empty id when the item lacks them.
                        presenter?.thumbsUp2Joke(adapter.getItem(position)?.passageType
                                        ?: listType, adapter.getItem(position)?.passageId
                                ?: "", User.getUser().userId, "", position)
                    } else {
                        val dataMap = DataMap()
                        // The login check receives this list-like action code from LoginEnum along
                        // with the request.
                        dataMap.objectMap.put("action_item_login_enum", LoginEnum.TYPE_LIEBIAO_DAINZAN_DLCG.state)
                        Navigator.getInstance().checkLoginWithData(dataMap)
                    }
                    MobclickAgent.onEvent(hostActivity as Context?, "liebiaolike")
                }
                R.id.ll_like_pick,
                R.id.iv_like_pick -> {
                    //神评点赞
                    if (User.isLogin()) {
                        val star = adapter.getViewByPosition(position, R.id.iv_like_pick) as SparkButton
                        val joke = adapter.data[position]
                        // A tap on the god comment's like assumes the row has a god comment; !!
                        // fails otherwise.
                        val godComment = joke.godComment!!
                        val isThumb = "1" == godComment.thumbStatus
                        godComment.thumbStatus = if (isThumb) "0" else "1"
                        godComment.thumbNum = if (isThumb) godComment.thumbNum?.minus(1) else godComment.thumbNum?.plus(1)
                        star.isChecked = !isThumb
                        adapter.notifyItemChanged(position + adapter.headerLayoutCount, "payload_joke_list_pick_comment_like_action")
                        presenter?.thumbComment(adapter.getItem(position)?.passageType
                                ?: listType, godComment.id ?: "", User.getUser().userId, position)
                    } else {
                        // A plain login check, without the action code that post likes pass.
                        Navigator.getInstance().checkLogin()
                    }
                }
                R.id.iv_report -> {
                    //举报  点踩
                    MobclickAgent.onEvent(hostActivity as Context?, "liebiao_gd")
                    // The anchor stays selected while the popup is open. off is the part of the
                    // anchor visible from the top of the screen, used to place the popup.
                    val anchorView = adapter.getViewByPosition(position, R.id.iv_report)!!
                    anchorView.isSelected = true
                    val off = Utils.viewOnScreenPartOfTop(anchorView)
                    // Every reason only drops the item locally.
                    val listener = View.OnClickListener { v ->
                        when (v.id) {
                            R.id.fl_no_interest,
                            R.id.fl_content_repeat,
                            R.id.fl_content_bad -> {
                                logItemReport(position)
                                dismissReportPopup()
                                CustomToast(hostActivity as Context?).setTitle("将减少推荐此类内容").show()
                                // position is the one captured when this popup was built.
                                adapter.remove(position)
                            }
                        }
                    }
                    reportPopup = ReportPopupWindow(hostActivity!!, listener)
                    reportPopup?.showAnchored(anchorView, 0, 0, off)
                    // However the popup closes, the anchor's selection is cleared and the window
                    // alpha returns to 1.
                    reportPopup?.setOnDismissListener { anchorView.isSelected = false
                    Utils.backgroundAlpha(activity, 1f) }
                }
                R.id.btn_follow ->
                    //用户关注
                    if (User.isLogin()) {
                        val user = adapter.data[position].amuseUser
                        if (user != null) {
                            handleFollowClick(user, position, true)
                        }
                    } else {
                        val dataMap = DataMap()
                        dataMap.objectMap.put("action_item_login_enum", LoginEnum.TYPE_LIEBIAO_GUANZHUAN_DLCG.state)
                        Navigator.getInstance().checkLoginWithData(dataMap)
                    }
            }
        }
    }


    private fun syncJokeState(joke: Joke) {
        // Items with an empty passageId are skipped; only the first matching item is updated.
        for (i in 0 until adapter.data.size) {
            val item = adapter.data[i]
            val passageId = item?.passageId
            if (passageId==null||passageId.isEmpty()) continue
            // An event whose passageId is empty matches nothing.
            if (!joke.passageId.isEmpty() && passageId == joke.passageId) {
                syncJokeAt(i, joke)
                break
            }
        }
    }

    private fun syncJokeAt(i: Int, joke: Joke) {
        if (i < 0 || i >= adapter.data.size) return
        val item = adapter.getItem(i)!!
        // thumbsUpCommentTag ends false only when both the old and the new god comment are liked
        // ("1" and "1"). Any other pair, or a missing god comment on the row, makes it true.
        item.thumbsUpCommentTag = "1" != item.godComment?.thumbStatus || "1" != joke.godComment?.thumbStatus
        item.thumbNum = joke.thumbNum
        item.thumbStatus = joke.thumbStatus
        item.commentNum = joke.commentNum
        item.forwardNum = joke.forwardNum
        // If the event has no god comment, the row's god comment is reset to not liked.
        item.godComment?.thumbStatus = joke.godComment?.thumbStatus ?: "0"
        item.godComment?.thumbNum = joke.godComment?.thumbNum
        // The follow status is copied only when the event has one.
        joke.amuseUser?.followStatus?.let { item.amuseUser?.followStatus = it }
        adapter.notifyItemChanged(i, "payload_joke_list")
    }

    private fun dismissReportPopup() {
        reportPopup?.dismiss()
        reportPopup = null
    }

    private fun setupRecycler() {
        val manager = LinearLayoutManager(hostActivity as Context?)
        val horizontal = resources.getDimensionPixelSize(R.dimen.space_10)
        val divider = ColorDividerDecoration(hostActivity as Context?, 1,horizontal,
                ContextCompat.getColor(hostActivity!!, R.color.gray_f6f7f9))
        recyclerView.addItemDecoration(divider)
        recyclerView.layoutManager = manager
        // Created without data; rows come only from the cache or a page load.
        adapter = JokeAdapter(null, source)
        // Load-more fires when three items remain below the visible area.
        adapter.setPreLoadNumber(3)
        val emptyView = FunctionUtils.getLazyInstance().createEmptyView(hostActivity as Context?, getString(R.string.empty_have_nothing), R.drawable.img_follow_empty,
                resources.getDimensionPixelSize(R.dimen.space_120),
                resources.getDimensionPixelSize(R.dimen.space_90))
        // A tap on the empty view starts a pull refresh, which loads page 1 again.
        emptyView.setOnClickListener {
            refreshLayout.autoRefresh()
        }
        adapter.emptyView = emptyView
    }

    private fun setupPlaceholder() {
        val dummyContent = ArrayList<String>()
        for(i in 1 until 10) dummyContent.add("")
        val adapter = PlaceHolderAdapter(dummyContent)
        recyclerView.adapter = adapter
    }

    /**
     * Presenters exist only from here on, so nothing before loadData can send a request. Then the
     * cached list is shown and the report reasons are fetched for later dialogs.
     */
    override fun loadData() {
        presenter = PassageListPresenter()
        presenter?.attachView(this)
        followPresenter = FollowPresenter()
        followPresenter?.attachView(this)
        reportPresenter = ReportPresenter()
        reportPresenter?.attachView(this)
        statsPresenter = RecommendReporter()
        statsPresenter?.attachView(this)
        loadCachedJokes()
        reportPresenter?.loadReportList()
    }

    private fun loadCachedJokes() {
        // The list restored from preferences is shown without a network request. An empty or
        // unparseable entry triggers a fresh page-1 load instead.
        val dataList = JSON.parseArray(AppPrefs.getInstance().getJokeList(listType), Joke::class.java)
        // An empty cache loads page 1 from the network. A cached list is shown as it is, so
        // pageNumber stays 1 and the first load-more asks for page 2.
        if (dataList == null || dataList.isEmpty()) {
            loadFirstPage()
        } else {
            showRecycler()
            adapter.addData(dataList)
            //数据分析-启动成功事件
            EventTracker.getInstance().trackHotStart(hostActivity!!)
        }
    }

    private fun loadFirstPage() {
        // A refresh always restarts at page 1, and showJokeList then replaces the whole list.
        pageNumber = 1
        presenter?.loadPassageList(listType, channelId, "", pageNumber)
        //数据分析加载列表事件
        if (hostActivity != null) {
            EventTracker.getInstance().trackFeedLoad(hostActivity!!)
        }
    }

    private fun increasePageAndLoad() {
        // The page is advanced before the request. onRemoveItem undoes it on failure.
        pageNumber++
        presenter?.loadPassageList(listType, channelId, "", pageNumber)
        if (hostActivity != null) {
            EventTracker.getInstance().trackFeedLoad(hostActivity!!)
        }
    }


    override fun onResume() {
        super.onResume()
        resumed = true
    }

    /**
     * Saves the feed from the item after the first visible one, so the next launch resumes roughly
     * where the user stopped.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        val data = adapter.data
        // With 20 rows and row 4 first on screen, rows 5 to 19 are saved. Nothing is saved for an
        // empty list or a position of -1, and the list saved earlier then stays.
        if (data.size!=0&&firstVisiblePos>=0&&firstVisiblePos<data.size) {
            try {
                val jokes = data.subList(firstVisiblePos + 1, data.size)
                AppPrefs.getInstance().setJokeList(listType, JSON.toJSONString(jokes))
            } catch (e: Exception) {
                val jokes = data.subList(firstVisiblePos, data.size)
                AppPrefs.getInstance().setJokeList(listType, JSON.toJSONString(jokes))
            }
        }
    }

    private fun showRecycler() {
        // The swap happens once; later calls leave the adapter alone.
        if (!adapterBound) {
            adapterBound = true
            recyclerView.adapter = adapter
        }
    }


    /**
     * Ends both the refresh and the load-more indicator. It also attaches the real adapter, so the
     * list leaves the placeholder rows even when the first load failed.
     */
    override fun showNetworkError() {
        super.showNetworkError()
        hideHomeProgress()
        refreshLayout.finishRefresh()
        adapter.loadMoreComplete()
        showRecycler()
    }

    /**
     * pageNumber here is the page the presenter reports, not the field of the same name.
     */
    override fun showJokeList(jokes: MutableList<Joke>, pageNumber: Int) {
        hideHomeProgress()
        // Page 1 replaces the whole list and ends the pull-to-refresh. Later pages append. An
        // empty later page marks load-more as finished.
        if (jokes.isEmpty() && pageNumber == 1) {
            // An empty first page also empties the list, but it skips the analytics events below.
            showRecycler()
            refreshLayout.finishRefresh()
            adapter.replaceData(jokes)
        } else {
            if (pageNumber == 1) {
                showRecycler()
                refreshLayout.finishRefresh()
                adapter.replaceData(jokes)
            } else {
                if (jokes.isEmpty()) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
                adapter.addData(jokes)
            }
            //加载成功事件
            if (jokes.isNotEmpty()) {
                // The device type of the first joke goes to the tracker and must not be null.
                EventTracker.getInstance().trackLaunchDay(hostActivity!!, jokes[0].newDeviceType!!)
            }
            //数据分析加载完成事件
            EventTracker.getInstance().trackFeedLoadSuccess(hostActivity!!)
        }
        if (hasVideo) {
            // Only page 1 starts a video. The call is posted, so it runs after the new rows are
            // laid out.
            if (pageNumber == 1) {
                // 首屏加载完成后自动播放第一个可见视频
                recyclerView.post { playVisibleVideo() }
            }
        }
    }

    /**
     * code is used as a row index. On a non-200 answer the row's comment-like event is logged if
     * its thumbStatus is "0", and the server message is shown.
     */
    override fun onItemDeleted(base: Base, code: Int) {
        if (base.status != HttpState.STATUS_200.state) {
            logCommentLike(code)
            CustomToast(hostActivity as Context?).setTitle(base.message).show()
        }
    }

    override fun onItemReported(base: Base, code: Int, position: Int, thumbStatus: String) {
        // On success code is used as a row index for the like report, which logItemLike sends only
        // when that row's thumbStatus is "0". Other statuses show the server message.
        if (base.status == HttpState.STATUS_200.state) {
            logItemLike(code)
            LogServiceManager.getLazyInstance().initClient().setToken(LogServiceManager.getActionCodeOne())
        } else {
            CustomToast(hostActivity as Context?).setTitle(base.message).show()
        }
    }

    override fun onResult(base: Base) {

    }

    private fun showShareDialog(passageType: Int, passageId : String, isSelf : Boolean) {
        // The dialog is kept in shareDialog so showShare can attach the share link once the data
        // comes back.
        shareDialog = ShareDialog(hostActivity!! as Context).setCopyUrlVisible(true).setReportVisible(!isSelf)
                .setSharePlatformCallBack(object : PlatformSender {
                    // Choosing a platform stores it, then asks the server for the share data, and
                    // showShare continues from there.
                    override fun sendPlatform(platform: String) {
                        this@FeedListFragment.platform = platform
                        reportPresenter?.sharePassage(passageType, passageId)
                    }
                })
                .setShareActionCallBack(object : ResultCallback {
                    // The copy action stores COPY, so showShare puts the link on the clipboard
                    // instead of sharing it.
                    override fun onStart() {
                        platform= ThirdPlatform.COPY.state
                        reportPresenter?.sharePassage(passageType, passageId)
                    }

                    override fun onSuccess() {
                        // Success of the sheet's action opens the report dialog for the same
                        // passage.
                        showReportDialog(passageType, passageId)
                    }

                    override fun onError() {
                    }

                    override fun onProgress() {
                    }

                    override fun onComplete() {
                    }
                })
        shareDialog?.show()
    }

    private fun buildShareTitle(s: String): String {
        // Empty content gives the component_home_share_from string, filled with the user's
        // nickname, or with the component_home_dou_fans string when signed out.
        val title = if (s.isNotEmpty()) {
            s
        } else {
            if (User.isLogin()) {
                String.format(getString(R.string.component_home_share_from), User.getUser().nickname)
            } else {
                String.format(getString(R.string.component_home_share_from), getString(R.string.component_home_dou_fans))
            }
        }
        return title
    }

    override fun showShare(share: Share, action: Int) {
        if (HttpState.STATUS_200.state == share.status) {
            // QQ and QQ Zone are counted as soon as the share data arrives. Other platforms are
            // counted only in the share success callback below. A copy is never counted.
            when (platform) {
                ThirdPlatform.QQ.state->{
                    setPlatformStats()
                }
                ThirdPlatform.QZONE.state->{
                    setPlatformStats()
                }
            }
            // A copy only puts the share URL on the clipboard and shows a toast.
            if (ThirdPlatform.COPY.state == platform) {
                copyToClipboard(share.shareUrl)
            }else{
                // A share from the video player comes without the share sheet having been opened.
                if (shareDialog == null) {
                    shareDialog = ShareDialog(hostActivity!! as Context)
                }
                // The link is rebuilt each time from this result's image, title, description and
                // URL, then shared to the stored platform.
                shareDialog?.setShareLink(ShareBuilder(hostActivity!!)
                        .setImgUrl(share.image)
                        .setShareTitle(buildShareTitle(share.content))
                        .setShareContent(share.desc)
                        .setLoanUrl(share.shareUrl)
                        .setCallback(object : ShareResultCallback {
                            override fun onSuccess() {
                                if (ThirdPlatform.QQ.state != platform && ThirdPlatform.QZONE.state != platform) {
                                    setPlatformStats()
                                }
                            }

                            override fun onError(message: String) {
                                showToast(message)
                            }
                        })
                        .build())?.shareLink(platform)

            }
        } else {
            CustomToast(hostActivity as Context?)
                    .setTitle(share.message).show()
        }
    }

    /**
     * clickedPosition names the item whose share started. A null forwardNum counts as 0.
     */
    fun setPlatformStats(){
        //列表项转发数加一
        if (clickedPosition < 0 || clickedPosition >= adapter.data.size) return
        // A forwardNum of 7 becomes 8. The payload lets the adapter rebind the row partly.
        val item = adapter.getItem(clickedPosition)
        if (item != null) {
            item.forwardNum = (item.forwardNum ?: 0) + 1
        }
        adapter.notifyItemChanged(clickedPosition, "payload_joke_list_retransmission_action")
    }

    fun showToast(mag: String) {
        // Any error while making or showing the toast is dropped.
        try {
            CustomToast(activity as Context?).setTitle(mag).show()
        } catch (e: Exception) {

        }

    }

    private fun copyToClipboard(any: String) {
        // The share URL becomes the clipboard's plain-text clip, with no label.
        val clipboardManager = hostActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.primaryClip = ClipData.newPlainText(null, any)
        CustomToast(hostActivity as Context?).setTitle(hostActivity!!.getString(R.string.component_home_copy_success)).show()
    }


    private fun showReportDialog(passageType: Int, passageId: String) {
        // Submitting sends the chosen reason for this passage and logs a report for
        // selectedPosition. Picking an entry opens the full report page instead.
        ReportDialog(hostActivity!! as Context)
                .setCallBack(object : ReportCallBack {
                    override fun onSubmit(reasonId: String) {
                        //调用点击举报
                        reportPresenter?.reportPassage(passageType,passageId,reasonId,"")
                        logItemReport(selectedPosition)
                    }

                    override fun onReportSelected(mReport: Report) {
                        Navigator.getInstance().openReport(hostActivity!! as Context, passageType, ReportType.REPORT.state, mReport, passageId)
                    }

                    override fun onClose() {

                    }
                }).show()
    }

    override fun showReportList(reportList: List<Report>) {
        // An empty answer keeps the reasons saved earlier.
        if (reportList.isNotEmpty()) {
            AppPrefs.getInstance().reportList = reportList
        }
    }


    /**
     * Only a 200 status removes the item, and it removes the one at selectedPosition.
     */
    override fun onReportSuccess(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {
            CustomToast(hostActivity as Context?).setTitle(hostActivity!!.getString(R.string.component_home_report_success)).show()
            //删除当前item
            adapter.remove(selectedPosition)
        }
    }

    override fun onRemoveItem(code: Int) {
        // Rolls back the page increment from increasePageAndLoad, so the next load-more asks for
        // the same page again.
        if (code > 1) {
            // With pageNumber at 3 after a load-more, a failure whose code is above 1 sets it back
            // to 2, so the next load-more asks for 3 again. A code of 1 leaves pageNumber alone.
            pageNumber--
        }
        // Both indicators stop, whichever load failed.
        refreshLayout.finishRefresh()
        adapter.loadMoreComplete()
        hideHomeProgress()
        //数据分析加载失败事件
        EventTracker.getInstance().trackFeedLoadFailure(hostActivity!!)

        // 列表加载失败统计
        MobclickAgent.onEvent(hostActivity as Context?, "liebiaojiazaishibai")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only in video tabs, then disposeAll is called on each presenter.
        if (hasVideo) {
            videoView?.release()
        }
        presenter?.disposeAll()
        followPresenter?.disposeAll()
        reportPresenter?.disposeAll()
        statsPresenter?.disposeAll()
    }

    /**
     * 首页刷新按钮：滚到顶部并下拉刷新
     */
    fun refresh() {
        refreshAndScrollTop()
    }

    fun refreshAndScrollTop() {
        // autoRefresh fires the refresh listener set in setupListeners, so this reloads page 1 and
        // jumps back to the first row.
        refreshLayout.autoRefresh()
        recyclerView.scrollToPosition(0)
        showHomeProgress()
    }

    /**
     * 首页（HomeFragment）被隐藏或重新显示
     */
    fun onHiddenStateChanged(hidden: Boolean) {
        // Hidden means not visible to the user, so the same handler as a tab switch runs.
        onVisibilityChanged(!hidden)
    }

    private fun logItemBrowse(index: Int) {
        try {
            // Reports the row as browsed with its requestId, or an empty one. Any exception is
            // printed and dropped.
            if (adapter.data.size == 0 || index > adapter.data.size || adapter.data[index] == null) return
            if (null != statsPresenter) {
                statsPresenter?.reportRecommendWithRequest(adapter.data[index].passageId, adapter.data[index].channelId, adapter.data[index].passageType.toString(), "browse", "", adapter.data[index]?.requestId
                        ?: "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each log helper below sends the row's passageId, channelId and passageType with one action
     * name through RecommendReporter.
     */
    private fun logItemFollow(index: Int) {
        if (null != statsPresenter) {
            statsPresenter?.reportRecommend(adapter.data[index].passageId, adapter.data[index].channelId, adapter.data[index].passageType.toString(), "follow", "")
        }
    }


    private fun logItemReport(position: Int) {
        // Out-of-range positions send nothing, so a selectedPosition of -1 reports nothing here.
        if (position < 0 || position >= adapter.data.size) return
        if (null != statsPresenter) {
            statsPresenter?.reportRecommend(adapter.data[position].passageId, adapter.data[position].channelId, adapter.data[position].passageType.toString(), "report", "")
        }

        MobclickAgent.onEvent(hostActivity as Context?, "liebiao_gd_tjjb")
    }

    private fun logUserHomepage(position: Int) {
        if (null != statsPresenter) {
            statsPresenter?.reportRecommend(adapter.data[position].passageId, adapter.data[position].channelId, adapter.data[position].passageType.toString(), "userHomepage", "")
        }
    }

    private fun logItemView(position: Int) {
        if (null != statsPresenter) {
            statsPresenter?.reportRecommend(adapter.data[position].passageId, adapter.data[position].channelId, adapter.data[position].passageType.toString(), "view", "")
        }
    }


    private fun logCommentLike(position: Int) {
        if (position < 0 || position >= adapter.data.size) return
        // Reports only when the row's thumbStatus is "0".
        if ("0" == adapter.data[position].thumbStatus) {
            if (null != statsPresenter) {
                statsPresenter?.reportRecommend(adapter.data[position].passageId, adapter.data[position].channelId, adapter.data[position].passageType.toString(), "commentLike", "")
            }
        }
    }

    private fun logItemLike(position: Int) {
        if (position < 0 || position >= adapter.data.size) return
        if ("0" == adapter.data[position].thumbStatus) {
            if (null != statsPresenter) {
                statsPresenter?.reportRecommend(adapter.data[position].passageId, adapter.data[position].channelId, adapter.data[position].passageType.toString(), "like", "")
            }
        }
    }

    private fun logItemShare(position: Int) {
        if (null != statsPresenter) {
            statsPresenter?.reportRecommend(adapter.data[position].passageId, adapter.data[position].channelId, adapter.data[position].passageType.toString(), "share", "")
        }
    }


    /**
     * Does nothing unless the parent is a HomeFragment, whose refresh indicator then mirrors this
     * list.
     */
    private fun showHomeProgress() {
        (parentFragment as? HomeFragment)?.showRefreshing()
    }

    private fun hideHomeProgress() {
        (parentFragment as? HomeFragment)?.hideRefreshing()
    }

    /**
     * Visibility changes from the base fragment go through the same handler as HomeFragment
     * hiding.
     */
    override fun setVisibility2(visible:Boolean,fromUserHint:Boolean) {
        super.setVisibility2(visible,fromUserHint)
        onVisibilityChanged(visible)
    }

    // 可见时挂上滚动监听并同步刷新状态，不可见时移除监听
    private fun onVisibilityChanged(toUser: Boolean) {
        // Only video tabs keep visibility, since it serves only to gate playback.
        if (hasVideo) {
            visible = toUser
        }
        if (toUser) {
            // Removing first keeps the listener from being added twice when the tab is shown
            // again.
            recyclerView.removeOnScrollListener(scrollListener)
            recyclerView.addOnScrollListener(scrollListener)
            // When the tab becomes visible, the home indicator takes on this tab's refresh state.
            if (refreshLayout.state == RefreshState.Refreshing) {
                showHomeProgress()
            } else {
                hideHomeProgress()
            }
            // The tab icon is updated only while HomeFragment itself is shown.
            if (parentFragment != null && parentFragment?.isHidden == false) {
                Navigator.getInstance().changeTabDrawable(isScrolledDown)
            }
            if (hasVideo) {
                // 可见时继续播放
                playVisibleVideo()
            }
        } else {
            recyclerView.removeOnScrollListener(scrollListener)
            if (hasVideo) {
                // 不可见则暂停播放，下一次 video_auto_play 时续播
                videoView?.pause()
                autoPlayPending = true
                pendingVideoPlay = true
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Previous value of isScrolledDown, so changeTabDrawable is called only when it flips.
        private var lastScrolledDown = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val manager = recyclerView.layoutManager as LinearLayoutManager
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // The adapter is told the list is still on idle and moving on any other state.
                    adapter.setScrolling(false)
                    firstVisiblePos = manager.findFirstVisibleItemPosition()
                    lastVisiblePos = manager.findLastVisibleItemPosition()
                    if (hasVideo) {
                        playVisibleVideo()
                    }
                    // At the top the range covers positions 0 through lastVisiblePos, which is
                    // lastVisiblePos + 1 rows.
                    if (firstVisiblePos == 0) {
                        adapter.notifyItemRangeChanged(firstVisiblePos, lastVisiblePos + 1, "payload_stop_scrolling")
                    } else {
                        adapter.notifyItemRangeChanged(firstVisiblePos, lastVisiblePos, "payload_stop_scrolling")
                    }
                    lastScrollTime = Date().time
                }
                //距上次停止滚动超过3秒且开始拖动时，上报可见条目的浏览
                else -> {
                    var index = firstVisiblePos
                    // The seconds are whole numbers: a drag 2,999 ms after the last stop gives 2
                    // and reports nothing, while one 3,000 ms after gives 3 and reports.
                    if ((Date().time - lastScrollTime) / (1000 ) >= 3&&newState == RecyclerView.SCROLL_STATE_DRAGGING){
                        if (index <= lastVisiblePos)
                            // Walks firstVisiblePos to lastVisiblePos inclusive: with rows 4 to 7
                            // on screen, rows 4, 5, 6 and 7 are checked.
                            do {
                                LogUtils2.log("index--" + index + "--lastItem--" + lastVisiblePos)
                                try {
                                    if (adapter.data.size == 0 ||index >= adapter.data.size || adapter.data[index] == null) return
                                    // Only passage types 1 and 2 count as browsed here; videos
                                    // are reported when they play.
                                    if (adapter.data[index]?.passageType == 1 || adapter.data[index]?.passageType == 2) {
                                        logItemBrowse(index)
                                        // The browse also goes to PassageListPresenter, after
                                        // RecommendReporter.
                                        presenter?.reportPassageBrowse(adapter.data[index].passageId, adapter.data[index].passageType.toString())
                                    }

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            } while (index++ != lastVisiblePos)
                    }
                    adapter.setScrolling(true)
                }
            }

        }
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val manager = recyclerView.layoutManager as LinearLayoutManager
            firstVisiblePos = manager.findFirstVisibleItemPosition()
            // Five rows down is where the tab icon switches.
            isScrolledDown = firstVisiblePos >= 5
            if (isScrolledDown != lastScrolledDown) {
                Navigator.getInstance().changeTabDrawable(isScrolledDown)
            }
            lastScrolledDown = isScrolledDown
        }
    }

    /**
     * 播放第一个足够处于可见范围内的视频
     */
    private fun playVisibleVideo() {
        // Plays only while the tab is visible and isTabSelected says so. The default isTabSelected
        // keeps video off.
        if (!visible || !isTabSelected()) {
            return
        }
        val manager = recyclerView.layoutManager as LinearLayoutManager? ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        // An empty list, or no laid-out rows, leaves nothing to play.
        if (adapter.data.size == 0 || first == -1 || first >= adapter.data.size) {
            return
        }
        // Child i of the RecyclerView is laid-out row first + i, so this walks the rows on screen
        // from the top.
        for (i in 0..(last - first)) {
            val child = recyclerView.getChildAt(i) ?: continue
            val card = child.findViewById<CardView>(R.id.rl_video)
            // Rows without a shown video card, or whose card is not far enough inside the list,
            // are skipped.
            if (card == null || card.visibility == View.GONE || !isViewInRange(card, recyclerView)) {
                continue
            }
            // The adapter position minus the header count is the data index.
            val position = recyclerView.getChildAdapterPosition(child) - adapter.headerLayoutCount
            if (position < 0 || position >= adapter.data.size) {
                continue
            }
            val player = child.findViewById<View>(R.id.video_player)
            if (player is CacheIjkVideoView) {
                // The same video already playing is left alone, so stopping a scroll does not
                // restart it.
                if (videoPosition == position && player.isPlaying) {
                    return
                }
                // The watched seconds of the previous video are reported before switching.
                reportVideoStop(videoPosition)
                if (videoPosition != position) {
                    // A new video may start even if the user paused the previous one.
                    tabPlaying = true
                }
                videoPosition = position
                videoView = player
                // From here on, starting, the progress listener and PassageTracker all refer to
                // this row.
                checkNetworkAndPlay()
                setVideoProgressListener(position, player)
                playOnVisible(adapter.data[position].passageId)
                return
            }
        }
    }

    private fun checkNetworkAndPlay() {
        // On mobile data the 4G rules apply. Otherwise playback starts only when Wi-Fi autoplay is
        // on.
        if (NetworkUtils.isMobileData()) {
            // 移动网络
            playOnMobileData()
        } else if (AppPrefs.getInstance().isWifiAutoVideoPlay()) {
            startPlay()
        }
    }

    private fun startPlay() {
        // A video the user paused on this tab is not restarted by scrolling.
        if (tabPlaying) {
            // video_retain is posted on RxBus just before the player starts.
            RxBus.getDefault().post("", "video_retain")
            videoView?.start()
        }
    }

    private fun playOnMobileData() {
        // While the 4G flag is on, mobile data needs a confirmation; either answer stops asking.
        if (PlaySettings.getInstance().is4gPlay()) {
            ConfirmDialogHelper.getInstance().show(hostActivity, playSettingsCallback,
                    DialogCallback {
                        startPlay()
                        PlaySettings.getInstance().set4gPlay(false)
                    })
        } else if (AppPrefs.getInstance().isMobileAutoVideoPlay()) {
            // Without the 4G flag, mobile data plays only when mobile autoplay is on.
            startPlay()
        }
    }

    // 视频区域是否足够处于列表可见范围内
    private fun isViewInRange(view: View?, rootView: View?): Boolean {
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
        // With the list at top 200 and 1600 px high (bottom 1800) and a 600 px card: a top of 150
        // passes (50 < 200 and 100 ≤ 1200). A top of -10 fails, since 210 is not below 200. A top
        // of 1900 fails, since 1266 > 1200.
        return rootTop - top < view.height / 3 && top * 2 / 3 <= rootBottom - view.height
    }

    private fun setVideoProgressListener(position: Int, videoView: CacheIjkVideoView) {
        val controller = videoView.videoController as CustomVideoController?
        controller?.setVideoPlayProgressChangedListener { currentPosition, maxPosition ->
            val playedSeconds = currentPosition / 1000
            // Times arrive in milliseconds and are cut to whole seconds. 30,500 of 30,500 ms gives
            // 30 and 30, which counts as played through and reports 30 seconds.
            playingVideoPosition = playedSeconds
            val playTime = maxPosition / 1000
            if (playedSeconds >= playTime) {
                reportPlay(position, playTime)
            }
        }
    }

    /**
     * 上报退出时的位置(时间)
     */
    private fun reportVideoStop(videoPosition: Int) {
        // Nothing is reported with no previous video (-1) or before a full second has played.
        if (videoPosition < 0) {
            return
        }
        if (playingVideoPosition > 0) {
            reportPlay(videoPosition, playingVideoPosition)
        }
    }

    private fun reportPlay(position: Int, duration: Int) {
        // Plays under one second and indices past the list are not reported.
        if (duration < 1 || position >= adapter.data.size) {
            return
        }
        statsPresenter?.reportRecommend(adapter.data[position].passageId, adapter.data[position].channelId,
                adapter.data[position].passageType.toString(), "play", duration.toString())
    }

    private fun playOnVisible(passageId: String) {
        // Tracks only when the parent fragment is visible or absent, and HomeFragment is resumed.
        if (parentFragment?.isVisible != false && HomeFragment.isResumed) {
            PassageTracker.getInstance().addPrimaryPassage(hostActivity!!, passageTag,
                    passageId, autoPlayPending, autoPlay)
            // autoPlay applies to one tracking call, then returns to true.
            autoPlay = true
            // autoPlayPending stays set until a call finds the player already playing.
            if (videoView?.isPlaying == true) {
                autoPlayPending = false
            }
        }
    }

    private fun handleFollowClick(user: User, position: Int, backLeft: Boolean) {
        val status = user.followStatus
        // A followStatus of 0 sends a follow request with action 1. A status of 1 with backLeft
        // opens the detail page instead.
        if (status == 0) {
            logItemFollow(position)
            followPresenter?.userFollowAction(User.getUser().userId, user.userId, 1, user.followStatus!!, position, backLeft)
            MobclickAgent.onEvent(hostActivity as Context?, "guanzhu_list_button")
            if (backLeft) adapter.notifyItemChanged(position, "payload_follow_action_home_list_show_loading")
        } else if (status == 1 && backLeft) {
            // Any other status does nothing.
            logItemView(position)
            Navigator.getInstance().openDetail(hostActivity as Context?, listType, adapter.getItem(position))
        }
    }

    override fun showItemLoading(position: Int, backLeft: Boolean) {
        if (backLeft) {
            // Hides the loading state on the home row; strip rows are not touched here.
            adapter.notifyItemChanged(position, "payload_follow_action_home_list_hide_loading")
        }
    }

    override fun updateFollowState(follow: Follow, position: Int, backLeft: Boolean) {
        // On success the new state is posted on change_follow_status, which this fragment also
        // subscribes to. On failure only the loading indicator is cleared.
        if (follow.status == HttpState.STATUS_200.state) {
            if (backLeft) {
                // position is the row the follow started from, so its author's id goes out with
                // the new status.
                val followData = UserFollow(adapter.data[position].amuseUser?.userId!!, follow.followStatus)
                RxBus.getDefault().post(followData, "change_follow_status")
            }
            else if (hasFansRecommend) {
                // A position past the strip's list ends here without posting.
                val user = adapter.getFansRecommendAdapter()?.data?.getOrNull(position) ?: return
                RxBus.getDefault().post(UserFollow(user.userId, follow.followStatus), "change_follow_status")
            }
        } else {
            CustomToast(hostActivity as Context?).setTitle(follow.message).show()
            if (backLeft) adapter.notifyItemChanged(position, "payload_follow_action_home_list_hide_loading")
            else if (hasFansRecommend) adapter.getFansRecommendAdapter()?.notifyItemChanged(position, "payload_follow_or_fans_list_hide_loading")
        }
    }

    /**
     * The view interfaces require these callbacks as well, and they do nothing in this list.
     */
    override fun setPageState(status: Int) {
    }


    override fun showUserList(userFollowList: List<User>, pageNumber: Int) {
    }

    override fun appendUserList(userFansList: List<User>, pageNumber: Int) {
    }

    override fun refreshUserList(userBlackList: List<User>, pageNumber: Int) {
    }

    override fun onCommentReported(base: Base) {
    }

    override fun onReportResult(base: Base) {

    }
}
