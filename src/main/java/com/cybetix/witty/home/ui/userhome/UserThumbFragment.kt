/*
 * Shows one user's liked passages and lets the viewer open, like, share and report them, with
 * videos playing in the list. UserHomePresenter's paged replies land in showJokes, which swaps the
 * placeholder rows for the JokeAdapter. Likes are toggled on screen first and confirmed in
 * onItemReported, which posts the row back on this fragment's own RxBus topic. Sharing takes two
 * steps: a menu choice stores platform and asks ReportPresenter for share data, then showShare
 * acts on that stored platform. Playback follows scroll idling, tab visibility and resume or
 * pause, through videoView and a flag in CustomVideoController.
 */
package com.cybetix.witty.home.ui.userhome

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.NetworkUtils
import com.cybetix.witty.base.callback.PlatformSender
import com.cybetix.witty.base.callback.ResultCallback
import com.cybetix.witty.base.callback.ShareBuilder
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.callback.ShareResultCallback
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.constant.LoginEnum
import com.cybetix.witty.base.core.BaseAppFragment
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.ThirdPlatform
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.widget.ColorDividerDecoration
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.base.widget.dialog.report.ReportCallBack
import com.cybetix.witty.base.widget.dialog.report.ReportDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.list.adapter.JokeAdapter
import com.cybetix.witty.home.ui.list.adapter.PlaceHolderAdapter
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.Share
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.report.ReportType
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
import org.json.JSONObject

/**
 * 用户主页点赞
 *
 * Lists the passages the user liked, 15 a page, through the shared feed adapter with page source
 * 4, so a video share comes back on "share_user_thumb" and the detail screen opened from here
 * reports back on "change_list_thumb_state_of_user_thumb".
 */
class UserThumbFragment : BaseAppFragment(), RecommendContract.RecommendView,
    ReportContract.ReportView, UserHomeContract.CommentView {

    companion object Factory {
        /**
         * 页面来源：用户点赞
         */
        private const val PAGE_SOURCE = 4

        /**
         * The user travels in the arguments Bundle under "key_of_user", so it is restored together
         * with the fragment's arguments.
         */
        fun newInstance(mUser: User): UserThumbFragment {
            val fragment = UserThumbFragment()
            val bundle = Bundle()
            bundle.putSerializable("key_of_user", mUser)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The three presenters are created and attached in loadData and detached in onDestroy; until
     * then they are null and every ?. call on them does nothing.
     */
    private var userHomePresenter: UserHomePresenter? = null
    private var reportPresenter: ReportPresenter? = null
    private var thumbPresenter: RecommendReporter? = null
    private var shareDialog: ShareDialog? = null
    /**
     * Created in initRecyclerView; the listeners, RxBus callbacks and presenter results all read
     * it, so none of them may run before that.
     */
    private lateinit var adapter: JokeAdapter
    private lateinit var user: User
    /**
     * Set by the share menu, the copy action or a "share_user_thumb" event just before
     * sharePassage. showShare reads it, so a share reply must follow one of those, or reading the
     * lateinit property throws.
     */
    private lateinit var platform: String

    /**
     * Pages are counted from 1.
     */
    private var pageIndex: Int = 1
    /**
     * True once the JokeAdapter has replaced the placeholder adapter, so the swap happens only
     * once however many first pages or errors arrive.
     */
    private var listAttached: Boolean = false
    /**
     * The item a share or report refers to; -1 means none.
     */
    private var selectedPosition: Int = -1
    private var visible: Boolean = false
    /**
     * Mirrors onResume and onPause, so a visibility change plays video only while the fragment is
     * resumed.
     */
    private var resumed: Boolean = false
    /**
     * The player last chosen by playVisibleVideo; it is the one started, paused and released by
     * the methods below.
     */
    private var videoView: CacheIjkVideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The fragment must be built through newInstance, or user stays uninitialised.
            user = it.getSerializable("key_of_user") as User
        }
    }

    override fun createContentView(): View {
        // The user-publish layout is reused here; recyclerView() finds R.id.recyclerView inside
        // it.
        return View.inflate(hostActivity, R.layout.component_home_fragment_user_publish, null)
    }

    override fun initView() {
        // initRecyclerView has to come first, since initListeners and the RxBus callbacks use the
        // adapter it creates.
        initRecyclerView()
        initPlaceholder()
        initListeners()
        registerRxBus()
    }

    override fun loadData() {
        // Each presenter is attached before any request, so its reply reaches this fragment's view
        // callbacks.
        userHomePresenter = UserHomePresenter()
        userHomePresenter?.attachView(this)
        reportPresenter = ReportPresenter()
        reportPresenter?.attachView(this)
        thumbPresenter = RecommendReporter()
        thumbPresenter?.attachView(this)
        loadFirstPage()
        // The report reasons are fetched once and kept for the report dialog (showReportList).
        reportPresenter?.loadReportList()
    }

    /**
     * Looked up on every call and needs view to be non-null, so it only works while the content
     * view exists.
     */
    private fun recyclerView(): RecyclerView = view!!.findViewById(R.id.recyclerView)

    private fun loadFirstPage() {
        pageIndex = 1
        // The reply arrives in showJokes with currentPage 1, which replaces the list.
        userHomePresenter?.loadUserThumbsUpList(user.userId, pageIndex)
    }

    /**
     * Called by the adapter's load-more listener; after pages 1 and 2 it asks for page 3.
     */
    private fun loadNextPage() {
        // Advanced before the request; onRemoveItem steps it back when the request fails.
        pageIndex++
        userHomePresenter?.loadUserThumbsUpList(user.userId, pageIndex)
    }

    private fun initRecyclerView() {
        // Rows are separated by a divider space_10 high in the common background colour.
        val size: Int = resources.getDimensionPixelSize(R.dimen.space_10)
        val color: Int = ContextCompat.getColor(hostActivity!!, R.color.common_background)
        recyclerView().addItemDecoration(ColorDividerDecoration(hostActivity, LinearLayoutManager.VERTICAL, size, color))
        recyclerView().layoutManager = LinearLayoutManager(hostActivity)
        // Starts with no data; rows arrive through replaceData and addData in showJokes.
        // PAGE_SOURCE is also what Navigator receives when a row opens a detail.
        adapter = JokeAdapter(null, PAGE_SOURCE)
        adapter.setPreLoadNumber(3)
        adapter.setLoadMoreView(LoadMoreFooterView())
        // Rows leaving the screen stop their video, unless it plays full screen.
        recyclerView().addOnChildAttachStateChangeListener(VideoDetachListener())
        val emptyView = FunctionUtils.getLazyInstance().createEmptyView(
            hostActivity, getString(R.string.empty_no_thumb),
            R.drawable.img_follow_empty,
            resources.getDimensionPixelSize(R.dimen.space_65),
            resources.getDimensionPixelSize(R.dimen.space_0)
        )
        // Shown by the adapter when it holds no rows, for example after an empty first page.
        adapter.setEmptyView(emptyView)
    }

    private fun initPlaceholder() {
        // Blank rows stay until the first page or a network error swaps in the real adapter.
        val placeholder: List<String> = mutableListOf<String>().apply {
            repeat(14) { add("") }
        }
        recyclerView().adapter = PlaceHolderAdapter(placeholder)
    }

    private fun initListeners() {
        // Load-more is bound to this recycler view and always goes through loadNextPage.
        adapter.setOnLoadMoreListener({ loadNextPage() }, recyclerView())
        // A tap on the row or on ll_root opens the detail with PAGE_SOURCE; the comment-area views
        // below also pass 1 to openDetail.
        adapter.setOnItemClickListener { _, _, position ->
            Navigator.getInstance().openDetail(hostActivity, PAGE_SOURCE, adapter.getItem(position))
        }
        adapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.ll_root -> {
                    Navigator.getInstance().openDetail(hostActivity, PAGE_SOURCE, adapter.getItem(i))
                }
                // These author views must only appear on rows whose passage, or whose highlighted
                // comment, has an amuseUser, since !! throws otherwise.
                R.id.iv_avatar_host, R.id.tv_name_host -> {
                    Navigator.getInstance().openUserHome(hostActivity, adapter.data[i].amuseUser!!)
                }
                R.id.iv_avatar_host_item, R.id.tv_name_host_item -> {
                    Navigator.getInstance().openUserHome(hostActivity, adapter.data[i].godComment?.amuseUser!!)
                }
                R.id.fl_pick, R.id.ll_pick_content, R.id.ll_comment -> {
                    Navigator.getInstance().openDetail(hostActivity, PAGE_SOURCE, adapter.getItem(i), 1)
                }
                R.id.ll_retransmission -> {
                    // Remembered for addForward and the report dialog, which both read the row by
                    // this index later.
                    selectedPosition = i
                    val joke = adapter.data[i]
                    showShareMenu(joke.passageId, joke.passageType, joke.passageStatus)
                }
                R.id.ll_like, R.id.iv_like -> {
                    if (User.isLogin()) {
                        // Toggled locally before the server call, as in the publish tab.
                        val likeButton = adapter.getViewByPosition(i, R.id.iv_like) as SparkButton
                        val joke = adapter.data[i]
                        // Example: thumbStatus "1" with thumbNum 10 becomes "0" and 9, and the
                        // button is unchecked; a null thumbNum stays null.
                        val isLiked = joke.thumbStatus == "1"
                        joke.thumbStatus = if (isLiked) "0" else "1"
                        joke.thumbNum = if (isLiked) joke.thumbNum?.minus(1) else joke.thumbNum?.plus(1)
                        likeButton.isChecked = !isLiked
                        // Adapter positions count header rows, so the data index is shifted by
                        // headerLayoutCount; the payload tells the adapter which action changed
                        // the row.
                        adapter.notifyItemChanged(adapter.headerLayoutCount + i, "payload_joke_list_like_action")
                        // The data index i goes with the request and comes back as currentPage in
                        // onItemReported.
                        userHomePresenter?.updatePassageThumbsUp(
                            joke.passageType, joke.passageId, User.getUser().userId, joke.thumbStatus, i
                        )
                    } else {
                        openLogin()
                    }
                }
                R.id.ll_like_pick, R.id.iv_like_pick -> {
                    // Rows without a highlighted comment ignore the tap.
                    val godComment = adapter.data[i].godComment ?: return@setOnItemChildClickListener
                    if (User.isLogin()) {
                        val likeButton = adapter.getViewByPosition(i, R.id.iv_like_pick) as SparkButton
                        val isLiked = godComment.thumbStatus == "1"
                        godComment.thumbStatus = if (isLiked) "0" else "1"
                        godComment.thumbNum = if (isLiked) godComment.thumbNum?.minus(1) else godComment.thumbNum?.plus(1)
                        likeButton.isChecked = !isLiked
                        adapter.notifyItemChanged(adapter.headerLayoutCount + i, "payload_joke_list_pick_comment_like_action")
                        // A missing comment id is sent as an empty string; the reply arrives in
                        // onItemDeleted.
                        userHomePresenter?.thumbUpComment(
                            adapter.data[i].passageType, godComment.id ?: "", User.getUser().userId, i
                        )
                    } else {
                        openLogin()
                    }
                }
            }
        }
    }

    private fun openLogin() {
        // Hands the login enum for this page's like action to the login check through DataMap.
        val dataMap = DataMap()
        dataMap.objectMap.put("action_item_login_enum", LoginEnum.TYPE_GERENZHUYE_DAINZAN_DLCG.state)
        Navigator.getInstance().checkLoginWithData(dataMap)
    }

    /**
     * 注册RxBus事件
     */
    private fun registerRxBus() {
        // The detail screen opened from this list sends the passage back with its latest counts.
        RxBus.getDefault().subscribe(this, "change_list_thumb_state_of_user_thumb", object : RxBus.Callback<Joke>() {
            // Only the first row with the same non-empty passage id is updated; an unknown id
            // leaves the list as it is.
            override fun onEvent(joke: Joke) {
                // Matched by passage id, so a like posted from this list finds its own row too.
                val index = adapter.data.indexOfFirst { it.passageId.isNotEmpty() && it.passageId == joke.passageId }
                if (index >= 0) {
                    updateJoke(index, joke)
                }
            }
        })
        // A block or unblock on a user home page hands over the changed user.
        RxBus.getDefault().subscribe(this, "user_home_thumb", object : RxBus.Callback<User>() {
            // Swaps in the new user object wherever it is the passage author or the highlighted
            // comment's author. Rows are not notified, so the change shows when a row is next
            // bound.
            override fun onEvent(mUser: User) {
                for (i in 0 until adapter.data.size) {
                    if (mUser.userId == adapter.data[i].amuseUser?.userId) {
                        adapter.data[i].amuseUser = mUser
                    }
                    if (mUser.userId == adapter.data[i].godComment?.amuseUser?.userId) {
                        adapter.data[i].godComment?.amuseUser = mUser
                    }
                }
            }
        })
        RxBus.getDefault().subscribe(this, "change_list_joke", IntEventCallback())
        // Shares picked in a video player of this list.
        RxBus.getDefault().subscribe(this, "share_user_thumb", object : RxBus.Callback<JSONObject>() {
            override fun onEvent(jsonObject: JSONObject) {
                // optInt gives 0 for a missing key, so only an explicit -1 brings up the toast.
                val position = jsonObject.optInt("position")
                if (position == -1) {
                    showToast("数据异常")
                }
                selectedPosition = position
                platform = jsonObject.optString("platform")
                // The reply arrives in showShare, which uses the platform stored on the line
                // above.
                reportPresenter?.sharePassage(jsonObject.optInt("passageType"), jsonObject.optString("passageId"))
            }
        })
    }

    private fun updateJoke(i: Int, newJoke: Joke) {
        // Copies the counters from the detail screen's object onto the row's own object, so the
        // list keeps its instance. thumbsUpCommentTag is computed before the highlighted comment's
        // status is overwritten: it is false only when both the old and new status are "1", so old
        // "0" and new "1" give true.
        val joke = adapter.getItem(i) ?: return
        joke.thumbsUpCommentTag = "1" != joke.godComment?.thumbStatus || "1" != newJoke.godComment?.thumbStatus
        joke.thumbNum = newJoke.thumbNum
        joke.thumbStatus = newJoke.thumbStatus
        joke.commentNum = newJoke.commentNum
        joke.forwardNum = newJoke.forwardNum
        // A detail object without a highlighted comment resets the row's comment status to "0" and
        // its count to null.
        joke.godComment?.thumbStatus = newJoke.godComment?.thumbStatus ?: "0"
        joke.godComment?.thumbNum = newJoke.godComment?.thumbNum
        // The follow status is copied only when the detail object carries one.
        newJoke.amuseUser?.followStatus?.let { joke.amuseUser?.followStatus = it }
        adapter.notifyItemChanged(i, "payload_joke_list")
    }

    /**
     * 列表滚动监听：停下后自动播放可见区域内的第一个视频
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // At rest, the visible rows get a "payload_stop_scrolling" update and the first
            // visible video may start; while moving, the adapter is told it is scrolling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                adapter.setScrolling(false)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // Both positions are -1 when no row is laid out; with first 2 and last 5, the
                // range covers 4 rows.
                if (first >= 0 && last >= first) {
                    adapter.notifyItemRangeChanged(first, last - first + 1, "payload_stop_scrolling")
                }
                playVisibleVideo()
            } else {
                adapter.setScrolling(true)
            }
        }
    }

    /**
     * Walks the laid-out children top to bottom and stops at the first one whose video_player view
     * is shown, so at most one player is chosen per call.
     */
    private fun playVisibleVideo() {
        val list = recyclerView()
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            val player = child.findViewById<CacheIjkVideoView>(R.id.video_player) ?: continue
            if (!player.isShown) continue
            // Moving to another video plays it again; on the same video a pause by the user holds.
            if (videoView != player) {
                // userHomeTabTwoPlaying lives in CustomVideoController and is shared with whatever
                // else reads it.
                CustomVideoController.userHomeTabTwoPlaying = true
            }
            videoView = player
            if (CustomVideoController.userHomeTabTwoPlaying) {
                autoPlayVideo()
            }
            break
        }
    }

    private fun autoPlayVideo() {
        // There are three cases. On mobile data, either the one-time 4G prompt or the mobile
        // autoplay setting decides; on any other connection, only the Wi-Fi autoplay setting does.
        if (NetworkUtils.isMobileData()) {
            // On mobile data the 4G prompt comes once; only its confirm button starts playback.
            if (PlaySettings.getInstance().is4gPlay()) {
                ConfirmDialogHelper.getInstance().show(hostActivity, ThumbDialogCallback, object : DialogCallback {
                    override fun onResult(builder: DialogBuilder?) {
                        videoView?.start()
                        // Cleared after the first confirm, so later autoplays on mobile data fall
                        // through to the mobile autoplay setting.
                        PlaySettings.getInstance().set4gPlay(false)
                    }
                })
            } else if (AppPrefs.getInstance().isMobileAutoVideoPlay()) {
                videoView?.start()
            }
        } else if (AppPrefs.getInstance().isWifiAutoVideoPlay()) {
            videoView?.start()
        }
    }

    /**
     * 点击分享按钮弹出的分享对话框
     */
    private fun showShareMenu(passageId: String, passageType: Int, passageStatus: String) {
        // One dialog is kept and reused; each call resets its callbacks so they capture this
        // passage's id, type and status.
        if (shareDialog == null) {
            shareDialog = ShareDialog(hostActivity!!)
        }
        // The liked passages belong to other users, so report is offered and delete is not.
        shareDialog
            ?.setCopyUrlVisible(true)
            ?.setDeleteVisible(false)
            ?.setReportVisible(true)
            ?.setDownloadVideoVisible(false)
            ?.setPassageStatus(passageStatus)
            ?.setSharePlatformCallBack(object : PlatformSender {
                // Stores the chosen platform for showShare, then requests share data for this
                // passage.
                override fun sendPlatform(platform: String) {
                    this@UserThumbFragment.platform = platform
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

                // The share action's success callback opens the report dialog for this passage id.
                override fun onSuccess() {
                    showReportDialog(passageId)
                }

                override fun onError() {
                }

                override fun onProgress() {
                }
            })?.show()
    }

    /**
     * 举报弹框
     */
    private fun showReportDialog(reportTarget: String) {
        // Both callbacks read the row at selectedPosition when the user acts, so it must still
        // point at the shared row. onSubmit sends the report and also records a "report" event
        // through the recommendation reporter.
        ReportDialog(hostActivity!!)
            .setCallBack(object : ReportCallBack {
                override fun onReportSelected(report: Report) {
                    Navigator.getInstance().openReport(
                        hostActivity!!, adapter.data[selectedPosition].passageType,
                        ReportType.REPORT.state, report, reportTarget
                    )
                }

                override fun onSubmit(reasonId: String) {
                    reportPresenter?.reportPassage(
                        adapter.data[selectedPosition].passageType, reportTarget, reasonId, ""
                    )
                    thumbPresenter?.reportRecommend(
                        adapter.data[selectedPosition].passageId,
                        adapter.data[selectedPosition].channelId,
                        adapter.data[selectedPosition].passageType.toString(), "report", ""
                    )
                }

                override fun onClose() {
                }
            }).show()
    }

    private fun copyText(text: String?) {
        // A share reply without a URL throws IllegalStateException here instead of copying
        // nothing.
        checkNotNull(text)
        val clipboard = hostActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        CustomToast(hostActivity).setTitle(getString(R.string.component_home_copy_success)).show()
    }

    /**
     * Example: with empty content and a logged-in user, component_home_share_from is formatted
     * with that user's nickname; when logged out, component_home_dou_fans fills the same slot.
     */
    private fun buildShareFrom(shareFrom: String): String {
        if (shareFrom.isNotEmpty()) {
            return shareFrom
        }
        return if (User.isLogin()) {
            String.format(getString(R.string.component_home_share_from), User.getUser().nickname)
        } else {
            String.format(getString(R.string.component_home_share_from), getString(R.string.component_home_dou_fans))
        }
    }

    /**
     * 转发数加一并刷新
     */
    private fun addForward() {
        // A null forwardNum counts as 0, so null becomes 1 and 4 becomes 5.
        val joke = adapter.getItem(selectedPosition)
        joke?.forwardNum = (joke?.forwardNum ?: 0) + 1
        adapter.notifyItemChanged(selectedPosition, "payload_joke_list_retransmission_action")
    }

    fun showToast(mag: String) {
        // Any exception while building or showing the toast is dropped.
        try {
            CustomToast(activity).setTitle(mag).show()
        } catch (e: Exception) {
        }
    }

    override fun showShare(share: Share, position: Int) {
        // A non-200 status only shows the server message.
        if (HttpState.STATUS_200.state != share.status) {
            CustomToast(hostActivity).setTitle(share.message).show()
            return
        }
        // Copying needs only the URL, so it neither counts a forward nor opens a platform.
        if (ThirdPlatform.COPY.state == platform) {
            copyText(share.shareUrl)
            return
        }
        // QQ and QZone count the forward before sharing, the other platforms on success.
        if (ThirdPlatform.QQ.state == platform || ThirdPlatform.QZONE.state == platform) {
            addForward()
        }
        if (shareDialog == null) {
            shareDialog = ShareDialog(hostActivity!!)
        }
        // The reused dialog gets a new share link each time; the title is the share content, or
        // the built "shared from" line when the content is empty.
        shareDialog?.setShareLink(
            ShareBuilder(hostActivity!!)
                .setImgUrl(share.image)
                .setShareTitle(buildShareFrom(share.content))
                .setShareContent(share.desc)
                .setLoanUrl(share.shareUrl)
                .setCallback(object : ShareResultCallback {
                    override fun onSuccess() {
                        if (ThirdPlatform.QQ.state != platform && ThirdPlatform.QZONE.state != platform) {
                            addForward()
                        }
                    }

                    override fun onError(errorMsg: String) {
                        showToast(errorMsg)
                    }
                }).build()
        )?.shareLink(platform)
    }

    override fun showJokes(list: List<Joke>, currentPage: Int) {
        // Page 1 replaces the list (and the placeholder rows); later pages append.
        if (currentPage != 1) {
            adapter.addData(list)
        } else {
            if (!listAttached) {
                listAttached = true
                recyclerView().adapter = adapter
            }
            adapter.replaceData(list)
        }
        // A page of fewer than 15 is the last one.
        if (list.size >= 15) {
            // loadMoreComplete keeps load-more enabled for the next page, while loadMoreEnd stops
            // it so loadNextPage is not called again.
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
    }

    override fun showNetworkError() {
        // The footer is reset and the placeholder rows are replaced by the adapter, so the screen
        // does not stay on blank rows after a failed request.
        super.showNetworkError()
        adapter.loadMoreComplete()
        if (!listAttached) {
            listAttached = true
            recyclerView().adapter = adapter
        }
    }

    /**
     * A failed page above 1 is asked for again on the next load-more.
     */
    override fun onRemoveItem(position: Int) {
        // Example: a failed request for page 3 takes pageIndex back to 2, so the next load-more
        // asks for 3 again; a failure on page 1 leaves it at 1.
        if (position > 1) {
            pageIndex--
        }
    }

    /**
     * 点赞结果
     */
    override fun onItemReported(item: Base, currentPage: Int, code: Int, reason: String) {
        // currentPage is the row index sent with updatePassageThumbsUp, checked against the list
        // bounds before use.
        if (item.status == HttpState.STATUS_200.state && currentPage in 0 until adapter.data.size) {
            // A "like" event is recorded only when the row is now liked; unliking records nothing.
            if (adapter.data[currentPage].thumbStatus == "1") {
                thumbPresenter?.reportRecommend(
                    adapter.data[currentPage].passageId, adapter.data[currentPage].channelId,
                    adapter.data[currentPage].passageType.toString(), "like", ""
                )
            }
            // Posted on the topic this fragment subscribes to, so its own subscriber also runs
            // updateJoke on this row.
            RxBus.getDefault().post(adapter.data[currentPage], "change_list_thumb_state_of_user_thumb")
        }
    }

    /**
     * 热评点赞结果
     */
    override fun onItemDeleted(item: Base, position: Int) {
        // Only a failure is shown; the locally toggled comment like is left as it is.
        if (item.status != HttpState.STATUS_200.state) {
            CustomToast(hostActivity).setTitle(item.message).show()
        }
    }

    override fun onReportSuccess(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {
            CustomToast(hostActivity).setTitle(getString(R.string.component_home_report_success)).show()
        }
    }

    override fun showReportList(reportList: List<Report>) {
        // An empty list leaves the stored report reasons untouched.
        if (reportList.isNotEmpty()) {
            AppPrefs.getInstance().setReportList(reportList)
        }
    }

    /**
     * This and the empty overrides below satisfy the view contracts; this screen has nothing to do
     * for them.
     */
    override fun onCommentReported(base: Base) {
    }

    override fun onReportResult(base: Base) {
    }

    override fun onResult(base: Base) {
    }

    override fun showComments(list: List<UserComment>, currentPage: Int) {
    }

    override fun appendJokes(list: List<Joke>, currentPage: Int) {
    }

    override fun onDelete(item: Base, position: Int) {
    }

    override fun onUnpraise(item: Base, position: Int) {
    }

    override fun onUserVisibleChanged(isVisible: Boolean) {
        // Leaving the screen pauses the current video; coming back plays one only if the fragment
        // is also resumed.
        visible = isVisible
        if (isVisible) {
            if (resumed) playVisibleVideo()
        } else {
            videoView?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Added here and removed in onPause, so scrolling never starts a video while the fragment
        // is paused and the listener is never added twice.
        recyclerView().addOnScrollListener(scrollListener)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        videoView?.pause()
        recyclerView().removeOnScrollListener(scrollListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the adapter's players and the chosen one, then detaches the three presenters
        // attached in loadData.
        adapter.releaseVideo()
        videoView?.release()
        userHomePresenter?.detachView()
        reportPresenter?.detachView()
        thumbPresenter?.detachView()
    }
}
