package com.cybetix.witty.home.ui.detail

import android.view.View
import com.cybetix.witty.base.constant.LoginEnum
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.base.widget.button.ButtonCallBack
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.home.databinding.BaseVideoDetailBinding
import com.cybetix.witty.home.databinding.VideoFeedItemBaseBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter
import com.cybetix.witty.home.ui.list.contract.JokeListContract
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.presenter.PassageListPresenter
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.report.ReportContract
import com.cybetix.witty.home.ui.report.ReportPresenter
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.umeng.analytics.MobclickAgent

class DynamicDetailActivity : BaseAppActivity(),
        RecommendContract.RecommendView,
        DetailContract.DetailView,
        JokeListContract.JokeView,
        ReportContract.ReportView,
        UserContract.UserListView {

    companion object

    private var joke: Joke? = null
    private var detailPresenter: PassageDetailPresenter? = null
    private var reportPresenter: ReportPresenter? = null
    private var loadingDialog: UploadProgressDialog? = null
    private var sourceType: Int = -1
    private var passageId: String = ""



    /**
     * Presenters are created and attached before the first loads, because the loads call them
     * through `?.` and would do nothing while they are still null.
     */
    override fun initPresenters() {
        detailPresenter = PassageDetailPresenter().apply { attachView(this@DynamicDetailActivity) }
        reportPresenter = ReportPresenter().apply { attachView(this@DynamicDetailActivity) }
        userPresenter = FollowPresenter().apply { attachView(this@DynamicDetailActivity) }
        adapter = RecommendReporter().apply { attachView(this@DynamicDetailActivity) }
        listPresenter = PassageListPresenter().apply { attachView(this@DynamicDetailActivity) }
        loadFirstPage()
        requestPassageDetail2()
    }

    private var commentDialog: CommentDialog? = null


    private var emptyView: View? = null

    private var page = 1

    private var commentContent = ""

    private var selectedCommentIndex: Int? = -1
    private var commentPosition = -1
    private var lastReplyContent = ""
    private var isFirstLoad = true

    /**
     * Reloads comments from page 1. The passage detail is only requested when no joke is held yet.
     */
    private fun loadFirstPage() {
        if (joke == null) {
            detailPresenter?.loadPassageDetail(sourceType = sourceType, passageId = passageId)
        }
        // Resets paging so a refresh starts from the first comment page.
        page = 1
        detailPresenter?.loadComments(sourceType = sourceType, passageId = joke?.passageId ?: "", page = page)
    }

    /**
     * Increments `page` before the request, so the first call after loadFirstPage asks for page 2.
     */
    private fun loadNextPage() {
        page++
        detailPresenter?.loadComments(sourceType = sourceType, passageId = joke?.passageId ?: "", page = page)
    }

    /**
     * Does nothing until the joke has an author. When that author is the logged-in user, all three
     * follow buttons are hidden, since a user cannot follow themselves.
     */
    private fun updateFollowButtons2() {
        joke?.amuseUser?.let {
            val hideMySelf =  User.getInstance().userId == joke?.amuseUser?.userId
            if (hideMySelf) {
                hideViews(mBinding.baseBtn)
                hideViews(mBinding.videoBaseBtn)
                hideViews(mHeaderBinding.baseBtn)
            }else{
                showViews(mBinding.baseBtn)
                showViews(mBinding.videoBaseBtn)
                showViews(mHeaderBinding.baseBtn)
            }


        }
    }

    /**
     * A null count is treated as 0. When the formatted count is "0", the header shows the action
     * label instead of a number.
     */
    private fun updateBottomCounts() {


        mHeaderBinding.llBottom.tvRetransmission.text = if(NumberFormatter2.formatNumber(joke?.forwardNum ?:0) =="0") "转发"
        else NumberFormatter2.formatNumber(joke?.forwardNum ?:0)

        mHeaderBinding.llBottom.tvComment.text =  if(NumberFormatter2.formatNumber(joke?.commentNum ?:0) =="0") "评论"
        else NumberFormatter2.formatNumber(joke?.commentNum ?:0)

        mHeaderBinding.llBottom.tvLike.text =  if(NumberFormatter2.formatNumber(joke?.thumbNum ?:0) =="0") "点赞"
        else NumberFormatter2.formatNumber(joke?.thumbNum ?:0)

        // Only a thumbStatus of "1" counts as liked. Null or any other value shows the unliked
        // state.
        mHeaderBinding.llBottom.tvLike.isSelected = joke?.thumbStatus == "1"
        mHeaderBinding.llBottom.ivLike.isChecked = joke?.thumbStatus == "1"
    }

    private var commentCount:Int = 0
    private var forwardCount:Int = 0
    private var commentOffset:Int = 0

    /**
     * Same count rules as the header, but a zero count leaves the text empty instead of showing a
     * label.
     */
    private fun updateLikeAndForward() {



        mBinding.tvLike.text = if(NumberFormatter2.formatNumber(joke?.thumbNum ?:0) =="0") "" else  NumberFormatter2.formatNumber(joke?.thumbNum ?:0)
        mBinding.tvLike.isSelected = joke?.thumbStatus == "1"
        mBinding.ivLike.isChecked = joke?.thumbStatus == "1"
        mBinding.tvRetransmission.text =  if(NumberFormatter2.formatNumber(joke?.forwardNum ?:0) =="0") "" else  NumberFormatter2.formatNumber(joke?.forwardNum ?:0)

    }




    private var isLoading: Boolean = false

    /**
     * Both bindings are lateinit and must be assigned before any update or bind method runs.
     * Reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mHeaderBinding: VideoFeedItemBaseBinding

    private lateinit var mBinding: BaseVideoDetailBinding

    private var userPresenter: FollowPresenter? = null
    private var listPresenter: PassageListPresenter? = null
    private var adapter: RecommendReporter? = null
    private fun bindListeners() {

        // Logged-out users are sent to login, with a login enum that marks the follow button on
        // this page as the origin.
        mBinding.baseBtn.setOnButtonClickListener(object : ButtonCallBack {

            override fun onTap() {
                if (User.isLogin()) {
                    onFollowClick(this@DynamicDetailActivity)
                } else {
                    val dataMap = DataMap()
                    dataMap.objectMap["action_item_login_enum"] =
                        LoginEnum.TYPE_XIANGQINGY_GUANZHU_DLCG.state
                    Navigator.getInstance().checkLoginWithData(dataMap)
                }

            }
        })

        // The video layout's follow button uses the same login check as baseBtn.
        mBinding.videoBaseBtn.setOnButtonClickListener(object : ButtonCallBack {

            override fun onTap() {
                if (User.isLogin()) {
                    onFollowClick(this@DynamicDetailActivity)
                } else {
                    val dataMap = DataMap()
                    dataMap.objectMap["action_item_login_enum"] =
                        LoginEnum.TYPE_XIANGQINGY_GUANZHU_DLCG.state
                    Navigator.getInstance().checkLoginWithData(dataMap)
                }

            }
        })

        mBinding.icVideoBack.setOnClickListener {
            finish()
        }
        mBinding.icBack.setOnClickListener {
            finish()
        }

        // Avatar, nickname and time are filled from the joke held at bind time. If it is still
        // null, the placeholder nickname shows.
        ImageLoader.getInstance().displayAvatar(
            this,
            joke?.amuseUser,
            mBinding.ivAvatar
        )

        // The author is read at tap time, so the tap works once the joke has loaded and is ignored
        // before that.
        mBinding.ivAvatar.setOnClickListener {
            joke?.amuseUser?.let {
                Navigator.getInstance()
                    .openUserHome(this, it)
            }
        }

        ImageLoader.getInstance().displayAvatar(
            this,
            joke?.amuseUser,
            mBinding.ivVideoAvatar
        )

        mBinding.ivVideoAvatar.setOnClickListener {
            joke?.amuseUser?.let {
                Navigator.getInstance()
                    .openUserHome(this, it)
            }
        }

        mBinding.title.text = joke?.amuseUser?.nickname ?: "昵称加载中"
        mBinding.subtitle.text = TimeHelper.formatTimeAgo(joke?.updateTime)


        mBinding.videoTitle.text = joke?.amuseUser?.nickname ?: "昵称加载中"
        mBinding.videoSubtitle.text = TimeHelper.formatTimeAgo(joke?.updateTime)

        // This path calls share before forward; the retransmission views below call forward first.
        mBinding.icShare.setOnClickListener {
            onShareClick(this@DynamicDetailActivity)

            MobclickAgent.onEvent(this@DynamicDetailActivity, "xqysshare")

            onForwardClick(this@DynamicDetailActivity)
        }


        updateLikeAndForward()


        // Swallows taps on the comment area.
        mBinding.commentArea.setOnClickListener { }
        mBinding.inputHint.setOnClickListener {
            onPublishClick(this@DynamicDetailActivity)
            MobclickAgent.onEvent(this@DynamicDetailActivity, "xqypublish")
        }

        mBinding.retransmissionIcon.setOnClickListener {
            onForwardClick(this@DynamicDetailActivity)
            onShareClick(this@DynamicDetailActivity)
            MobclickAgent.onEvent(this@DynamicDetailActivity, "xqyxshare")
        }

        mBinding.retransmissionLayout.setOnClickListener {
            onForwardClick(this@DynamicDetailActivity)
            onShareClick(this@DynamicDetailActivity)
            MobclickAgent.onEvent(this@DynamicDetailActivity, "xqyxshare")
        }
    }







}
