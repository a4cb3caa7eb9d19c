/*
 * Shows one user's comments as a paged list, with load-more, item navigation and confirmed
 * deletion. onCreate reads the user from the arguments set by newInstance. initView fills the list
 * with blank placeholder rows. loadData creates the presenter and asks for page 1. The presenter
 * answers through showComments, which swaps the real adapter in on its first result and then
 * either replaces or appends rows. Deletion goes from a confirm dialog to presenter.deleteComment,
 * and onUnpraise removes the row from the result. Because onDestroyView detaches the presenter,
 * the view must be re-attached in initView before later callbacks reach it.
 */
package com.cybetix.witty.home.ui.userhome

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppFragment
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.FunctionUtils
import com.cybetix.witty.base.widget.ColorDividerDecoration
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.list.adapter.PlaceHolderAdapter
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.userhome.contract.UserHomeContract
import com.cybetix.witty.home.ui.userhome.adapter.MyCommentAdapter
import com.cybetix.witty.home.ui.userhome.presenter.UserHomePresenter
import com.umeng.analytics.MobclickAgent
import android.support.v4.content.ContextCompat
import kotlinx.android.synthetic.main.component_home_fragment_user_comment.*

class UserCommentFragment : BaseAppFragment(), UserHomeContract.CommentView {

    // Becomes true once the real adapter replaces the placeholder adapter, so later results or
    // errors do not set the adapter again.
    private var adapterAttached: Boolean = false

    private lateinit var adapter: MyCommentAdapter
    private var presenter: UserHomePresenter? = null
    // One-based page number of the last request: lazyLoad resets it to 1, loadMore raises it
    // before asking, and onRemoveItem may lower it.
    private var page = 1
    private lateinit var user: User

    companion object {
        /**
         * Use this to create the fragment, because onCreate sets user only from this argument and
         * every load reads user.userId.
         */
        fun newInstance(mUser: User): UserCommentFragment {
            val fragment = UserCommentFragment()
            val bundle = Bundle()
            bundle.putSerializable("key_of_user", mUser)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            user = bundle.getSerializable("key_of_user") as User
        }
    }

    override fun createContentView(): View {
        return View.inflate(mContext, R.layout.component_home_fragment_user_comment, null)
    }

    // The presenter does not exist on the first call, so attachView only has effect when the view
    // is rebuilt after onDestroyView detached it.
    override fun initView() {
        setupRecyclerView()
        showPlaceholder()
        setupListeners()
        presenter?.attachView(this)
    }

    // Creates a new presenter on each call, attaches this view and requests the first page.
    override fun loadData() {
        presenter = UserHomePresenter()
        presenter?.attachView(this)
        lazyLoad()
    }

    // Page 1 tells showComments to replace the list rather than append to it.
    private fun lazyLoad() {
        page = 1
        presenter?.loadUserComments(user.userId, page)
    }

    // For example, after pages 1 and 2 the next request asks for page 3.
    private fun loadMore() {
        page++
        presenter?.loadUserComments(user.userId, page)
    }

    private fun setupRecyclerView() {
        val mDivider = resources.getDimensionPixelSize(R.dimen.space_0_5)
        recyclerView.addItemDecoration(ColorDividerDecoration(mContext, LinearLayoutManager.VERTICAL, mDivider, ContextCompat.getColor(
                mContext!!, R.color.common_background)))
        val manager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = manager
        // Starts with no data; rows arrive through showComments.
        adapter = MyCommentAdapter(null)
        adapter.setPreLoadNumber(3)
        adapter.setLoadMoreView(LoadMoreFooterView())
        adapter.setEmptyView(FunctionUtils.instance.createEmptyView(mContext, getString(R.string.empty_no_comment),
                R.drawable.img_follow_empty, resources.getDimensionPixelSize(R.dimen.space_65), resources.getDimensionPixelSize(R.dimen.space_0)))
        // The adapter gets the viewer's id only when someone is logged in.
        if (User.isLogin()) {
            adapter.setUserId(User.getLoginUser().userId)
        }
    }

    // Shows 14 blank rows until the first response or network error attaches the real adapter.
    private fun showPlaceholder() {
        val placeholder = ArrayList<String>()
        var i = 0
        while (i < 14) {
            placeholder.add("")
            i++
        }
        recyclerView.adapter = PlaceHolderAdapter(placeholder)
    }

    private fun setupListeners() {
        adapter.setOnLoadMoreListener({ loadMore() }, recyclerView)
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            when (view.id) {
                R.id.iv_avatar, R.id.tv_name -> Navigator.getInstance().openUserHome(mContext, (adapter.data[i] as UserComment).comment.amuseUser!!)
                R.id.layout_delete -> {
                    MobclickAgent.onEvent(mContext, "wodepinglun_sc")
                    // Guards against a stale position before the dialog is opened.
                    if (i < 0 || i >= adapter.data.size) {
                        CustomToast(activity).setTitle("数据异常")
                        return@setOnItemChildClickListener
                    }
                    showDeleteConfirm(i)
                }
                // The original post opens only when deleteStatus is 0.
                R.id.ll_original -> if ((adapter.data[i] as UserComment).deleteStatus.toInt() == 0) {
                    val id = (adapter.data[i] as UserComment).passage.id
                    val type = (adapter.data[i] as UserComment).type
                    Navigator.getInstance().openDetailById(mContext, id, type)
                }
            }
        }

    }

    // The negative button carries the confirm label and the delete action, while the positive
    // button carries cancel and only dismisses.
    private fun showDeleteConfirm(position: Int) {
        BaseDialog(mContext)
                .setTitle(getString(R.string.component_home_if_delete_comment))
                .setNegativeButton(getString(R.string.component_home_confirm), DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                    MobclickAgent.onEvent(mContext, "wodepinglun_tjsc")
                    // The item is looked up by position when confirm is tapped, not when the
                    // dialog opened.
                    val item = adapter.getItem(position)!! as UserComment
                    val type = item.type
                    presenter?.deleteComment(type, item.comment.id ?: "", User.getLoginUser().userId, position)
                }
                )
                .setPositiveButton(getString(R.string.component_home_cancel), CommentDismissListener)
                .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(mContext!!, R.color.gray_light))
                .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(mContext!!, R.color.blue_37abfe))
                .show3()
    }

    override fun onItemDeleted(base: Base, position: Int) {}

    // A page shorter than 15 rows ends paging. For example, 14 rows call loadMoreEnd, while 15
    // call loadMoreComplete and allow another loadMore.
    override fun showComments(jokes: List<UserComment>, page: Int) {
        if (page != 1) {
            adapter.addData(jokes)
        } else {
            if (!adapterAttached) {
                adapterAttached = true
                recyclerView.adapter = adapter
            }
            adapter.replaceData(jokes)
        }
        if (jokes.isEmpty() || jokes.size < 15) {
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun showJokes(jokes: List<Joke>, page: Int) {}

    // On status 200 the row at position is removed, and an emptied list reloads page 1. Any other
    // status shows the server message as a toast.
    override fun onUnpraise(base: Base, position: Int) {
        if (base.status == HttpState.STATUS_200.state) {
            adapter.remove(position)
            if (adapter.data.size == 0) lazyLoad()
        } else {
            CustomToast(mContext).setTitle(base.message).show()
        }
    }

    override fun onDelete(base: Base, index: Int) {}

    override fun onItemReported(base: Base, index: Int, position: Int, thumbStatus: String) {

    }

    override fun appendJokes(jokeList: List<Joke>, page: Int) {}

    // Lowers the page counter only when index is above 1. For example, index 3 turns page 3 into
    // 2, while index 1 leaves it unchanged.
    override fun onRemoveItem(index: Int) {
        if (index > 1) page--
    }

    // Ends the pending load-more and attaches the real adapter, so the placeholder rows do not
    // stay on screen after a failure.
    override fun showNetworkError() {
        super.showNetworkError()
        adapter.loadMoreComplete()
        if (!adapterAttached) {
            adapterAttached = true
            recyclerView.adapter = adapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached with the view and attached again when the view is recreated.
    }

    // Detaching here stops presenter callbacks from touching views that no longer exist, and
    // initView attaches again when the view is rebuilt.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
    }

}
