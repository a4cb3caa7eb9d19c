/*
 * Shows a paginated list of the users that one user follows, and lets the viewer follow or
 * unfollow them from each row. A placeholder adapter fills the RecyclerView until the first page
 * or a network error arrives; then the real adapter is swapped in once. Data is loaded through
 * FollowPresenter, which reports back through the UserListView callbacks showUserList,
 * setPageState, showNetworkError and updateFollowState. A successful follow change is posted on
 * RxBus as "change_follow_status". This activity also subscribes to that event, so the row update
 * happens in handleFollowChange. The adapter is lateinit and built in initView, so initView must
 * run before initListeners, initPresenter or any presenter callback.
 */
package com.cybetix.witty.home.ui.user

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.adapter.UserFollowOrFansAdapter
import com.cybetix.witty.home.ui.user.adapter.UserPlaceHolderAdapter
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.component_home_activity_user_follow.*

class UserFollowActivity : BaseAppActivity(), UserContract.UserListView {

    companion object {
        /**
         * Dismisses the dialog and does nothing else; it holds no state, so a single object can be
         * shared by every dialog.
         */
        private object DismissListener: DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                di.dismiss()
            }
        }
    }

    // Set the first time the real adapter replaces the placeholder, whether a first page arrives
    // or the network fails, so the swap happens only once.
    private var hasAdapterAttached = false
    private var presenter: FollowPresenter? = null
    private lateinit var adapter: UserFollowOrFansAdapter

    private var userId: String? = null
    // True when the listed user is the logged-in user; it picks both the title and the empty-view
    // text.
    private var isMyFollow = false
    // Page numbers start at 1; loadNextPage increments this before requesting, and setPageState
    // rolls it back on failure.
    private var pageIndex = 1
    private var clickedPosition = -1

    override fun readIntentData() {
        userId = intent.getStringExtra("key_of_user_id_key")
        isMyFollow = userId == User.current.userId
    }

    override fun initLayout() {
        setContentView(R.layout.component_home_activity_user_follow)
    }

    override fun initView() {
        initRecyclerView()
        initPlaceholder()

        subscribeEvents()
    }

    private fun subscribeEvents() {
        // Row follow states change only through this event, including the events this activity
        // posts itself in updateFollowState.
        RxBus.getDefault().subscribe(this, "change_follow_status", object : RxBus.Callback<UserFollow>() {
            override fun onEvent(userFollow: UserFollow) {
                handleFollowChange(userFollow)
            }
        })
        RxBus.getDefault().subscribe(this, "my_user_follow", object : RxBus.Callback<User>() {
            override fun onEvent(mUser: User) {
                handleUserChange(mUser)
            }
        })
    }

    private fun handleFollowChange(userFollow: UserFollow) {
        val dataList = adapter.data
        val size = dataList.size
        // Stops at the first matching row and uses a payload, so the row can rebind only its
        // follow state instead of redrawing fully.
        for (i in 0 until size) {
            if (userFollow.userId == dataList[i].userId) {
                dataList[i].followStatus = userFollow.followStatus
                adapter.notifyItemChanged(i, "payload_follow_or_fans_list")
                break
            }
        }
    }

    // Unlike handleFollowChange, checks every row and replaces the whole item with a full rebind.
    private fun handleUserChange(mUser: User) {
        val size = adapter.data.size
        for (i in 0 until size) {
            if (mUser.userId == adapter.data[i]?.userId) {
                adapter.data[i] = mUser
                adapter.notifyItemChanged(i)
            }
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = UserFollowOrFansAdapter(null)
        // The next page is requested when the list scrolls within 3 items of its end.
        adapter.setPreLoadNumber(3)
        adapter.setLoadMoreView(LoadMoreFooterView())

        rv.layoutManager = layoutManager
        val text = if (isMyFollow) getString(R.string.empty_add_follow) else getString(R.string.empty_no_follow)
        // The empty view appears only after this adapter is attached and holds no data, so the
        // placeholder rows are never replaced by it early.
        adapter.emptyView = FunctionUtils.lazyInstance.createEmptyView(this, text, R.drawable.img_follow_empty, resources.getDimensionPixelSize(R.dimen.space_120), resources.getDimensionPixelSize(R.dimen.space_90))
    }

    private fun initPlaceholder() {
        val placeholderList = mutableListOf<String>()
        // Fourteen blank entries give the placeholder adapter fourteen skeleton rows to draw.
        for (i in 0 until 14) { placeholderList.add("") }
        val placeholderAdapter = UserPlaceHolderAdapter(placeholderList)
        rv.adapter = placeholderAdapter
    }

    override fun initListeners() {
        setupToolbar(toolbar, true, "")
        updateTitle()
        refreshLayout.setOnRefreshListener {
            loadFirstPage()
        }
        adapter.setOnLoadMoreListener({
            loadNextPage()
        }, rv)
        adapter.setOnItemClickListener { _, _, position ->
            clickedPosition = position
            Navigator.instance.openUserHome(this, adapter.data[position])
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // This child view is the follow button of a row.
                R.id.view -> {
                    if (User.isLogin()) {
                        val followStatus = adapter.data[position].followStatus
                        handleFollowAction(followStatus, position)
                    } else {
                        // Ask the login component to log in, then reload the list
                        CC.obtainBuilder("component_login").setActionName("action_check_login").build()
                                .callAsyncCallbackOnMainThread { _, result ->
                                    if (result.isSuccess) {
                                        // The list is reloaded after login because it is requested
                                        // with the viewer's id. isMyFollow is recomputed because
                                        // the viewer may now be the listed user.
                                        loadFirstPage()
                                        isMyFollow = userId == User.current.userId
                                        if (isMyFollow) updateTitle()
                                    }
                                }
                    }
                }
            }
        }
    }

    private fun updateTitle() {
        tv_title.text = if (isMyFollow) getString(R.string.component_home_my_follow) else getString(R.string.component_home_ta_follow)
    }

    private fun handleFollowAction(followStatus: Int?, position: Int) {
        val targetUserId = adapter.data[position].userId
        // Status 0 sends a follow request (action 1) at once. Status 1 asks for confirmation, then
        // sends action 2. Any other value, null included, does nothing. Both branches show a row
        // spinner that updateFollowState or showItemLoading later hides.
        when (followStatus) {
            0 -> {
                presenter?.userFollowAction(User.current.userId, targetUserId, 1, followStatus, position)
                adapter.notifyItemChanged(position, "payload_follow_or_fans_list_show_loading")
            }
            1 -> {
                // The negative button carries the confirming "yes" and the positive button only
                // dismisses, so the button roles are the reverse of their labels.
                BaseDialog(this)
                        .setTitle(getString(R.string.component_home_if_cancel_follow))
                        .setNegativeButton(getString(R.string.component_home_yes), DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()

                            // 取消关注
                            presenter?.userFollowAction(User.current.userId, targetUserId, 2, followStatus, position)

                            MobclickAgent.onEvent(this, "wodeguanzhu_qxgz")
                            adapter.notifyItemChanged(position, "payload_follow_or_fans_list_show_loading")
                        })
                        .setPositiveButton(getString(R.string.component_home_let_me_think_again), DismissListener)
                        .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.gray_light))
                        .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.blue_37abfe))
                        .show3()
            }
        }
    }

    override fun initPresenter() {
        presenter = FollowPresenter()
        presenter?.attachView(this)
        // The first page is requested here, once the presenter has its view attached.
        loadFirstPage()
    }

    private fun loadFirstPage() {
        pageIndex = 1
        // A missing user id is sent as an empty string.
        presenter?.loadFollowList(User.current.userId, userId ?: "", pageIndex)
    }

    private fun loadNextPage() {
        pageIndex++
        presenter?.loadFollowList(User.current.userId, userId ?: "", pageIndex)
    }

    override fun showUserList(userFollowList: List<User>, page: Int) {
        // Page 1 replaces the data and ends pull-to-refresh; later pages append.
        if (page == 1) {
            if (!hasAdapterAttached) {
                hasAdapterAttached = true
                rv.adapter = adapter
            }
            refreshLayout.finishRefresh()
            adapter.replaceData(userFollowList)
        } else {
            adapter.addData(userFollowList)
        }

        // Pages hold 15 items, so a short page marks the end. For example, 15 results allow
        // further loading, while 7 results call loadMoreEnd.
        if (userFollowList.isEmpty() || userFollowList.size < 15) {
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun appendUserList(userFansList: List<User>, page: Int) {
    }

    override fun refreshUserList(userBlackList: List<User>, page: Int) {
    }

    // Undoes the increment in loadNextPage. For example, if page 3 fails, pageIndex goes back to
    // 2, so the next scroll asks for page 3 again.
    override fun setPageState(page: Int) {
        if (page > 1) {
            pageIndex--
        }
    }

    override fun showNetworkError() {
        super.showNetworkError()
        refreshLayout.finishRefresh()
        // Completing rather than ending load-more leaves the footer able to retry the failed page.
        adapter.loadMoreComplete()
        if (!hasAdapterAttached) {
            hasAdapterAttached = true
            rv.adapter = adapter
        }
    }

    override fun updateFollowState(follow: Follow, position: Int, loading: Boolean) {
        // On success, the new status reaches the row through the RxBus subscription rather than
        // being set here. On failure, the server message is shown and the row spinner is hidden.
        if (follow.status == HttpState.STATUS_200.state) {
            val userFollow = UserFollow(adapter.data[position].userId, follow.followStatus)
            RxBus.getDefault().post(userFollow, "change_follow_status")
        } else {
            CustomToast(this).setTitle(follow.message).show()
            adapter.notifyItemChanged(position, "payload_follow_or_fans_list_hide_loading")
        }
    }

    override fun showItemLoading(position: Int, loading: Boolean) {
        // Always hides the spinner, whatever the loading flag says.
        adapter.notifyItemChanged(position, "payload_follow_or_fans_list_hide_loading")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }
}
