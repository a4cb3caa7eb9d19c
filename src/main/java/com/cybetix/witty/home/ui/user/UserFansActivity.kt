/*
 * Shows a paged list of the users who follow a target user, and lets the viewer follow or unfollow
 * each of them from their row. readArguments picks the target and decides whether this is the
 * viewer's own profile, initView puts placeholder rows on the list, and initPresenter asks
 * FollowPresenter for page 1. Results come back through the UserContract.UserListView callbacks.
 * appendUserList swaps in the real adapter on the first page and appends later pages, while
 * setPageState steps the page counter back for any page after the first. Follow actions go to the
 * presenter, and a successful one is posted on RxBus, so the subscriber set up in initView updates
 * the matching row.
 */
package com.cybetix.witty.home.ui.user

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.button.ButtonCallBack
import com.cybetix.witty.base.widget.button.FollowButton
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.user.adapter.UserFollowOrFansAdapter
import com.cybetix.witty.home.ui.user.adapter.UserPlaceHolderAdapter
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.component_home_activity_user_follow.*

class UserFansActivity : BaseAppActivity(), UserContract.UserListView {

    // Created in initPresenter and detached in onDestroy; every call goes through ?., so a call
    // made without a presenter does nothing.
    private var presenter: FollowPresenter? = null
    private var targetUserId = ""
    // Chooses the empty-page text, whether the empty-page follow button is shown, and the title;
    // it is worked out again after a login succeeds.
    private var isSelfProfile = false
    private var clickedPosition = -1
    // The page last requested: refreshData sets it to 1, loadMore raises it before asking, and
    // setPageState lowers it again.
    private var page = 1
    // The placeholder adapter stays on rv until the first page or a network error arrives; this
    // flag makes that swap happen only once.
    private var adapterAttached: Boolean = false
    private lateinit var adapter: UserFollowOrFansAdapter

    override fun readArguments() {
        targetUserId = intent.getStringExtra("key_of_user_id_key")
        // Matching the logged-in user's id marks this as the viewer's own fan list.
        isSelfProfile = targetUserId == User.getCurrentUser().userId
    }

    override fun setLayout() {
        setContentView(R.layout.component_home_activity_user_follow)
    }

    override fun initView() {
        setupRecyclerView()
        setupPlaceholder()
        setupListeners()

        // Follow changes posted under this tag, including those from updateFollowState, update the
        // first row with the same userId. The row is redrawn with a payload so that only its
        // follow part changes.
        RxBus.getDefault().subscribe<UserFollow>(this, "change_follow_status", object : RxBus.Callback<UserFollow>() {
            override fun onEvent(userFollow: UserFollow) {
                val follows = adapter.data
                for (i in follows.indices) {
                    if (userFollow.userId == follows[i].userId) {
                        follows[i].followStatus = userFollow.followStatus
                        adapter.notifyItemChanged(i, "payload_follow_or_fans_list")
                        break
                    }
                }
            }
        })

        // Replaces and redraws every row whose userId matches.
        RxBus.getDefault().subscribe<User>(this, "my_user_fans", object : RxBus.Callback<User>() {
            override fun onEvent(mUser: User) {
                for (i in 0 until adapter.data.size) {
                    if (mUser.userId == adapter.data[i]?.userId) {
                        adapter.data[i] = mUser
                        adapter.notifyItemChanged(i)
                    }
                }
            }
        })
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Starts with no data and is not put on rv here, because setupPlaceholder attaches the
        // placeholder adapter first. The preload number makes load-more fire once the list scrolls
        // within three items of its end.
        adapter = UserFollowOrFansAdapter(null)
        adapter.setPreLoadNumber(3)
        adapter.setLoadMoreView(LoadMoreFooterView())
        rv.layoutManager = linearLayoutManager

        // Depends on isSelfProfile, so readArguments must already have run.
        setupEmptyView()
    }

    private fun setupEmptyView() {
        val emptyStr = if (isSelfProfile) getString(R.string.empty_no_fans) else getString(R.string.empty_first_fans)
        val emptyView = FunctionUtils.getLazyInstance().createEmptyView(
                this,
                emptyStr,
                R.drawable.img_follow_empty,
                resources.getDimensionPixelSize(R.dimen.space_120),
                resources.getDimensionPixelSize(R.dimen.space_90)
        )
        val emptyHeaderFollow = emptyView.findViewById<FollowButton>(R.id.empty_page_follow)
        adapter.setEmptyView(emptyView)
        if (isSelfProfile) {
            emptyHeaderFollow.visibility = View.GONE
        } else {
            emptyHeaderFollow.visibility = View.VISIBLE
            emptyHeaderFollow.text = getString(R.string.component_home_follow)
            emptyHeaderFollow.setFollow(false)
            emptyHeaderFollow.setOnButtonClickListener(object : ButtonCallBack {

                override fun onTap() {
                    // Position -1 makes a successful follow reload the whole list
                    presenter?.userFollowAction(User.getCurrentUser().userId, targetUserId, 1, 0, -1)
                    // Puts the empty-page button into its loading state while the request runs.
                    this@UserFansActivity.runOnUiThread(Runnable { emptyHeaderFollow.setLoading(true) })
                }
            })
        }
    }

    private fun setupPlaceholder() {
        val mStringData = ArrayList<String>()
        // Fourteen blank entries (0..13 inclusive) give the placeholder adapter its rows to draw
        // while page 1 loads.
        for (i in 0..13) {
            mStringData.add("")
        }
        val adapter = UserPlaceHolderAdapter(mStringData)
        rv.adapter = adapter
    }

    private fun setupListeners() {
        setupToolbar(toolbar, true, "")
        updateTitle()

        refreshLayout.setOnRefreshListener { _ -> refreshData() }

        //设置加载更多监听
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { loadMore() }, rv)

        //设置item点击事件
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            clickedPosition = position
            // Opens the profile of the user in the clicked row.
            Navigator.getInstance().openUserHome(this@UserFansActivity, adapter.data[position])
        }


        //设置item子控件点击事件
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // This child is the row's follow button. A logged-out viewer is sent to the login
                // component instead of being allowed to follow.
                R.id.view -> {
                    if (User.isLogin()) {
                        val user = adapter.data[position]
                        toggleFollow(user.followStatus, position)
                    } else {
                        // After a successful login the list is reloaded and isSelfProfile is
                        // worked out again, since the new user may be the target; the title
                        // changes only when it becomes the viewer's own list.
                        CC.obtainBuilder("component_login")
                                .setActionName("action_check_login")
                                .build()
                                .callAsyncCallbackOnMainThread(object : IComponentCallback {
                                    override fun onResult(cc: CC, result: CCResult) {
                                        if (result.isSuccess) {
                                            refreshData()
                                            isSelfProfile = targetUserId == User.getCurrentUser().userId
                                            if (isSelfProfile) {
                                                updateTitle()
                                            }
                                        }
                                    }
                                })
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun updateTitle() {
        tv_title.text = if (isSelfProfile) getString(R.string.component_home_my_fans) else getString(R.string.component_home_ta_fans)
    }

    // Status 0 follows at once with action 1. Status 1 asks first and then unfollows with action
    // 2. Any other value, null included, does nothing. In each case the row shows a loading state
    // until updateFollowState answers.
    private fun toggleFollow(status: Int?, position: Int) {
        val userId = adapter.data[position].userId
        if (status == 0) {
            presenter?.userFollowAction(User.getCurrentUser().userId, userId, 1, status, position)
            adapter.notifyItemChanged(position, "payload_follow_or_fans_list_show_loading")
            // The analytics event is logged only for follows.
            MobclickAgent.onEvent(this@UserFansActivity, "wodefensi_gz")
        } else if (status == 1) {
            // The negative button carries the confirming label and performs the unfollow, while
            // the positive one only closes the dialog.
            BaseDialog(this)
                    .setTitle(getString(R.string.component_home_if_cancel_follow))
                    .setNegativeButton(getString(R.string.component_home_yes), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        presenter?.userFollowAction(User.getCurrentUser().userId, userId, 2, status, position)
                        adapter.notifyItemChanged(position, "payload_follow_or_fans_list_show_loading")

                    })
                    .setPositiveButton(getString(R.string.component_home_let_me_think_again), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.gray_light))
                    .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.blue_37abfe))
                    .show3()
        }
    }

    override fun initPresenter() {
        // The view is attached before the first request, so the presenter has a view to send
        // results to.
        presenter = FollowPresenter()
        presenter?.attachView(this)

        refreshData()
    }

    private fun refreshData() {
        page = 1
        presenter?.loadFanList(User.getCurrentUser().userId, targetUserId, page)
    }

    private fun loadMore() {
        // Raised before the request; if that page fails, setPageState lowers it so the same page
        // is asked for again.
        page++
        presenter?.loadFanList(User.getCurrentUser().userId, targetUserId, page)
    }


    override fun showUserList(userFollowList: List<User>, pageIndex: Int) {


    }

    // Page 1 ends the pull-to-refresh and replaces the data, and later pages are appended. A page
    // with fewer than 15 users is taken as the last one: 9 users call loadMoreEnd and stop further
    // loading, while 15 users call loadMoreComplete and allow another request.
    override fun appendUserList(userFansList: List<User>, pageIndex: Int) {
        if (pageIndex != 1) {
            this.adapter.addData(userFansList)
        } else {
            if (!adapterAttached) {
                adapterAttached = true
                this.rv.adapter = this.adapter
            }
            refreshLayout.finishRefresh()
            this.adapter.replaceData(userFansList)
        }
        if (userFansList.isEmpty() || userFansList.size < 15) {
            this.adapter.loadMoreEnd()
        } else {
            this.adapter.loadMoreComplete()
        }
    }


    override fun refreshUserList(userBlackList: List<User>, pageIndex: Int) {

    }

    override fun setPageState(pageIndex: Int) {
        // For example, if page 3 fails, page drops back to 2, and the next scroll to the end asks
        // for page 3 again. Page 1 is left as it is, so a refresh still asks for 1.
        if (pageIndex > 1) {
            page--
        }
    }

    // Stops both spinners and attaches the real adapter, so its empty view replaces the
    // placeholder rows when no page was loaded.
    override fun showNetworkError() {
        super.showNetworkError()
        refreshLayout.finishRefresh()
        adapter.loadMoreComplete()
        if (!adapterAttached) {
            adapterAttached = true
            rv.adapter = this.adapter
        }
    }

    // Success means follow.status equals HttpState.STATUS_200. Position -1 comes from the
    // empty-page button and reloads the whole list. Any other position is posted as a UserFollow,
    // and the subscriber in initView updates that row.
    override fun updateFollowState(follow: Follow, position: Int, isFollower: Boolean) {
        if (follow.status == HttpState.STATUS_200.state) {
            if (position == -1) {
                refreshData()
            } else {
                val mUserFollow = UserFollow(adapter.data[position].userId, follow.followStatus)
                RxBus.getDefault().post(mUserFollow, "change_follow_status")
            }
        } else {
            // On failure the server's message is shown, and the row's loading state is cleared.
            CustomToast(this).setTitle(follow.message)
                    .show()
            adapter.notifyItemChanged(position, "payload_follow_or_fans_list_hide_loading")
        }
    }

    override fun showItemLoading(position: Int, isFollower: Boolean) {
        adapter.notifyItemChanged(position, "payload_follow_or_fans_list_hide_loading")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view that was attached in initPresenter.
        presenter?.detachView()
    }

    companion object
}
