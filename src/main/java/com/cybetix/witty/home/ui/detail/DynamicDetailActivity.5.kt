package com.cybetix.witty.home.ui.detail

import android.databinding.DataBindingUtil
import android.view.View
import com.cybetix.witty.base.callback.ShareDialog
import com.cybetix.witty.base.constant.LoginEnum
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.widget.button.ButtonCallBack
import com.cybetix.witty.base.widget.dialog.DownloadProgressDialog
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.databinding.VideoFeedItemBaseBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.detail.adapter.DynamicCommentAdapter
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.VideoSize
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.umeng.analytics.MobclickAgent

class DynamicDetailActivity :
    BaseAppActivity(),
    RecommendContract.RecommendView,
    DetailContract.DetailView,
    JokeListContract.JokeView,
    ReportContract.ReportView,
    UserContract.UserListView {

    private var shareHelper: ShareDialog? = null

    private lateinit var videoController: CustomVideoController

    private var passageId = ""

    private lateinit var mBinding: BaseVideoDetailBinding
    private var adapter: RecommendReporter? = null
    private var userPresenter: FollowPresenter? = null
    private var reportPresenter: ReportPresenter? = null
    private var loadingDialog: UploadProgressDialog? = null
    private lateinit var loadingDialog2: DownloadProgressDialog
    private lateinit var mDynamicCommentAdapter: DynamicCommentAdapter

    private var joke: Joke? = null
    private lateinit var mHeaderBinding: VideoFeedItemBaseBinding

    private var videoSize: VideoSize? = null

    private var isLoaded = false

    private var commentPosition = -1

    /**
     * 初始化头
     */
    private fun initHeaderView() {
        // The view is inflated with no parent because the comment adapter attaches it as a header
        // below.
        val view = View.inflate(this, R.layout.component_home_dynamic_comment_header, null)
        // This throws if the header layout is not a data-binding layout.
        mHeaderBinding = DataBindingUtil.bind<VideoFeedItemBaseBinding>(view)!!
        setupImageDefaultIcon(joke?.amuseUser)
        setupUserButton(joke?.amuseUser)
        mHeaderBinding.btnFollow.setOnButtonClickListener(object : ButtonCallBack {
            override fun onTap() {
                if (User.isLogin()) {
                    changeFollowState()
                } else {
                    val dataMap = DataMap()
                    val objectMap = dataMap.objectMap
                    // The login enum records which action led to the login screen. Follow and like
                    // pass different values.
                    objectMap["action_item_login_enum"] =
                        LoginEnum.TYPE_XIANGQINGY_GUANZHU_DLCG.state
                    Navigator.getInstance().toLogin(dataMap)
                }
            }
        })
        ImageLoader.getInstance().loadAvatar(this, joke?.amuseUser, mHeaderBinding.ivAvatarHost)
        mHeaderBinding.ivAvatarHost.setOnClickListener {
            // The tap does nothing when there is no joke or no author.
            if (joke != null) {
                if (joke?.amuseUser != null) {
                    Navigator.getInstance().toUserHome(this, joke?.amuseUser!!)
                }
            }
        }
        mHeaderBinding.tvNameHost.text = joke?.amuseUser?.nickname

        // Empty or null content hides the text view instead of leaving a blank gap.
        if (joke?.content.isNullOrEmpty()) {
            mHeaderBinding.tvHost.visibility = View.GONE
        } else {
            mHeaderBinding.tvHost.visibility = View.VISIBLE
            mHeaderBinding.tvHost.text = joke?.content
        }
        // This sets the initial counts in the bottom bar before any click can change them.
        updateBottomCounts()
        mHeaderBinding.llBottom.llShare.setOnClickListener {
            // The dialog is prepared before it is shown on each tap.
            initShareDialog()
            showShareDialog()
            MobclickAgent.onEvent(this, "xqzcshare")
        }

        mHeaderBinding.llBottom.llComment.setOnClickListener {
            // The event is logged before the input opens.
            MobclickAgent.onEvent(this, "xqycomment")
            showCommentInput()
        }

        mHeaderBinding.llBottom.llLike.setOnClickListener {
            if (User.isLogin()) {
                // thumbStatus "1" means liked. The state is flipped locally before the request, so
                // the UI responds at once and the request carries the new value.
                val checked = joke?.thumbStatus == "1"
                joke?.thumbStatus = if (checked) "0" else "1"
                joke?.run {
                    // If thumbNum is null it stays null. The labels below fall back to 0 for
                    // display.
                    thumbNum = if (checked) joke?.thumbNum?.minus(1) else joke?.thumbNum?.plus(1)
                }
                mHeaderBinding.llBottom.ivLike.isChecked = !checked
                if (!checked) {
                    mHeaderBinding.llBottom.ivLike.playAnimation()
                }
                mHeaderBinding.llBottom.tvLike.isSelected = !checked
                // On zero the header shows the "点赞" label, while the bottom bar (mBinding) shows
                // an empty string. The two views are updated together so they never disagree.
                mHeaderBinding.llBottom.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    "点赞"
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }

                mBinding.ivLike.isChecked = !checked
                mBinding.tvLike.isSelected = !checked
                mBinding.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    ""
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }
                // The status sent is the one already flipped above: "1" asks to like and "0" to
                // unlike. A missing passageId is sent as "" and a missing status as "0".
                detailPresenter?.thumbsUp2Joke(
                    passageType,
                    joke?.passageId ?: "",
                    User.getUser().userId,
                    joke?.thumbStatus ?: "0"
                )
            } else {
                val dataMap = DataMap()
                val objectMap = dataMap.objectMap
                objectMap["action_item_login_enum"] =
                    LoginEnum.TYPE_XIANGQINGY_DAINZAN_DLCG.state
                Navigator.getInstance().toLogin(dataMap)
            }

            // The event is logged on every tap, logged in or not.
            MobclickAgent.onEvent(this, "Xiangqingy_dainzan")
        }
        // This has the same toggle as the llLike click above. Any change to the like rules has to
        // be made in all four like handlers.
        mHeaderBinding.llBottom.ivLike.setOnClickListener {
            if (User.isLogin()) {
                val checked = joke?.thumbStatus == "1"
                joke?.thumbStatus = if (checked) "0" else "1"
                joke?.run {
                    thumbNum = if (checked) joke?.thumbNum?.minus(1) else joke?.thumbNum?.plus(1)
                }
                mHeaderBinding.llBottom.ivLike.isChecked = !checked
                if (!checked) {
                    mHeaderBinding.llBottom.ivLike.playAnimation()
                }
                mHeaderBinding.llBottom.tvLike.isSelected = !checked
                mHeaderBinding.llBottom.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    "点赞"
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }

                mBinding.ivLike.isChecked = !checked
                mBinding.tvLike.isSelected = !checked
                mBinding.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    ""
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }
                detailPresenter?.thumbsUp2Joke(
                    passageType,
                    joke?.passageId ?: "",
                    User.getUser().userId,
                    joke?.thumbStatus ?: "0"
                )
            } else {
                val dataMap = DataMap()
                val objectMap = dataMap.objectMap
                objectMap["action_item_login_enum"] =
                    LoginEnum.TYPE_XIANGQINGY_DAINZAN_DLCG.state
                Navigator.getInstance().toLogin(dataMap)
            }
            MobclickAgent.onEvent(this, "Xiangqingy_dainzan")
        }
        mBinding.ivLike.setOnClickListener {
            if (User.isLogin()) {
                val checked = joke?.thumbStatus == "1"
                joke?.thumbStatus = if (checked) "0" else "1"
                joke?.run {
                    thumbNum = if (checked) joke?.thumbNum?.minus(1) else joke?.thumbNum?.plus(1)
                }
                // A tap on the bottom-bar icon animates only that icon. The header icon is just
                // set to checked.
                mHeaderBinding.llBottom.ivLike.isChecked = !checked

                mHeaderBinding.llBottom.tvLike.isSelected = !checked
                mHeaderBinding.llBottom.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    "点赞"
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }

                mBinding.ivLike.isChecked = !checked
                if (!checked) {
                    mBinding.ivLike.playAnimation()
                }
                mBinding.tvLike.isSelected = !checked
                mBinding.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    ""
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }
                detailPresenter?.thumbsUp2Joke(
                    passageType,
                    joke?.passageId ?: "",
                    User.getUser().userId,
                    joke?.thumbStatus ?: "0"
                )
            } else {
                goLogin()
            }
        }
        mBinding.llLike.setOnClickListener{
            if (User.isLogin()) {
                val checked = joke?.thumbStatus == "1"
                joke?.thumbStatus = if (checked) "0" else "1"
                joke?.run {
                    thumbNum = if (checked) joke?.thumbNum?.minus(1) else joke?.thumbNum?.plus(1)
                }
                mHeaderBinding.llBottom.ivLike.isChecked = !checked

                mHeaderBinding.llBottom.tvLike.isSelected = !checked
                mHeaderBinding.llBottom.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    "点赞"
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }

                mBinding.ivLike.isChecked = !checked
                if (!checked) {
                    mBinding.ivLike.playAnimation()
                }
                mBinding.tvLike.isSelected = !checked
                mBinding.tvLike.text = if (NumberFormatter2.format(joke?.thumbNum ?: 0) == "0") {
                    ""
                } else {
                    NumberFormatter2.format(joke?.thumbNum ?: 0)
                }
                detailPresenter?.thumbsUp2Joke(
                    passageType,
                    joke?.passageId ?: "",
                    User.getUser().userId,
                    joke?.thumbStatus ?: "0"
                )
            } else {
                goLogin()
            }
        }
        // 按动态类型切换布局：3 视频，2 图片列表，1 纯文本
        when (joke?.passageType) {
            // For video the top header and the avatar/follow bar are hidden, and the video area in
            // the comment header is shown instead.
            3 -> {
                mHeaderBinding.rvHost.visibility = View.GONE
                mBinding.llHeader.visibility = View.GONE
                mBinding.llVideoAvatarFollow.visibility = View.GONE
                mHeaderBinding.rlVideo.visibility = View.VISIBLE
                setupVideoView()
            }
            // For images only the top header is hidden. The image list in the comment header is
            // filled.
            2 -> {
                mBinding.llHeader.visibility = View.GONE
                mHeaderBinding.rvHost.visibility = View.VISIBLE
                setupImageList()
            }
            // For plain text both the top header and the image list are hidden.
            1 -> {
                mBinding.llHeader.visibility = View.GONE
                mHeaderBinding.rvHost.visibility = View.GONE
            }
        }
        // The header is added only after all its views and listeners are set up. A passageType
        // other than 1, 2 or 3 keeps the default layout visibility.
        mDynamicCommentAdapter.addHeaderView(view)
    }

    companion object
}
