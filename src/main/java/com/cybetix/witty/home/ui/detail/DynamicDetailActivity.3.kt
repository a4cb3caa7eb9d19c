package com.cybetix.witty.home.ui.detail

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.detail.adapter.DynamicCommentAdapter
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.report.ReportType
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.widget.CopyMenuListener
import com.cybetix.witty.home.widget.CopyPopup
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.varunest.sparkbutton.SparkButton

class DynamicDetailActivity : BaseAppActivity(), RecommendContract.RecommendView, DetailContract.DetailView, JokeListContract.JokeView, ReportContract.ReportView,
    UserContract.UserListView {

    companion object

    private var godMode = false
    private var isFollowing = false

    private lateinit var mBinding: BaseVideoDetailBinding
    private var joke: Joke? = null

    private lateinit var mDynamicCommentAdapter: DynamicCommentAdapter

    private var reportPresenter: ReportPresenter? = null

    private var id = ""
    private var commentDialog: CommentDialog? = null
    private var shareHelper: ShareDialog? = null
    private var platform: String? = null
    private var videoController: CustomVideoController? = null
    private var lastPosition = 0

    private var page = 1

    private fun setListener() {
        mDynamicCommentAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                selectComment(position)
                when (view.id) {
                    R.id.tv_send_god -> {
                        if (User.isLogin()) {
                            detailPresenter?.markGodComment(User.currentUser().userId, mDynamicCommentAdapter.data[position].id!!, 1)
                        }
                    }
                    R.id.iv_avatar, R.id.iv_video_avatar, R.id.tv_name -> Navigator.instance.openUserHome(this@DynamicDetailActivity, mDynamicCommentAdapter.data[position].amuseUser!!)
                    R.id.ll_like, R.id.iv_like -> {
                        if (User.isLogin()) {
                            // Adapter positions include header views, so the header count is added
                            // to turn a data index into a row position.
                            val button = mDynamicCommentAdapter.getViewByPosition(
                                position + mDynamicCommentAdapter.headerLayoutCount,
                                R.id.iv_like
                            ) as SparkButton
                            val comment = mDynamicCommentAdapter.data[position] as Joke.Comment
                            // A thumbStatus of "1" means liked. The flag and count are flipped
                            // locally before the request is sent, and nothing here reverts them if
                            // it fails.
                            val currentLike = comment.thumbStatus == "1"
                            comment.thumbStatus = if (currentLike) "0" else "1"
                            // A null thumbNum stays null because of the safe calls.
                            comment.thumbNum = if (currentLike) comment.thumbNum?.minus(1) else comment.thumbNum?.plus(1)
                            button.isChecked = !currentLike
                            // The payload is passed so the adapter can rebind only the like state
                            // instead of the whole row.
                            mDynamicCommentAdapter.notifyItemChanged(
                                position + mDynamicCommentAdapter.headerLayoutCount,
                                "payload_joke_list_pick_comment_like_action"
                            )

                            //更换播放器神评模式
                            updateGodMode(comment.godStatus == "1")
                            //当前正在播放的视频
                            if (isPlaying()) {
                                // The player's flag is only updated while a video is playing, and
                                // it takes the new like state.
                                updateGodModeFlag(!currentLike)
                            }
                            detailPresenter?.thumbsUp2Comment(
                                getPassageType(),
                                comment.id ?: "",
                                User.currentUser().userId,
                                position
                            )
                        } else {
                            showLoginPrompt()
                        }
                        // This event is logged whether or not the user is logged in.
                        MobclickAgent.onEvent(this@DynamicDetailActivity, "xqypllike")
                    }
                    R.id.expand_tv, R.id.root -> {
                        val comment = mDynamicCommentAdapter.data[position] as Joke.Comment
                        Navigator.instance.openCommentReply(
                            this@DynamicDetailActivity,
                            getPassageType(),
                            joke?.passageId ?: "",
                            joke?.channelId ?: "",
                            joke?.amuseUser?.userId ?: "",
                            comment
                        )
                    }

                    R.id.layout_reply_comment, R.id.reply_num -> {
                        val comment = mDynamicCommentAdapter.data[position] as Joke.Comment
                        // With no replies yet, the reply target is set up first and then the input
                        // is opened, so the input already knows which comment it answers.
                        if (comment.replyNum > 0) {//有多条回复,进子评论详情
                            Navigator.instance.openCommentReply(
                                this@DynamicDetailActivity,
                                getPassageType(),
                                joke?.passageId ?: "",
                                joke?.channelId ?: "",
                                joke?.amuseUser?.userId ?: "",
                                comment
                            )
                        } else {
                            setReplyPosition(position)
                            setReplyUser(comment.amuseUser?.userId ?: "")
                            setReplyCommentId(comment.id ?: "")
                            // Reply type "2" marks a reply to a comment rather than to the post.
                            setReplyType("2")
                            toggleCommentInput()
                        }
                    }
                }
            }
        })
        mDynamicCommentAdapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int): Boolean {
                val comment = mDynamicCommentAdapter.data[position] as Joke.Comment
                if (User.isLogin()) {
                    openCommentMenu(comment, position)
                } else {
                    Navigator.instance.checkLogin()
                }
                // Returning false leaves the long press unconsumed.
                return false
            }
        })
    }

    private fun dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog?.dismissDialog()
            // The field is cleared so a later call does nothing until a new dialog is assigned.
            commentDialog = null
        }
    }

    private fun showCommentMenu(comment: Joke.Comment, position: Int) {
        val content = comment.content
        val userId = comment.amuseUser?.userId
        // Comments without an author id get no menu.
        if (userId.isNullOrEmpty()) return
        //点击的是自己的评论
        val menu = CopyPopup(this)
        // On the user's own comment only delete is offered; copy and report are hidden.
        if (userId.equals(User.currentUser().userId)) {
            menu.setDeleteVisible(true)
            menu.setReportVisible(false)
            menu.setCopyVisible(false)
        } else {
            if (content.isNullOrEmpty()) menu.setCopyVisible(false)
            else menu.setCopyVisible(true)
            menu.setCopyVisible(true)
            menu.setDeleteVisible(false)

        }
        menu.setCopyListener(object : CopyMenuListener {
            override fun onDelete() {
                requestDeleteComment(position)
            }

            override fun onReport() {
                reportComment(comment.id ?: "", ReportType.REPORT_COMMENT.state)
            }

            override fun onCopy() {
                copyCommentText(content)
                MobclickAgent.onEvent(this@DynamicDetailActivity, "xqychanganjubao")
                menu.dismiss()
            }
        })
        val root = mDynamicCommentAdapter.getViewByPosition(position + mDynamicCommentAdapter.headerLayoutCount, R.id.root) as RelativeLayout
        // Showing the popup is deferred to a post so it anchors after the row's pending layout.
        root.post { menu.showAsDropDown(root) }
    }

    private fun showDeleteDialog(position: Int) {
        MobclickAgent.onEvent(this, "xqychanganjubao")
        // The negative button is labelled confirm and performs the delete, while the positive
        // button only cancels.
        BaseDialog(this).setTitle("是否删除这条评论")
            .setNegativeButton("确认") { dialogInterface, _ ->
                dialogInterface.dismiss()
                // The position captured when the dialog was opened is used here, so it must still
                // point at the same comment when confirm is tapped.
                val item = mDynamicCommentAdapter.getItem(position)!! as Joke.Comment
                detailPresenter?.deleteComment(
                    getPassageType(),
                    item.id ?: "",
                    User.currentUser().userId, position
                )
            }
            .setPositiveButton("取消", { dialog, _ -> dialog.dismiss() })
            .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.gray_light))
            .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.blue_37abfe))
            .show3()
    }

    private fun initCommentList() {
        val manager = LinearLayoutManager(this)
        mBinding.rvComments.setLayoutManager(manager)
        // Passing null starts the adapter with an empty list, and rows arrive through the paging
        // callbacks.
        mDynamicCommentAdapter = DynamicCommentAdapter(null)
        mBinding.rvComments.setAdapter(mDynamicCommentAdapter)
        mDynamicCommentAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadNextPage()
            }
        }, mBinding.rvComments)
        mDynamicCommentAdapter.setLoadMoreView(LoadMoreFooterView())
        // Load more is requested once the list scrolls within 3 items of the end.
        mDynamicCommentAdapter.setPreLoadNumber(3)//item 警戒线

        //空视图
        mBinding.llEmpty.emptyPageImage.setImageResource(R.drawable.img_follow_empty)
        mBinding.llEmpty.emptyPageText.text = resources.getString(R.string.empty_content_null)
    }

    fun setGodMode(godMode: Boolean) {
        this.godMode = godMode
    }

    fun isGodMode(): Boolean {
        return godMode
    }

    fun setReplyMode(mode: Boolean) {
        isFollowing = mode
    }

    fun isReplyMode(): Boolean {
        return isFollowing
    }

    /**
     * This assumes every row has the height of the first visible one. For example, first visible
     * position 4, height 200 and top -50 give 4 * 200 + 50 = 850.
     */
    fun getScrollOffset(): Int {
        val linearLayoutManager = mBinding.rvComments.layoutManager as LinearLayoutManager
        val position = linearLayoutManager.findFirstVisibleItemPosition()
        val firstChildView = linearLayoutManager.findViewByPosition(position)
        if (firstChildView != null) {
            val itemHeight = firstChildView.height
            return position * itemHeight - firstChildView.top
        }
        // If no first visible view is found, the offset is 0.
        return 0
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            // A failing touch dispatch is reported as unhandled
        }
        // Returning false tells the caller the event was not consumed.
        return false
    }

}
