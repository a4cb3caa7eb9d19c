package com.cybetix.witty.home.ui.detail

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.view.View
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.base.widget.dialog.DownloadProgressDialog
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.databinding.VideoFeedItemBaseBinding
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.VideoSize
import com.cybetix.witty.home.ui.list.presenter.PassageListPresenter
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.umeng.analytics.MobclickAgent

class DynamicDetailActivity : BaseAppActivity(), RecommendContract.RecommendView, DetailContract.DetailView, JokeListContract.JokeView, ReportContract.ReportView, UserContract.UserListView {
    companion object
    private var listPresenter: PassageListPresenter? = null
    private var joke: Joke? = null
    private var detailPresenter: PassageDetailPresenter? = null
    private var adapter: RecommendReporter? = null
    private var commentOffset = 0
    private var videoController: CustomVideoController? = null
    private lateinit var mBinding: BaseVideoDetailBinding
    private lateinit var mHeaderBinding: VideoFeedItemBaseBinding
    private var reportPresenter: ReportPresenter? = null
    private var loadingDialog: UploadProgressDialog? = null
    private var loadingDialog2: DownloadProgressDialog? = null
    private var userPresenter: FollowPresenter? = null
    private var channelType = 0//来自哪个板块
    private var platform: String? = null
    private var mSelectedIds = ArrayList<String>()
    private var selectedCommentIndex: Int? = -1
    private var selectedComment: Joke.Comment? = null
    private var commentType = "1"
    private var videoSize: VideoSize? = null


    private var hasPlayed = false

    /**
     * Runs only when the server answers with status 200. Any other status leaves the screen open
     * and posts nothing.
     */
    override fun onItemRemoved(base: Base) {
        if (base.status == 200) {
            finish()
            // finish() does not stop this method, so the index is still posted after the screen is
            // told to close. It is the -1 default unless a comment was picked.
            RxBus.getDefault().post(selectedCommentIndex, "delete_position")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        mSelectedIds.clear()
        // The controller is detached before release() so the player drops its reference before it
        // is torn down.
        mHeaderBinding.videoPlayer.setVideoController(null)
        mHeaderBinding.videoPlayer.release()
        videoController = null

        dismissCommentDialog()

        // 通知来源列表同步状态
        joke?.let { joke ->
            when (channelType) {
                // Sections 0 to 3 and 7 each post the joke to their own list, then ask for removal
                // with "delete_list_joke" if the empty view is showing. Any channelType not
                // listed, 6 included, posts nothing.
                0 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_state_of_recommend") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "delete_list_joke")
                    }
                }
                1 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_state_of_text") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "delete_list_joke")
                    }
                }
                2 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_state_of_picture") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "delete_list_joke")
                    }
                }
                3 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_state_of_video") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "delete_list_joke")
                    }
                }
                // Sections 4, 5 and 8 post "change_list_joke" instead of "delete_list_joke" when
                // the empty view is showing.
                4 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_thumb_state_of_user_thumb") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "change_list_joke")
                    }
                }
                5 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_thumb_state_of_user_publish") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "change_list_joke")
                    }
                }
                7 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_state_of_fans_follow") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "delete_list_joke")
                    }
                }
                8 -> {
                    joke.let { RxBus.getDefault().post(it, "change_list_thumb_state_of_search_passage") }
                    if (mBinding.llEmpty.root.visibility == View.VISIBLE) {
                        RxBus.getDefault().post(0, "change_list_joke")
                    }
                }
            }
        }

        // Presenters are detached only after the state events above have been posted.
        listPresenter?.detachView()
        detailPresenter?.detachView()
        reportPresenter?.detachView()
        userPresenter?.detachView()
        adapter?.detachView()

        // Dismissed only if still showing. The download dialog is not handled here.
        loadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    /**
     * Keeps the three follow buttons (bottom bar, video bar, header) in the same state. It does
     * nothing when there is no joke or author.
     */
    private fun updateFollowButtons() {
        val amuseUser = joke?.amuseUser ?: return
        if (User.isLogin()) {
            // The author never sees a follow button on their own post.
            if (amuseUser.userId == User.currentUser().userId) {
                mBinding.baseBtn.visibility = View.GONE
                mBinding.videoBaseBtn.visibility = View.GONE
                mHeaderBinding.baseBtn.visibility = View.GONE
            } else {
                mBinding.baseBtn.visibility = View.VISIBLE
                mBinding.videoBaseBtn.visibility = View.VISIBLE
                mHeaderBinding.baseBtn.visibility = View.VISIBLE
                // A followStatus other than 0 or 1 shows the buttons but leaves their text and
                // follow state as they were.
                when (amuseUser.followStatus) {
                    1 -> {
                        mBinding.baseBtn.text = getString(R.string.component_home_attention_already)
                        mBinding.baseBtn.setFollow(true)
                        mHeaderBinding.baseBtn.text = getString(R.string.component_home_attention_already)
                        mHeaderBinding.baseBtn.setFollow(true)
                        mBinding.videoBaseBtn.text = getString(R.string.component_home_attention_already)
                        mBinding.videoBaseBtn.setFollow(true)
                    }
                    0 -> {
                        mBinding.baseBtn.text = getString(R.string.component_home_attention_plus)
                        mBinding.baseBtn.setFollow(false)
                        mHeaderBinding.baseBtn.text = getString(R.string.component_home_attention_plus)
                        mHeaderBinding.baseBtn.setFollow(false)
                        mBinding.videoBaseBtn.text = getString(R.string.component_home_attention_plus)
                        mBinding.videoBaseBtn.setFollow(false)
                    }
                }
            }
        } else {
            // Logged out, every button shows the follow label in the unfollowed state.
            mBinding.baseBtn.text = getString(R.string.component_home_attention_plus)
            mBinding.baseBtn.setFollow(false)
            mHeaderBinding.baseBtn.text = getString(R.string.component_home_attention_plus)
            mHeaderBinding.baseBtn.setFollow(false)
            mBinding.videoBaseBtn.text = getString(R.string.component_home_attention_plus)
            mBinding.videoBaseBtn.setFollow(false)
            mBinding.baseBtn.visibility = View.VISIBLE
            mHeaderBinding.baseBtn.visibility = View.VISIBLE
            mBinding.videoBaseBtn.visibility = View.VISIBLE
        }
    }

    /**
     * followStatus 0 follows straight away with action 1. Status 1 asks for confirmation, then
     * unfollows with action 2. Any other status, or a missing author, does nothing.
     */
    private fun toggleFollow() {
        val followStatus = joke?.amuseUser?.followStatus
        if (followStatus == 0) {
            trackFollowClick()
            userPresenter?.let {
                val userId = User.currentUser().userId
                // Falls back to an empty id when the author is missing.
                val userId2 = joke?.amuseUser?.userId ?: ""
                val followStatus = joke?.amuseUser?.followStatus
                it.userFollowAction(userId, userId2, 1, followStatus!!)
            }
            MobclickAgent.onEvent(this, "guanzhu_list_in_button")
            // All three buttons show loading until the follow result comes back.
            mBinding.baseBtn.setLoading(true)
            mBinding.videoBaseBtn.setLoading(true)
            mHeaderBinding.baseBtn.setLoading(true)
        } else if (followStatus == 1) {
            // The confirm action is on the negative button, styled blue. The positive button only
            // dismisses the dialog and is styled gray.
            BaseDialog(this@DynamicDetailActivity)
                .setTitle(getString(R.string.component_home_if_cancel_follow))
                .setNegativeButton(getString(R.string.component_home_yes), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    userPresenter?.let {
                        val userId = User.currentUser().userId
                        val userId2 = joke?.amuseUser?.userId ?: ""
                        val followStatus = joke?.amuseUser?.followStatus
                        it.userFollowAction(userId, userId2, 2, followStatus!!)
                    }

                    MobclickAgent.onEvent(this@DynamicDetailActivity, "guanzhu_list_in_button_qx")
                    // Posted to the UI thread because this runs inside the dialog's click
                    // callback.
                    runOnUiThread {
                        mBinding.baseBtn.setLoading(true)
                        mBinding.videoBaseBtn.setLoading(true)
                        mHeaderBinding.baseBtn.setLoading(true)
                    }
                })
                .setPositiveButton(getString(R.string.component_home_let_me_think_again), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this@DynamicDetailActivity, R.color.gray_light))
                .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this@DynamicDetailActivity, R.color.blue_37abfe))
                .show()
        }
    }
}
