package com.cybetix.witty.home.ui.detail

import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.home.PassageTracker
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.databinding.VideoFeedItemBaseBinding
import com.cybetix.witty.home.ui.detail.adapter.DynamicCommentAdapter
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.fragment.FollowFragment
import com.cybetix.witty.home.ui.list.presenter.PassageListPresenter
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.user.Follow
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.userhome.UserComment

class DynamicDetailActivity : BaseAppActivity(),
    UserContract.UserListView,
    RecommendContract.RecommendView,
    ReportContract.ReportView,
    DetailContract.DetailView,
    JokeListContract.JokeView {

    companion object

    private var passageId = ""

    /**
     * 来源类型
     */
    private var sourceType = -1

    /**
     * 频道Type
     */
    private var channelType = 0

    private lateinit var mBinding: BaseVideoDetailBinding

    private lateinit var mHeaderBinding: VideoFeedItemBaseBinding

    private var joke: Joke? = null

    /**
     * 评论列表
     */
    private lateinit var mDynamicCommentAdapter: DynamicCommentAdapter

    /**
     * 举报
     */
    private var reportPresenter: ReportPresenter? = null


    /**
     * 列表加载
     */
    private var listPresenter: PassageListPresenter?= null

    private var recommendReporter: RecommendReporter? = null

    private var isPaused = false

    private var isLoadingMore = false

    private var isCommentPanelShown = false


    /**
     * 评论位置
     */
    private var commentPosition: Int = -1
    override fun updateFollowState(follow: Follow, position: Int, isTopicPosition: Boolean) {
        // 刷新状态
        mBinding.followButton.setLoading(false)
        mBinding.videoFollowButton.setLoading(false)
        mHeaderBinding.followButton.setLoading(false)
        if (follow.status == 200) {
            joke?.amuseUser?.followStatus = follow.followStatus
            // Other screens listening on "change_follow_status" pick up the new state. The !!
            // throws if joke or its user id is null.
            RxBus.getDefault().post(
                UserFollow(joke?.amuseUser?.userId!!, follow.followStatus),
                "change_follow_status"
            )
        } else {
            CustomToast(this).setTitle(follow.message).show()
        }
    }

    override fun onReportResult(base: Base) {
    }

    override fun showUserList(userFollowList: List<User>, position: Int) {

    }

    override fun onUserCommentLoaded(userComment: UserComment){
    }

    override fun showItemLoading(position: Int, flag: Boolean) {
    }

    override fun setPageState(state: Int) {
    }

    override fun onResult(base: Base) {
    }

    override fun onItemUpdated(base: Base, position: Int) {
        if (HttpState.STATUS_200.state == base.status) {
            // commentPosition indexes the data list and must be set before this result arrives; at
            // -1 it throws. The position argument is stored as the comment's sendGodStatus.
            mDynamicCommentAdapter.data[commentPosition].sendGodStatus = position
            // Adapter positions count header rows first, so with one header the comment at data
            // index 2 is adapter row 3. The payload lets the adapter rebind only the send-god
            // part.
            mDynamicCommentAdapter.notifyItemChanged(
                commentPosition + mDynamicCommentAdapter.headerLayoutCount,
                "payload_comment_list_send_god"
            )
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }

    override fun onRemoveItem(position: Int) {
    }

    override fun onMoreCommentsLoaded(commentList: MutableList<Joke.Comment>) {
    }

    override fun showReportList(reportList: List<Report>) {
    }

    override fun refreshUserList(userBlackList: List<User>, position: Int) {
    }

    override fun showJokeList(jokes: MutableList<Joke>, position: Int) {
    }

    override fun appendUserList(userFansList: List<User>, position: Int) {
    }

    private fun loadPassageDetail() {
        try {
            // A null passageType is sent as the string "null", and a missing id as "".
            listPresenter?.loadPassageDetail(
                joke?.passageId ?: "",
                (joke?.passageType).toString()
            )
        } catch (e: Exception) {
        }
    }

    private fun reportFollow() {
        // 没有文章数据时使用传入的文章id
        val id = if (joke == null) passageId else (joke?.passageId).toString()
        // With sourceType still -1, the source is reported as "-1".
        recommendReporter?.report(id, joke?.channelId ?: "", sourceType.toString(), "follow", "")
    }

    private fun reportCommentLike(position: Int) {
        // A comment like is reported only while its thumbStatus is "0".
        if (mDynamicCommentAdapter.data[position].thumbStatus == "0") {
            recommendReporter?.report(
                mDynamicCommentAdapter.data[position].id ?: "",
                joke?.channelId ?: "",
                sourceType.toString(),
                "commentLike",
                ""
            )
        }
    }

    private fun reportLike() {
        // A like is reported only while the passage's thumbStatus is "0".
        if (joke?.thumbStatus == "0") {
            recommendReporter?.report(
                joke?.passageId ?: "",
                joke?.channelId ?: "",
                (joke?.passageType).toString(),
                "like",
                ""
            )
        }
    }

    private fun reportShare() {
        recommendReporter?.report(
            joke?.passageId ?: "",
            joke?.channelId ?: "",
            (joke?.passageType).toString(),
            "share",
            ""
        )
    }

    private fun reportComment() {
        recommendReporter?.report(
            joke?.passageId ?: "",
            joke?.channelId ?: "",
            (joke?.passageType).toString(),
            "comment",
            ""
        )
    }

    private fun trackRecommendPlayback(butVal: String) {
        recommendReporter?.report(
            joke?.passageId ?: "",
            joke?.channelId ?: "",
            (joke?.passageType).toString(),
            "play",
            butVal
        )
    }

    private var hasPlayed = false

    private var isFirstLoad = true

    /**
     * The primary passage is always recorded, tagged with FollowFragment's companion.
     */
    private fun startSessionTracking(sessionId: String) {
        PassageTracker.getInstance().addPrimaryPassage(
            this,
            FollowFragment.toString(), sessionId, hasPlayed, isFirstLoad
        )
        // Only channel types 0 and 3 also record a secondary passage under this activity's
        // companion.
        if (channelType == 0 || channelType == 3) {
            PassageTracker.getInstance().addSecondaryPassage(
                this,
                DynamicDetailActivity.toString(), sessionId, hasPlayed, isFirstLoad
            )
        }

        // After tracking, isFirstLoad stays true, and hasPlayed is cleared only while the header
        // player is playing.
        isFirstLoad = true
        if (mHeaderBinding.videoPlayer.isPlaying) {
            hasPlayed = false
        }
    }

}
