/*
 * Shows the signed-in user's message feed as a paged, filterable list and sends follow and
 * unfollow requests from its rows. A MessagePresenter loads pages and calls back through the
 * MessageView methods, which either replace the list (first page) or append to it (later pages).
 * Placeholder rows fill the RecyclerView until the first page arrives, and then the real adapter
 * is swapped in. Follow changes are broadcast over RxBus under "change_follow_status" and applied
 * to matching rows, so the follow result and any other poster of that event update the list the
 * same way.
 */
package com.cybetix.witty.home.ui.message

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.user.Follow
import com.cybetix.witty.home.ui.message.MessageContract.MessageView
import com.cybetix.witty.home.widget.message.MessageClickListener
import com.cybetix.witty.home.widget.message.MessagePopup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent

/**
 * Page state lives in page and messageType; every request reads both, so a filter change must
 * reset page through loadFirstPage.
 */
class MessageActivity : BaseAppActivity(), MessageView {
    private var presenter: MessagePresenter? = null
    private lateinit var adapter: MessageAdapter

    /**
     * This is the popup tab to highlight when the filter popup is reopened, and it is kept in step
     * with messageType.
     */
    private var selectedFilterId = R.id.all
    private var messageType = 0 // 0.全部 1.评论 2.点赞 3.通知 4.关注
    /**
     * This is the 1-based page number of the last requested page. A failed load-more request rolls
     * it back in showMessageError.
     */
    private var page = 1
    /**
     * This guard makes the swap from the placeholder adapter to the real adapter happen at most
     * once.
     */
    private var adapterAttached: Boolean = false

    override fun initLayout() {
        setContentView(R.layout.component_home_activity_message)
    }

    override fun initView() {
        val toolbar = this.findViewById<View>(R.id.toolbar) as Toolbar
        setupToolbar(toolbar, true, "")

        initAdapter()
        initPlaceholder()

        registerRxBus()
    }

    override fun initData() {
        presenter = MessagePresenter()
        presenter?.attachView(this)
        loadFirstPage()
    }

    /**
     * Pull-to-refresh, the initial load and every filter change start here, so a reload always
     * restarts at page 1 with the current messageType.
     */
    private fun loadFirstPage() {
        page = 1
        presenter?.loadMessages(User.getInstance().userId, messageType, page)
    }

    /**
     * The page is incremented before the request. If the request fails, showMessageError
     * decrements it so the next attempt asks for the same page again.
     */
    private fun loadNextPage() {
        page++
        presenter?.loadMessages(User.getInstance().userId, messageType, page)
    }

    private fun initAdapter() {
        adapter = MessageAdapter(null)
        // Load-more is asked for when the list is scrolled to within 3 items of its end.
        adapter.setPreLoadNumber(3)
        adapter.setLoadMoreView(LoadMoreFooterView())
        val emptyView = FunctionUtils.getLazyInstance().createEmptyView(
            this, getString(R.string.empty_no_message), R.drawable.img_message_empty,
            resources.getDimensionPixelSize(R.dimen.space_120), resources.getDimensionPixelSize(R.dimen.space_90)
        )
        adapter.emptyView = emptyView
        // Clicks are handled at child-view level. The row root, the follow view and the avatar or
        // nickname each take a different route.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_root -> {
                    val type = adapter.data[position].category.toInt()
                    val operateType = adapter.data[position].operateType

                    MobclickAgent.onEvent(this@MessageActivity,"xiaoxixiangqing");
                    // The route is chosen by category. Categories 1 and 2 open a post or message
                    // detail depending on operateType, and other operateType values do nothing.
                    // Category 3 branches on sourceType. Category 4 opens the sender's home page.
                    when (type) {
                        1, 2 -> {
                            val passageId = adapter.data[position].sourceId
                            val passageType = adapter.data[position].passageType

                            if (operateType == 2) {
                                Navigator.getInstance().openDetailById(this@MessageActivity, passageId, passageType?.toInt())
                            } else if (operateType == 4) {
                                Navigator.getInstance().openMessageDetail(this@MessageActivity, passageType?.toInt()!!, passageId!!, "", null)
                            }
                        }
                        3 -> {
                            when (adapter.data[position].sourceType) {
                                "7" -> Navigator.getInstance().openMessageNotification(this@MessageActivity, adapter.data[position])
                                "8" -> Navigator.getInstance().openSignIn()
                                "9" -> Navigator.getInstance().openUserAddress(this@MessageActivity, adapter.data[position].sourceId ?: "")
                            }
                        }
                        4 -> {
                            val amuseUser = adapter.data[position].amuseUser
                            Navigator.getInstance().openUserHome(this@MessageActivity, amuseUser!!)
                        }
                    }
                }
                // The follow view delegates to handleFollowClick with the row's current
                // followStatus. If amuseUser is null, followStatus is null and nothing happens.
                R.id.view -> {
                    val amuseUser = adapter.data[position].amuseUser
                    val followStatus = amuseUser?.followStatus
                    handleFollowClick(followStatus, position)
                }
                R.id.avatar, R.id.nickname -> {
                    val amuseUser = adapter.data[position].amuseUser
                    if (amuseUser != null) {
                        Navigator.getInstance().openUserHome(this@MessageActivity, amuseUser)
                    }
                }
            }
        }

        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
    }

    /**
     * Fourteen empty-string items act as a skeleton list while the first page is loading. The real
     * adapter replaces this adapter in attachAdapter.
     */
    private fun initPlaceholder() {
        val placeHolderList = ArrayList<Any>()
        for (i in 0 until 14) {
            placeHolderList.add("")
        }
        val placeHolderAdapter = MessagePlaceHolderAdapter(placeHolderList)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.adapter = placeHolderAdapter
    }

    override fun initListeners() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                loadFirstPage()
            }
        })

        // This reads the lateinit adapter, so initAdapter (called from initView) must have run
        // before initListeners.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadNextPage() }, findViewById(R.id.recyclerView))

        // The arrow turns up when the popup opens, and the popup's dismiss listener turns it back
        // down.
        findViewById<RelativeLayout>(R.id.layout_title).setOnClickListener {
            val iv_arrow = findViewById<ImageView>(R.id.iv_arrow)
            iv_arrow.setImageResource(R.drawable.component_home_message_arrow_up)
            showFilterPopup()
        }
    }

    private fun registerRxBus() {
        // The payload keys rebind only part of each row instead of the whole row.
        RxBus.getDefault().subscribe(this, "change_follow_status", object : RxBus.Callback<UserFollow?>() {
            override fun onEvent(userFollow: UserFollow?) {
                handleFollowStatus(userFollow!!)
            }
        })

        RxBus.getDefault().subscribe(this, "my_message", object : RxBus.Callback<User?>() {
            override fun onEvent(aUser: User?) {
                handleMyMessage(aUser as User)
            }
        })
    }

    /**
     * A user can appear in several messages, so every row with a matching userId is updated and
     * notified, not just the first match.
     */
    private fun handleFollowStatus(userFollow: UserFollow) {
        val size = adapter.data.size
        for (index in 0 until size) {
            val amuseUser = adapter.data[index].amuseUser
            if (userFollow.userId == amuseUser?.userId) {
                amuseUser.followStatus = userFollow.followStatus
                adapter.notifyItemChanged(index, "payload_message_list")
            }
        }
    }

    /**
     * This swaps in the updated user object on every matching row. No notify call is made here.
     */
    private fun handleMyMessage(mUser: User) {
        val size = adapter.data.size
        for (index in 0 until size) {
            val messageId = mUser.userId
            val userId = adapter.data[index]?.amuseUser?.userId
            if (messageId == userId) {
                adapter.data[index]?.amuseUser = mUser
            }
        }
    }

    private fun attachAdapter() {
        if (!adapterAttached) {
            adapterAttached = true
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
    }

    /**
     * type is compared to 1 in the same way page is, so a value of 1 marks a first-page response
     * that replaces the list, and anything else is appended. An empty first page still goes
     * through replaceData so the empty view shows.
     */
    override fun showMessageList(type: Int, messageList: List<Message>) {
        if (type == 1 && messageList.isEmpty()) {
            attachAdapter()
            adapter.replaceData(messageList)
        } else {
            if (type == 1) {
                attachAdapter()
                adapter.setNewData(messageList)
                // A first page with fewer than 15 items means there is nothing more to load. For
                // example, 9 items ends paging straight away.
                if (adapter.data.size < 15) adapter.loadMoreEnd()
            } else {
                adapter.addData(messageList)
                adapter.loadMoreComplete()
                // The average page size so far is checked against 15. For example, 28 items on
                // page 2 gives 28 / 2 = 14, so paging ends, while 30 items gives 15, so it
                // continues.
                if (adapter.data.size / page < 15) adapter.loadMoreEnd()
            }
        }
    }

    /**
     * On success, the result is broadcast instead of changing the row directly, and
     * handleFollowStatus updates every affected row. On failure, the server message is shown and
     * the row's loading state is cleared.
     */
    override fun showFollowResult(follow: Follow, position: Int) {
        if (follow.status == HttpState.STATUS_200.state) {
            // The new followStatus reported by the server is paired with this row's user id.
            val userFollow = UserFollow(adapter.data[position].amuseUser?.userId!!, follow.followStatus)
            RxBus.getDefault().post(userFollow, "change_follow_status")
        } else {
            CustomToast(this).setTitle(follow.message).show()
            adapter.notifyItemChanged(position, "payload_message_list_hide_loading")
        }
    }

    override fun showFollowError(position: Int) {
        adapter.notifyItemChanged(position, "payload_message_list_hide_loading")
    }

    /**
     * This stops the pull-to-refresh spinner so the layout does not stay in its refreshing state
     * after a network failure.
     */
    override fun showNetworkError() {
        super.showNetworkError()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    private fun showFilterPopup() {
        val messagePopup = MessagePopup(this)
        messagePopup.selectTab(selectedFilterId)
        messagePopup.setMessageClickListener(object : MessageClickListener {
            // The tapped tab id is mapped onto a messageType (the codes listed at the messageType
            // field). An unknown id changes only the title text.
            override fun onMessageClick(id: Int, value: String?) {
                val tv_title = findViewById<TextView>(R.id.tv_title)
                tv_title.text = value
                if (id == R.id.all) {
                    selectedFilterId = R.id.all
                    messageType = 0
                } else if (id == R.id.comment) {
                    selectedFilterId = R.id.comment
                    messageType = 1
                } else if (id == R.id.thumb_up) {
                    selectedFilterId = R.id.thumb_up
                    messageType = 2
                } else if (id == R.id.notification) {
                    selectedFilterId = R.id.notification
                    messageType = 3
                } else if (id == R.id.follow) {
                    selectedFilterId = R.id.follow
                    messageType = 4
                }

                findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                // autoRefresh fires the refresh listener, which calls loadFirstPage with the new
                // messageType. The scroll to the top comes first so the reloaded list starts at
                // the first row.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        })

        messagePopup.setOnDismissListener {
            runOnUiThread {
                val iv_arrow = findViewById<ImageView>(R.id.iv_arrow)
                iv_arrow.setImageResource(R.drawable.component_home_message_arrow_down)
            }
        }

        val anchor = findViewById<Toolbar>(R.id.toolbar)
        messagePopup.showAtAnchor(anchor, 0, 0)
    }

    override fun onResume() {
        super.onResume()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * A followStatus of 0 sends a follow request (action 1) at once. A status of 1 asks for
     * confirmation before sending an unfollow request (action 2). Any other value, including null,
     * does nothing. After a request is sent, the row shows loading until showFollowResult or
     * showFollowError clears it.
     */
    private fun handleFollowClick(followStatus: Int?, position: Int) {
        val amuseUser = adapter.data[position].amuseUser
        val userId = amuseUser?.userId
        if (followStatus == 0) {
            MobclickAgent.onEvent(this,"xiaoxi_gz");
            presenter?.followUser(User.getInstance().userId, userId ?: "", 1, followStatus, position)
            adapter.notifyItemChanged(position, "payload_message_list_show_loading")
        } else if (followStatus == 1) {
            // In this dialog the negative button confirms the unfollow and the positive button
            // only closes it, and the button styles are set to match that order.
            BaseDialog(this).setTitle(getString(R.string.component_home_if_cancel_follow))
                    .setNegativeButton(getString(R.string.component_home_yes)) { dialog, _ ->
                        dialog.dismiss()
                        presenter?.followUser(User.getInstance().userId, userId
                                ?: "", 2, followStatus, position)
                        adapter.notifyItemChanged(position, "payload_message_list_show_loading")
                    }
                    .setPositiveButton(getString(R.string.component_home_let_me_think_again), DismissClickListener)
                    .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.gray_light))
                    .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.blue_37abfe))
                    .show3()
        }
    }

    /**
     * Only a failed load-more (type above 1) rolls back the page counter and puts the footer into
     * its retry state. A failed first page only stops the refresh spinner.
     */
    override fun showMessageError(type: Int) {
        if (type > 1) {
            page--
            adapter.loadMoreFail()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached so that late callbacks do not reach a destroyed activity.
        presenter?.detachView()
    }

    override fun showUploadResult(base: Base) {}

    override fun onEmpty() {}

    /**
     * This stateless singleton is shared by every dialog and only closes the dialog it is attached
     * to.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
}
