/*
 * Shows a feed of text jokes in a RecyclerView. It fills the list from a JSON list cached in
 * AppPrefs, or else from pages that PassageListPresenter fetches. Taps on rows open screens,
 * toggle likes, start follows, shares and reports, and the presenters reply through the
 * view-contract methods such as showJokeList, showShare and updateFollowState. RxBus events from
 * other screens update rows by passageId or userId. When no id is carried, they update the row
 * stored in selectedPosition when it was last tapped. Scroll positions feed the browse statistics
 * and the list that onPause writes back to the cache.
 */
package com.cybetix.witty.home.ui.list.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.fastjson.JSON
import com.blankj.rxbus.RxBus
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
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.GifRefreshBinding2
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
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.umeng.analytics.MobclickAgent
import com.varunest.sparkbutton.SparkButton

import java.util.ArrayList
import java.util.Date

/**
 * Implements four view contracts, so each presenter created in loadData calls back into this one
 * fragment. The user-list, page-state and several result methods of those contracts are left
 * empty.
 */
class TextFragment : BaseAppFragment(), RecommendContract.RecommendView, JokeListContract.JokeView, ReportContract.ReportView, UserContract.UserListView {

    companion object {
    }

    /**
     * Assigned in createContentView. Every view access below goes through it.
     */
    private lateinit var binding: GifRefreshBinding2
    /**
     * Created in setupRecycler but attached to the RecyclerView only by showRecycler. Until then
     * the placeholder adapter is on screen, while this one may already hold data.
     */
    private lateinit var adapter: JokeAdapter
    /**
     * The presenters stay null until loadData creates and attaches them. Every call uses ?., so
     * events that arrive earlier do nothing. onDestroy disposes each of them.
     */
    private var presenter: PassageListPresenter? = null
    private var followPresenter: FollowPresenter? = null
    /**
     * Replaced on each share tap. showShare later calls setShareLink on the latest instance, so a
     * dialog must have been shown before a share reply is handled.
     */
    private lateinit var shareDialog: ShareDialog
    /**
     * The chosen share target. The dialog callbacks write it before sharePassage is requested, and
     * showShare reads it to choose between counting, copying or sharing.
     */
    private lateinit var platform: String
    private var reportPresenter: ReportPresenter? = null
    /**
     * Guards showRecycler, so the joke adapter replaces the placeholder only once.
     */
    private var adapterBound: Boolean = false
    private var statsPresenter: RecommendReporter? = null
    /**
     * The first visible adapter position, updated on every scroll and on idle. onPause caches the
     * rows after it, and browse reporting starts from it.
     */
    private var firstVisiblePos: Int = 0
    /**
     * The last visible position, captured when scrolling goes idle. It is the inclusive end of the
     * browse-report range.
     */
    private var lastVisiblePos: Int = 0
    private var reportPopup: ReportPopupWindow? = null
    /**
     * True once the first visible row is at position 5 or more. Passed to changeTabDrawable.
     */
    private var isScrolledDown: Boolean = false
    private var resumed: Boolean = false
    /**
     * Time in milliseconds of the last idle scroll state, compared with the start of the next
     * drag.
     */
    var lastScrollTime: Long = 0

    /**
     * Page to request. Reset to 1 on refresh, raised by load more, and lowered again by
     * onRemoveItem after a failure.
     */
    private var pageNumber = 1

    /**
     * Sent with every list, thumb, share and report request, and passed to openDetail.
     */
    private var listType = 1

    /**
     * Channel sent with every page request.
     */
    private val channelId = "4"

    /**
     * Row the user last tapped. It starts at -1. Detail-screen results, delete events, report
     * submission logging and report success all act on this row.
     */
    private var selectedPosition = -1
    /**
     * Row whose share button was tapped. setPlatformStats raises the forward count of this row.
     */
    private var clickedPosition = -1

    /**
     * Inflates the layout and binds it. binding is assigned as a side effect before the root view
     * is returned. The !! assumes the layout is a data-binding layout.
     */
    override fun createContentView(): View {
        return View.inflate(hostActivity, R.layout.component_home_fragment_text, null).also {
            binding = DataBindingUtil.bind(it)!!
        }
    }

    override fun initView() {
        // setupRecycler creates the lateinit adapter, so it must run before setupListeners and
        // subscribeRxBus touch it.
        setupRecycler()
        setupListeners()
        subscribeRxBus()
        // Runs last, so the RecyclerView first shows the placeholder rows rather than the empty
        // joke adapter with its empty view.
        setupPlaceholder()
    }

    /**
     * Registers callbacks with this fragment as subscriber. Each tag string must match the one the
     * posting screen uses. The search, user-publish and user-thumb tags share syncJokeState, which
     * finds the row by passageId.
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
        //文字详情
        RxBus.getDefault().subscribe(this, "change_list_state_of_text", object : RxBus.Callback<Joke>() {
            override fun onEvent(joke: Joke) {
                // The detail screen was opened from selectedPosition, so its result is written
                // there directly without searching by id.
                syncJokeAt(selectedPosition, joke)
            }
        })
        //删除
        RxBus.getDefault().subscribe(this, "delete_list_joke", object : RxBus.Callback<Int>() {
            override fun onEvent(t: Int) {
                // The posted Int is ignored. The row removed is the one last tapped.
                adapter.remove(selectedPosition)
            }
        })
        //关注
        RxBus.getDefault().subscribe(this, "change_follow_status", object : RxBus.Callback<UserFollow>() {
            override fun onEvent(userFollow: UserFollow) {
                // Walks the rows until the first one whose host user has the posted userId, copies
                // the follow status there and stops. A row with a null host user never matches a
                // non-null id.
                var i = 0
                val n = adapter.data.size
                while (i < n) {
                    val joke = adapter.data[i]
                    val user = joke.amuseUser
                    if (user?.userId != userFollow.userId){
                        i++
                        continue
                    }
                    user?.followStatus = userFollow.followStatus
                    // Partial rebind with a payload, so only the follow part of that row is
                    // redrawn.
                    adapter.notifyItemChanged(i, "payload_follow_action_home_list")
                    break
                }
            }
        })
        RxBus.getDefault().subscribe(this, "event_login", object : RxBus.Callback<String>() {
            override fun onEvent(t: String) {
                // Login and logout both trigger a refresh from page one and scroll the list to the
                // top.
                refreshAndScrollTop()
            }
        })
        RxBus.getDefault().subscribe(this, "event_logout", object : RxBus.Callback<String>() {
            override fun onEvent(t: String) {
                refreshAndScrollTop()
            }
        })
        RxBus.getDefault().subscribe(this, "enter_text", object : RxBus.Callback<Int>() {
            override fun onEvent(position: Int) {
                // Negative positions are ignored. The !! needs the row's god comment and its
                // author to be present.
                if (position < 0) return
                logUserHomepage(position)
                Navigator.getInstance().openUserHome(hostActivity as Context?, adapter.data[position].godComment?.amuseUser!!)
            }
        })

        RxBus.getDefault().subscribe(this, "home_text", object : RxBus.Callback<User>() {
            override fun onEvent(mUser: User) {
                // Replaces the user object on every row where that user is the host or the god
                // comment's author. No notify call is made here, so rows already drawn keep their
                // old content until they are bound again.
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
    }


    /**
     * Wires pull-to-refresh, load more and the two click listeners. Each click listener stores the
     * tapped index in selectedPosition before navigating.
     */
    private fun setupListeners() {
        binding.refreshLayout.setOnRefreshListener {
            loadFirstPage()
            showHomeProgress()
        }
        // Load more asks for the next page. The parent's progress indicator stays shown until
        // showJokeList, showNetworkError or onRemoveItem hides it.
        adapter.setOnLoadMoreListener({
            increasePageAndLoad()
            showHomeProgress()
        }, binding.recyclerView)
        adapter.loadMoreView = LoadMoreFooterView()

        // A tap on the row body logs a view, remembers the row and opens detail with the adapter
        // item.
        adapter.setOnItemClickListener{  _,view,position ->
                logItemView(position)
                selectedPosition = position
                Navigator.getInstance().openDetail(hostActivity as Context?, listType, adapter.getItem(position))
        }
        // selectedPosition is set for every child id, including like, report and follow taps, not
        // only the ones that open detail.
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
                    // The extra argument 1 is passed for taps on the god-comment area. The comment
                    // button below passes it as well.
                    Navigator.getInstance().openDetail(hostActivity as Context?, listType, adapter.getItem(position), 1)
                }

                R.id.ll_retransmission -> {
                    //分享
                    clickedPosition = position
                    // isSelf hides the report entry for the user's own passages. The report
                    // entry's success later opens showReportDialog for this passageId.
                    showShareDialog(adapter.data[position].passageId, adapter.data[position].isSelf)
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
                        // Optimistic like. The row and the SparkButton are flipped locally before
                        // the request is sent, and nothing here reverts them.
                        val star = adapter.getViewByPosition(position, R.id.iv_like) as SparkButton
                        val joke = adapter.data[position]
                        val isThumb = "1" == joke.thumbStatus
                        // Example: thumbStatus "1" with thumbNum 10 becomes "0" with 9, and "0"
                        // with 10 becomes "1" with 11. A null thumbNum stays null.
                        joke.thumbStatus = if (isThumb) "0" else "1"
                        joke.thumbNum = if (isThumb) joke.thumbNum?.minus(1) else joke.thumbNum?.plus(1)
                        star.isChecked = !isThumb
                        // The notified index adds headerLayoutCount because the adapter counts
                        // header views among its positions.
                        adapter.notifyItemChanged(position + adapter.headerLayoutCount, "payload_joke_list_like_action")
                        // Falls back to listType and an empty id when the row lacks them. The
                        // trailing empty string is passed as is.
                        presenter?.thumbsUp2Joke(adapter.getItem(position)?.passageType
                                        ?: listType, adapter.getItem(position)?.passageId
                                ?: "", User.getUser().userId, "")
                    } else {
                        // When not logged in, the DataMap carries a LoginEnum state under
                        // action_item_login_enum for checkLoginWithData.
                        val dataMap = DataMap()
                        dataMap.objectMap.put("action_item_login_enum", LoginEnum.TYPE_LIEBIAO_DAINZAN_DLCG.state)
                        Navigator.getInstance().checkLoginWithData(dataMap)
                    }
                    MobclickAgent.onEvent(hostActivity as Context?, "liebiaolike")
                }
                R.id.ll_like_pick,
                R.id.iv_like_pick -> {
                    //神评点赞
                    if (User.isLogin()) {
                        // The same optimistic toggle, applied to the god comment. The !! expects a
                        // god comment on this row. The comment id and the row position go to
                        // thumbComment.
                        val star = adapter.getViewByPosition(position, R.id.iv_like_pick) as SparkButton
                        val joke = adapter.data[position]
                        val godComment = joke.godComment!!
                        val isThumb = "1" == godComment.thumbStatus
                        godComment.thumbStatus = if (isThumb) "0" else "1"
                        godComment.thumbNum = if (isThumb) godComment.thumbNum?.minus(1) else godComment.thumbNum?.plus(1)
                        star.isChecked = !isThumb
                        adapter.notifyItemChanged(position + adapter.headerLayoutCount, "payload_joke_list_pick_comment_like_action")
                        presenter?.thumbComment(adapter.getItem(position)?.passageType
                                ?: listType, godComment.id ?: "", User.getUser().userId, position)
                    } else {
                        // When not logged in, this branch only calls checkLogin, without a
                        // DataMap.
                        reportHomeRefreshStat()
                    }
                }
                R.id.iv_report -> {
                    //举报  点踩
                    MobclickAgent.onEvent(hostActivity as Context?, "liebiao_gd")
                    // The anchor stays selected while the popup is open. The dismiss listener
                    // below clears it.
                    val anchorView = adapter.getViewByPosition(position, R.id.iv_report)!!
                    anchorView.isSelected = true
                    // Vertical offset computed from the anchor's on-screen part and passed to
                    // showAnchored.
                    val off = Utils.viewOnScreenPartOfTop(anchorView)
                    // All three reasons do the same thing: log a report, close the popup, show a
                    // toast and drop the row locally. position is captured when the popup opens,
                    // so removal uses the index the row had at that moment.
                    val listener = View.OnClickListener { v ->
                        when (v.id) {
                            R.id.fl_no_interest -> {
                                logItemReport(position)
                                dismissReportPopup()
                                CustomToast(hostActivity as Context?).setTitle("将减少推荐此类内容").show()
                                adapter.remove(position)
                            }
                            R.id.fl_content_repeat -> {
                                logItemReport(position)
                                dismissReportPopup()
                                CustomToast(hostActivity as Context?).setTitle("将减少推荐此类内容").show()
                                adapter.remove(position)
                            }
                            R.id.fl_content_bad -> {
                                logItemReport(position)
                                dismissReportPopup()
                                CustomToast(hostActivity as Context?).setTitle("将减少推荐此类内容").show()
                                adapter.remove(position)
                            }
                        }
                    }
                    reportPopup = ReportPopupWindow(hostActivity!!, listener)
                    reportPopup?.showAnchored(anchorView, 0, 0, off)
                    // Clears the anchor's selected state and sets the window background alpha back
                    // to 1.
                    reportPopup?.setOnDismissListener { anchorView.isSelected = false
                    Utils.backgroundAlpha(activity, 1f) }
                }
                R.id.btn_follow ->
                    //用户关注
                    if (User.isLogin()) {
                        // A row without a host user ignores the tap. Otherwise handleFollowClick
                        // runs with backLeft true, so loading payloads are shown.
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


    /**
     * Finds the first row whose non-empty passageId equals the joke's and syncs it. An incoming
     * joke with an empty passageId matches nothing.
     */
    private fun syncJokeState(joke: Joke) {
        for (i in 0 until adapter.data.size) {
            val item = adapter.data[i]
            val passageId = item?.passageId
            if (passageId==null||passageId.isEmpty()) continue
            if (!joke.passageId.isEmpty() && passageId == joke.passageId) {
                syncJokeAt(i, joke)
                break
            }
        }
    }

    /**
     * Copies counts, thumb states and follow status from joke into the row at i, then rebinds it
     * with a payload. thumbsUpCommentTag is false only when both the row's and the incoming god
     * comment are liked: "1" and "1" gives false, "1" and "0" gives true.
     */
    private fun syncJokeAt(i: Int, joke: Joke) {
        val item = adapter.getItem(i)!!
        item.thumbsUpCommentTag = "1" != item.godComment?.thumbStatus || "1" != joke.godComment?.thumbStatus
        item.thumbNum = joke.thumbNum
        item.thumbStatus = joke.thumbStatus
        item.commentNum = joke.commentNum
        item.forwardNum = joke.forwardNum
        // An incoming joke without a god comment resets the row's god-comment thumbStatus to "0"
        // and its thumbNum to null.
        item.godComment?.thumbStatus = joke.godComment?.thumbStatus ?: "0"
        item.godComment?.thumbNum = joke.godComment?.thumbNum
        // The follow status is copied only when the incoming joke carries an amuseUser with a
        // non-null followStatus.
        joke.amuseUser?.followStatus?.let { item.amuseUser?.followStatus = it }
        adapter.notifyItemChanged(i, "payload_joke_list")
    }

    /**
     * Nulls the field after dismissing, so a second call does nothing.
     */
    private fun dismissReportPopup() {
        reportPopup?.dismiss()
        reportPopup = null
    }

    /**
     * Only asks the navigator to check login. Used when a god-comment like is tapped while logged
     * out.
     */
    private fun reportHomeRefreshStat() {
        Navigator.getInstance().checkLogin()
    }

    /**
     * The adapter starts with no data and a preload number of 3, so load more fires when the list
     * is within three rows of its end. Tapping the empty view starts a pull-to-refresh, which runs
     * loadFirstPage through the refresh listener.
     */
    private fun setupRecycler() {
        val manager = LinearLayoutManager(hostActivity as Context?)
        val horizontal = resources.getDimensionPixelSize(R.dimen.space_10)
        val divider = ColorDividerDecoration(hostActivity as Context?, 1,horizontal,
                ContextCompat.getColor(hostActivity!!, R.color.gray_f6f7f9))
        binding.recyclerView.addItemDecoration(divider)
        binding.recyclerView.layoutManager = manager
        adapter = JokeAdapter(null, 1)
        adapter.setPreLoadNumber(3)
        val emptyView = FunctionUtils.getLazyInstance().createEmptyView(hostActivity as Context?, getString(R.string.empty_have_nothing), R.drawable.img_follow_empty,
                resources.getDimensionPixelSize(R.dimen.space_120),
                resources.getDimensionPixelSize(R.dimen.space_90))
        emptyView.setOnClickListener {
            binding.refreshLayout.autoRefresh()
        }
        adapter.emptyView = emptyView
    }

    /**
     * Shows nine blank rows (1 until 10) through a separate adapter until showRecycler swaps in
     * the joke adapter. The local name shadows the adapter field, which is left untouched here.
     */
    private fun setupPlaceholder() {
        val dummyContent = ArrayList<String>()
        for(i in 1 until 10) dummyContent.add("")
        val adapter = PlaceHolderAdapter(dummyContent)
        binding.recyclerView.adapter = adapter
    }

    /**
     * Creates and attaches all four presenters before any request, because the replies arrive
     * through this fragment's view methods.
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
        // The report reasons are also requested here, and showReportList caches them.
        reportPresenter?.loadReportList()
    }

    /**
     * A cached list is shown at once and no page is fetched. Page one is loaded only when parsing
     * yields null or an empty list.
     */
    private fun loadCachedJokes() {
        val dataList = JSON.parseArray(AppPrefs.getInstance().getJokeList(1), Joke::class.java)
        if (dataList == null || dataList.isEmpty()) {
            loadFirstPage()
        } else {
            showRecycler()
            adapter.addData(dataList)
            //数据分析-启动成功事件
            EventTracker.getInstance().trackHotStart(hostActivity!!)

        }
    }

    /**
     * pageNumber goes back to 1, so showJokeList treats the reply as a replacement for the whole
     * list.
     */
    private fun loadFirstPage() {
        pageNumber = 1
        presenter?.loadPassageList(listType, channelId, "", pageNumber)
        //数据分析加载列表事件
        if (hostActivity != null) {
            EventTracker.getInstance().trackFeedLoad(hostActivity!!)
        }
    }

    /**
     * onRemoveItem steps this increment back if the request fails.
     */
    private fun increasePageAndLoad() {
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
     * Caches the rows after the first visible one under key 1, which loadCachedJokes reads back.
     * Example: with 20 rows and firstVisiblePos 4 it stores rows 5 to 19. With firstVisiblePos 19
     * it stores an empty list, so the next start loads page one.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        val data = adapter.data
        if (data.size!=0&&firstVisiblePos>=0&&firstVisiblePos<data.size) {
            try {
                val jokes = data.subList(firstVisiblePos + 1, data.size)
                AppPrefs.getInstance().setJokeList(1, JSON.toJSONString(jokes))
            } catch (e: Exception) {
                val jokes = data.subList(firstVisiblePos, data.size)
                AppPrefs.getInstance().setJokeList(1, JSON.toJSONString(jokes))
            }

        }
    }

    private fun showRecycler() {
        // Only the first call attaches the joke adapter. Later calls do nothing.
        if (!adapterBound) {
            adapterBound = true
            binding.recyclerView.adapter = adapter
        }
    }


    /**
     * Stops both the refresh and load-more indicators and attaches the joke adapter, so cached
     * rows or the empty view replace the placeholder.
     */
    override fun showNetworkError() {
        super.showNetworkError()
        hideHomeProgress()
        binding.refreshLayout.finishRefresh()
        adapter.loadMoreComplete()
        showRecycler()
    }

    /**
     * Page 1 replaces the whole list and ends the pull-to-refresh. Later pages append. On a later
     * page, an empty result calls loadMoreEnd to stop further load-more requests; otherwise
     * loadMoreComplete readies the next one.
     */
    override fun showJokeList(jokes: MutableList<Joke>, pageNumber: Int) {
        hideHomeProgress()
        // An empty first page still replaces the list, so the empty view appears, but it skips the
        // analytics calls below.
        if (jokes.isEmpty() && pageNumber == 1) {
            showRecycler()
            binding.refreshLayout.finishRefresh()
            adapter.replaceData(jokes)
        } else {
            if (pageNumber == 1) {
                showRecycler()
                binding.refreshLayout.finishRefresh()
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
                // Launch tracking uses the first joke's newDeviceType, which must be non-null.
                EventTracker.getInstance().trackLaunchDay(hostActivity!!, jokes[0].newDeviceType!!)
            }
            //数据分析加载完成事件
            EventTracker.getInstance().trackFeedLoadSuccess(hostActivity!!)
        }

    }

    /**
     * Only a failing status is handled. It passes code to logCommentLike as a row index and shows
     * the server message.
     */
    override fun onItemDeleted(base: Base, code: Int) {
        if (base.status != HttpState.STATUS_200.state) {
            logCommentLike(code)
            CustomToast(hostActivity as Context?).setTitle(base.message).show()
        }
    }

    /**
     * On success, code is used as the row index for like logging before the log-service token is
     * set.
     */
    override fun onItemReported(base: Base, code: Int, position: Int, thumbStatus: String) {
        if (base.status == HttpState.STATUS_200.state) {
            logItemLike(code)
            LogServiceManager.getLazyInstance().initClient().setToken(LogServiceManager.getActionCodeOne())
        } else {
            CustomToast(hostActivity as Context?).setTitle(base.message).show()
        }
    }

    override fun onResult(base: Base) {

    }

    /**
     * Each call builds a new dialog. Both the platform callback and the action callback request
     * share data through sharePassage, and the reply reaches showShare.
     */
    private fun showShareDialog(passageId : String, isSelf : Boolean) {
        shareDialog = ShareDialog(hostActivity!! as Context).setCopyUrlVisible(true).setReportVisible(!isSelf)
                .setSharePlatformCallBack(object : PlatformSender {
                    override fun sendPlatform(platform: String) {
                        // The qualified this writes the fragment's field, so showShare sees the
                        // chosen target.
                        this@TextFragment.platform = platform
                        reportPresenter?.sharePassage(listType,passageId)
                    }
                })
                .setShareActionCallBack(object : ResultCallback {
                    override fun onStart() {
                        // The copy action goes through the same request, with platform set to
                        // COPY.
                        platform= ThirdPlatform.COPY.state
                        reportPresenter?.sharePassage(listType,passageId)
                    }

                    override fun onSuccess() {
                        // Success of the action opens the report dialog for this passage.
                        showReportDialog(passageId)
                    }

                    override fun onError() {
                    }

                    override fun onProgress() {
                    }

                    override fun onComplete() {
                    }
                })
                .show()
    }

    /**
     * Uses the server text when it is not empty. Otherwise it formats component_home_share_from
     * with the user's nickname, or with component_home_dou_fans when logged out.
     */
    private fun buildShareTitle(s: String): String {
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
            when (platform) {
                // QQ and QZONE shares are counted here, as soon as the share data arrives.
                ThirdPlatform.QQ.state->{
                    setPlatformStats()
                }
                ThirdPlatform.QZONE.state->{
                    setPlatformStats()
                }
            }
            // Copy puts only the share URL on the clipboard. The dialog is not used for it.
            if (ThirdPlatform.COPY.state == platform) {
                copyToClipboard(share.shareUrl)
            }else{

                // Builds the share link for the platform and hands it to the dialog created in
                // showShareDialog, which then shares it to that platform.
                shareDialog.setShareLink(ShareBuilder(hostActivity!!)
                        .setImgUrl(share.image)
                        .setShareTitle(buildShareTitle(share.content))
                        .setShareContent(share.desc)
                        .setLoanUrl(share.shareUrl)
                        .setCallback(object : ShareResultCallback {
                            override fun onSuccess() {
                                //分享到社交平台，QQ和QQ空间已在分享前计数
                                if (ThirdPlatform.QQ.state != platform && ThirdPlatform.QZONE.state != platform) {
                                    setPlatformStats()
                                }
                            }

                            override fun onError(message: String) {
                                showToast(message)
                            }
                        })
                        .build()).shareLink(platform)

            }
        } else {
            CustomToast(hostActivity as Context?)
                    .setTitle(share.message).show()
        }
    }

    /**
     * Adds one to the forward count of clickedPosition, treating null as 0 so a null count becomes
     * 1. It rebinds only that row's share area.
     */
    fun setPlatformStats(){
        //列表项转发数加一
        val item = adapter.getItem(clickedPosition)
        if (item != null) {
            item.forwardNum = (item.forwardNum ?: 0) + 1
        }
        adapter.notifyItemChanged(clickedPosition, "payload_joke_list_retransmission_action")
    }

    /**
     * Any exception from building or showing the toast is swallowed.
     */
    fun showToast(mag: String) {
        try {
            CustomToast(activity as Context?).setTitle(mag).show()
        } catch (e: Exception) {

        }

    }

    /**
     * Puts the text on the clipboard as plain text with a null label, then confirms with a toast.
     */
    private fun copyToClipboard(any: String) {
        val clipboardManager = hostActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.primaryClip = ClipData.newPlainText(null, any)
        if (clipboardManager.hasPrimaryClip()) {
            clipboardManager.primaryClip?.getItemAt(0)?.text
        }
        CustomToast(hostActivity as Context?).setTitle(hostActivity!!.getString(R.string.component_home_copy_success)).show()
    }


    /**
     * Submitting a reason sends the report immediately. Choosing a report entry opens the separate
     * report screen for this passage instead.
     */
    private fun showReportDialog(passageId: String) {
        ReportDialog(hostActivity!! as Context)
                .setCallBack(object : ReportCallBack {
                    override fun onSubmit(reasonId: String) {
                        //调用点击举报
                        reportPresenter?.reportPassage(listType,passageId,reasonId,"")
                        // Logs against selectedPosition, the row last tapped, not the passageId
                        // passed in.
                        logItemReport(selectedPosition)
                    }

                    override fun onReportSelected(mReport: Report) {
                        Navigator.getInstance().openReport(hostActivity!! as Context, listType, ReportType.REPORT.state, mReport, passageId)
                    }

                    override fun onClose() {

                    }
                }).show()
    }

    /**
     * An empty reply leaves any earlier cached list in place.
     */
    override fun showReportList(reportList: List<Report>) {
        if (reportList.isNotEmpty()) {
            AppPrefs.getInstance().reportList = reportList
        }
    }


    /**
     * The row at selectedPosition is removed only on status 200.
     */
    override fun onReportSuccess(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {
            CustomToast(hostActivity as Context?).setTitle(hostActivity!!.getString(R.string.component_home_report_success)).show()
            //删除当前item
            adapter.remove(selectedPosition)
        }
    }

    /**
     * Handles a failed page load. When code is above 1, pageNumber steps back by one so the next
     * load more asks for the same page. Example: page 3 fails, pageNumber returns to 2, and the
     * next increase asks for 3 again.
     */
    override fun onRemoveItem(code: Int) {
        if (code > 1) {
            pageNumber--
        }
        binding.refreshLayout.finishRefresh()
        adapter.loadMoreComplete()
        hideHomeProgress()
        //数据分析加载失败事件
        EventTracker.getInstance().trackFeedLoadFailure(hostActivity!!)

        // 列表加载失败统计
        MobclickAgent.onEvent(hostActivity as Context?, "liebiaojiazaishibai")
    }

    /**
     * Disposes each presenter that loadData created. Presenters never created are skipped by ?..
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.disposeAll()
        followPresenter?.disposeAll()
        reportPresenter?.disposeAll()
        statsPresenter?.disposeAll()
    }

    /**
     * autoRefresh puts the layout into refreshing, which runs the refresh listener and so
     * loadFirstPage.
     */
    fun refreshAndScrollTop() {
        binding.refreshLayout.autoRefresh()
        binding.recyclerView.scrollToPosition(0)
        showHomeProgress()
    }

    /**
     * Reports a browse with the row's requestId, or an empty string when it has none. Exceptions
     * are caught and printed, so a bad index only logs.
     */
    private fun logItemBrowse(index: Int) {
        try {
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
     * Each log helper below reads the row at the given index and reports it with a fixed action
     * name when the stats presenter exists.
     */
    private fun logItemFollow(index: Int) {
        if (null != statsPresenter) {
            statsPresenter?.reportRecommend(adapter.data[index].passageId, adapter.data[index].channelId, adapter.data[index].passageType.toString(), "follow", "")
        }
    }


    private fun logItemReport(position: Int) {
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


    /**
     * Logged only when the row's thumbStatus is "0" at call time. The optimistic toggle has
     * already changed it by then.
     */
    private fun logCommentLike(position: Int) {
        if ("0" == adapter.data[position].thumbStatus) {
            if (null != statsPresenter) {
                statsPresenter?.reportRecommend(adapter.data[position].passageId, adapter.data[position].channelId, adapter.data[position].passageType.toString(), "commentLike", "")
            }
        }
    }

    private fun logItemLike(position: Int) {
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
     * Requires the parent fragment to be a HomeFragment. Any other parent, or none, makes the cast
     * throw.
     */
    private fun showHomeProgress() {
        (parentFragment as HomeFragment).showRefreshing()
    }

    private fun hideHomeProgress() {
        (parentFragment as HomeFragment).hideRefreshing()
    }

    override fun setVisibility2(visible:Boolean,fromUserHint:Boolean) {
        super.setVisibility2(visible,fromUserHint)
        // Every visibility change from the base class reaches onVisibilityChanged.
        onVisibilityChanged(visible)
    }

    // 可见时挂上滚动监听并同步刷新状态，不可见时移除监听
    private fun onVisibilityChanged(toUser: Boolean) {
        if (toUser) {
            binding.recyclerView.addOnScrollListener(scrollListener)
            // The parent's indicator follows this list's own refresh state, so switching to this
            // page shows it only while this page is refreshing.
            if (binding.refreshLayout.state == RefreshState.Refreshing) {
                showHomeProgress()
            } else {
                hideHomeProgress()
            }
            // The tab icon is updated only while the parent is not hidden.
            if (parentFragment != null && parentFragment?.isHidden == false) {
                Navigator.getInstance().changeTabDrawable(isScrolledDown)
            }
        } else {
            binding.recyclerView.removeOnScrollListener(scrollListener)
        }
    }

    /**
     * Attached only while the page is visible. It keeps the visible range, the scrolling flag of
     * the adapter, browse reports and the tab icon current.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // The previous isScrolledDown, so changeTabDrawable runs only when the value flips.
        private var lastScrolledDown = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val manager = binding.recyclerView.layoutManager as LinearLayoutManager
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // Scrolling has stopped, so the adapter is told to leave scrolling mode and
                    // the visible rows are rebound with a stop payload.
                    adapter.setScrolling(false)
                    firstVisiblePos = manager.findFirstVisibleItemPosition()
                    lastVisiblePos = manager.findLastVisibleItemPosition()
                    if (firstVisiblePos == 0) {
                        // The second argument is an item count. With first 0 and last 3 it covers
                        // four rows, 0 to 3. Otherwise lastVisiblePos is passed as the count.
                        adapter.notifyItemRangeChanged(firstVisiblePos, lastVisiblePos + 1, "payload_stop_scrolling")
                    } else {
                        adapter.notifyItemRangeChanged(firstVisiblePos, lastVisiblePos, "payload_stop_scrolling")
                    }
                    lastScrollTime = Date().time
                }
                //距上次停止滚动超过3秒且开始拖动时，上报可见条目的浏览
                else -> {
                    var index = firstVisiblePos
                    // Integer division makes 2999 ms count as 2 seconds, so only a rest of at
                    // least 3000 ms qualifies.
                    if ((Date().time - lastScrollTime) / (1000 ) >= 3&&newState == RecyclerView.SCROLL_STATE_DRAGGING){
                        if (index <= lastVisiblePos)
                            // The do-while visits firstVisiblePos through lastVisiblePos
                            // inclusive. With 2 and 4 it reports 2, 3 and 4.
                            do {
                                LogUtils2.log("index--" + index + "--lastItem--" + lastVisiblePos)
                                try {
                                    // This return leaves the whole callback, not only the loop, so
                                    // setScrolling(true) below is also skipped.
                                    if (adapter.data.size == 0 ||index > adapter.data.size || adapter.data[index] == null) return
                                    // Only passage types 1 and 2 are reported, both to the stats
                                    // presenter and to reportPassageBrowse.
                                    if (adapter.data[index]?.passageType == 1 || adapter.data[index]?.passageType == 2) {
                                        logItemBrowse(index)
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
            val manager = binding.recyclerView.layoutManager as LinearLayoutManager
            firstVisiblePos = manager.findFirstVisibleItemPosition()
            // Five or more rows scrolled past counts as scrolled down.
            isScrolledDown = firstVisiblePos >= 5
            if (isScrolledDown != lastScrolledDown) {
                Navigator.getInstance().changeTabDrawable(isScrolledDown)
            }
            lastScrolledDown = isScrolledDown
        }
    }

    /**
     * Status 0 sends a follow request and, when backLeft is true, shows the row's loading state.
     * Status 1 with backLeft opens the passage detail instead. Any other status does nothing.
     */
    private fun handleFollowClick(user: User, position: Int, backLeft: Boolean) {
        val status = user.followStatus
        if (status == 0) {
            logItemFollow(position)
            // Asks for follow state 1 and passes the row and backLeft, so showItemLoading and
            // updateFollowState can find the same row again.
            followPresenter?.userFollowAction(User.getUser().userId, user.userId, 1, user.followStatus!!, position, backLeft)
            MobclickAgent.onEvent(hostActivity as Context?, "guanzhu_list_button")
            if (backLeft) adapter.notifyItemChanged(position, "payload_follow_action_home_list_show_loading")
        } else if (status == 1 && backLeft) {
            logItemView(position)
            Navigator.getInstance().openDetail(hostActivity as Context?, listType, adapter.getItem(position))
        }
    }

    /**
     * Hides the loading state only for requests started with backLeft.
     */
    override fun showItemLoading(position: Int, backLeft: Boolean) {
        if (backLeft) {
            adapter.notifyItemChanged(position, "payload_follow_action_home_list_hide_loading")
        }
    }

    override fun updateFollowState(follow: Follow, position: Int, backLeft: Boolean) {
        if (follow.status == HttpState.STATUS_200.state) {
            if (backLeft) {
                // Success is posted on the bus rather than applied here. This fragment's own
                // change_follow_status subscriber then updates the first matching row.
                val followData = UserFollow(adapter.data[position].amuseUser?.userId!!, follow.followStatus)
                RxBus.getDefault().post(followData, "change_follow_status")
            }
        } else {
            CustomToast(hostActivity as Context?).setTitle(follow.message).show()
            // On failure the server message is shown and the loading state is cleared, leaving the
            // follow status unchanged.
            if (backLeft) adapter.notifyItemChanged(position, "payload_follow_action_home_list_hide_loading")
        }
    }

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
