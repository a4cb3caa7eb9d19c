/*
 * Shows the signed-in user's blocked users in a paged list and lets each one be unblocked.
 * Fourteen empty placeholder rows fill the RecyclerView until the first page or a network error
 * attaches the real adapter. After that, pull-to-refresh reloads page 1 and scrolling near the end
 * requests the next page. FollowPresenter delivers pages through refreshUserList, and
 * UserActionPresenter reports each unblock outcome through onBlackActionResult, which removes the
 * row remembered at click time. RxBus events keep the follow status and user data of listed rows
 * current, and both presenters are detached in onDestroy.
 */
package com.cybetix.witty.home.ui.user

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar

import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.entity.UserStatistics
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.dialog.more.MoreCallBack
import com.cybetix.witty.base.widget.dialog.more.MoreDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.ui.search.SearchUserAdapter
import com.cybetix.witty.home.ui.user.contract.FollowEvents
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.adapter.UserPlaceHolderAdapter
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.cybetix.witty.home.ui.user.follow.UserActionPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.component_home_activity_user_follow.*

class UserBlackActivity : BaseAppActivity(), UserContract.UserListView, FollowEvents.FollowEventsView {
    // User id read from the launching intent and compared with the signed-in user's id to set
    // isSelf.
    private var targetUserId: String? = null
    private var userListPresenter: FollowPresenter? = null
    private lateinit var userAdapter: SearchUserAdapter
    // Ensures the swap from the placeholder adapter to userAdapter happens once, whether a page
    // load or a network error arrives first.
    private var adapterAttached: Boolean = false
    // Page most recently requested; it is advanced before a request and rolled back by
    // setPageState when a later page fails.
    private var page = 1
    private var isSelf: Boolean = false
    private var blackPresenter: UserActionPresenter? = null

    // Row tapped most recently; onBlackActionResult removes this row after a successful unblock,
    // so it is set before the dialog opens.
    private var clickedPosition = -1

    override fun parseIntent() {
        targetUserId = intent.getStringExtra("key_of_user_id_key")
        isSelf = targetUserId == User.user.userId
    }

    override fun setLayout() {
        setContentView(R.layout.component_home_activity_user_follow)
    }

    // setupRecyclerView runs first because setupListeners and the RxBus callbacks use userAdapter,
    // a lateinit that throws if read before it is assigned.
    override fun setupViews() {
        setupRecyclerView()
        setupPlaceholder()
        setupListeners()
        subscribeEvents()
    }

    override fun initPresenters() {
        userListPresenter = FollowPresenter()
        userListPresenter?.attachView(this)
        blackPresenter = UserActionPresenter()
        blackPresenter?.attachView(this)
        loadFirstPage()
    }

    private fun loadFirstPage() {
        page = 1
        // Requests use the signed-in user's id, not targetUserId.
        userListPresenter?.loadBlackList(User.user.userId, page)
    }

    private fun loadNextPage() {
        // Incremented before the request; if the request fails, setPageState undoes the increment.
        page++
        userListPresenter?.loadBlackList(User.user.userId, page)
    }

    private fun subscribeEvents() {
        RxBus.getDefault().subscribe(this@UserBlackActivity, "change_follow_status",
                object : RxBus.Callback<UserFollow>() {
                    // Updates the first row whose userId matches, redraws only that row with a
                    // payload, then stops searching.
                    override fun onEvent(userFollow: UserFollow) {
                        val listBeans = userAdapter.data
                        for (i in listBeans.indices) {
                            if (userFollow.userId == listBeans[i].userId) {
                                listBeans[i].followStatus = userFollow.followStatus
                                userAdapter.notifyItemChanged(i, "payload_follow_or_fans_list")
                                return
                            }
                        }
                    }
                })
        RxBus.getDefault().subscribe(this@UserBlackActivity, "my_user_follow",
                object : RxBus.Callback<User>() {
                    override fun onEvent(mUser: User) {
                        // Replaces every matching row with the received User; no redraw is
                        // requested here.
                        for (i in userAdapter.data.indices) {
                            if (mUser.userId == userAdapter.data[i]?.userId) {
                                userAdapter.data[i] = mUser
                            }
                        }
                    }
                })
    }

    private fun setupRecyclerView() {
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        userAdapter = SearchUserAdapter(null, 11)
        // The next page is requested while three items still remain before the end of the list.
        userAdapter.setPreLoadNumber(3)
        userAdapter.setLoadMoreView(LoadMoreFooterView())
        rv.layoutManager = manager
    }

    // Placeholder rows shown until the real adapter is attached
    private fun setupPlaceholder() {
        val list = ArrayList<String>()
        // The range 0..13 is inclusive, giving 14 empty rows.
        for (i in 0..13) {
            list.add("")
        }
        val userPlaceHolderAdapter = UserPlaceHolderAdapter(list)
        rv.adapter = userPlaceHolderAdapter
    }

    private fun setupListeners() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar, true, "")
        setupTitle()
        refreshLayout.setOnRefreshListener {
            loadFirstPage()
        }
        userAdapter.setOnLoadMoreListener({ loadNextPage() }, rv)
        userAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            clickedPosition = position
            showDeleteDialog(position)
        }
    }

    private fun showDeleteDialog(position: Int) {
        MoreDialog(this)
            .setTitle(resources.getString(R.string.delete_black))
            .setUserRowVisible(2)
            .setCallBack(object : MoreCallBack {
                override fun onUnblock() {
                    // The user id is looked up by the position captured at click time, and a null
                    // id is sent as an empty string.
                    blackPresenter?.blackUser(userAdapter.data[position]?.userId ?: "", "2")
                }

                override fun onReport() {}

                override fun onBlock() {}

            })
            .show()
    }

    override fun onBlackActionResult(mBase: Base) {
        // Success requires a status equal to HttpState.STATUS_200; only then is the row at
        // clickedPosition removed.
        if (mBase.status == HttpState.STATUS_200.state) {
            CustomToast(this)
                .setTitle(resources.getString(R.string.delete_black_toast))
                .show()
            userAdapter.remove(clickedPosition)
        } else {
            CustomToast(this)
                .setTitle(resources.getString(R.string.delete_black_toast_error))
                .show()
        }
    }

    private fun setupTitle() {
        tv_title.text = getString(R.string.user_black_list)
    }

    // Rolls the page counter back after a failed page load
    override fun setPageState(page: Int) {
        // Page 1 is never rolled back. A failed page 3 sets page back to 2, so the next scroll
        // asks for page 3 again.
        if (page > 1) {
            this.page--
        }
    }

    // Stops both spinners and still attaches the real adapter, so the placeholder rows do not stay
    // on screen after an error.
    override fun showNetworkError() {
        super.showNetworkError()
        refreshLayout.finishRefresh()
        userAdapter.loadMoreComplete()
        if (!adapterAttached) {
            adapterAttached = true
            rv.adapter = userAdapter
        }

    }

    override fun refreshUserList(userBlackList: List<User>, page: Int) {
        // Page 1 replaces the list and ends pull-to-refresh; later pages are appended.
        if (page == 1) {
            if (!adapterAttached) {
                adapterAttached = true
                rv.adapter = userAdapter
            }
            refreshLayout.finishRefresh()
            userAdapter.replaceData(userBlackList)
        } else {
            userAdapter.addData(userBlackList)
        }
        // A page of 15 or more rows means more may follow. For example, 15 rows re-enable
        // load-more, while 9 or 0 rows mark the end.
        if (userBlackList.isNotEmpty() && userBlackList.size >= 15) {
            userAdapter.loadMoreComplete()
        } else {
            userAdapter.loadMoreEnd()
        }
    }

    // This screen leaves these shared view-contract callbacks empty.
    override fun onStatisticsLoaded(userStatistics: UserStatistics) {

    }

    override fun onFollowSuccess(follow: Follow) {
    }

    override fun updateFollowState(follow: Follow, position: Int, isFollowing: Boolean) {

    }

    override fun showUserList(userFollowList: List<User>, page: Int) {

    }

    override fun appendUserList(userFansList: List<User>, page: Int) {

    }

    override fun showItemLoading(position: Int, isLoading: Boolean) {

    }

    override fun onDestroy() {
        super.onDestroy()
        userListPresenter?.detachView()
        blackPresenter?.detachView()
    }

    companion object
}
