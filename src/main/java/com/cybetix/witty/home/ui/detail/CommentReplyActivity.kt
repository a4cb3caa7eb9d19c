/*
 * Shows one comment with its replies in a sheet that can be dragged down to close, and lets the
 * user like, follow and reply, with or without pictures. The root comment either comes in the
 * intent, so the header is bound at once and replies are requested, or it is absent, so
 * loadCommentDetails is called and onUserCommentLoaded binds the header before loading replies.
 * PassageDetailPresenter, FollowPresenter and RecommendReporter answer through the view callbacks
 * below, many of them empty here, and those callbacks read the shared fields page, targetUserId
 * and comment. A reply with pictures uploads every file with the UploadManager and only sends the
 * reply once each resolvable file is stored; cancelUpload is shared by the upload handlers, the
 * progress dialog and the upload options. Touch events and measured heights decide when
 * TopToBottomFinishLayout may treat a drag as closing the screen.
 */
package com.cybetix.witty.home.ui.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.task.TaskManager
import com.cybetix.witty.base.utils.EmptyViewHelper
import com.cybetix.witty.base.utils.FileHelper
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.TopToBottomFinishLayout
import com.cybetix.witty.base.widget.button.ButtonCallBack
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.CommentReplyBinding
import com.cybetix.witty.home.databinding.BaseLinkVideoBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.detail.adapter.CommentReplyAdapter
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter
import com.cybetix.witty.home.ui.list.adapter.ImageAdapter
import com.cybetix.witty.home.ui.list.entity.ImageBean
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.recommend.RecommendContract
import com.cybetix.witty.home.ui.recommend.RecommendReporter
import com.cybetix.witty.home.ui.user.Follow
import com.cybetix.witty.home.ui.user.contract.UserContract
import com.cybetix.witty.home.ui.user.follow.FollowPresenter
import com.cybetix.witty.home.ui.userhome.UserComment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.umeng.analytics.MobclickAgent
import com.varunest.sparkbutton.SparkButton
import kotlinx.android.synthetic.main.component_home_activity_comment_reply.*
import java.io.File

/**
 * Acts as the view for three presenters at once, so several interface callbacks are empty because
 * this screen never triggers them.
 */
class CommentReplyActivity : BaseAppActivity(), RecommendContract.RecommendView, DetailContract.DetailView, UserContract.UserListView {

    /**
     * Created in initListeners, so it is null during setContentLayout and initView. Every
     * presenter call goes through "?." for that reason.
     */
    private var detailPresenter: PassageDetailPresenter? = null
    private lateinit var binding: CommentReplyBinding
    private lateinit var headerBinding: BaseLinkVideoBinding

    private lateinit var commentAdapter: CommentReplyAdapter
    /**
     * Set only by onUserCommentLoaded. When the screen was opened without a comment, its passage
     * id replaces passageId in reply requests.
     */
    private var userComment: UserComment? = null
    /**
     * The root comment whose replies are listed. Null at start means it must be fetched;
     * onUserCommentLoaded replaces it. Likes and reply counts are changed on it locally and posted
     * back in onDestroy.
     */
    private var comment: Joke.Comment? = null
    /**
     * Built lazily by showCommentDialog and set back to null after each submit, so the next
     * opening builds a fresh dialog with the current hint as its draft.
     */
    private var commentDialog: CommentDialog? = null

    private var uploadManager: UploadManager? = null
    private var loadingDialog: UploadProgressDialog? = null

    /**
     * Reset by each uploadImages run. It is set by the first failed upload or by the progress
     * dialog's button, and it is also polled as the uploads' cancellation signal.
     */
    private var cancelUpload = false
    /**
     * Fixed when the extras are read and never cleared, so even after onUserCommentLoaded fills
     * comment, reply requests keep taking the passage id from userComment.
     */
    private var isNewComment = false

    private var emptyView: View? = null

    private var followPresenter: FollowPresenter? = null
    private var likePresenter: RecommendReporter? = null

    /**
     * Both heights are read by measureLayout 200 ms after listeners are set, and again after each
     * posted reply. Until then both are 0, so they compare equal in touchListener.
     */
    private var parentHeight = 0//父控件高度
    private var childHeight = 0//子控件高度

    /**
     * Filled as uploads complete, so its order follows completion order, not the order the
     * pictures were picked.
     */
    private var uploadedImageUrls = ArrayList<String>()
    private var inputText = ""
    /**
     * The user a new reply is addressed to. It is the root comment's author by default, is
     * switched by tapping a reply row, and is reset after a successful post.
     */
    private var targetUserId = ""
    private var passageId = ""
    private var channelId = ""
    private var passageUserId  =""

    /**
     * Stays -1 when the extra is missing. It is passed unchanged to every presenter call.
     */
    private var requestType = -1
    /**
     * Page 1 means replace and any higher page means append; see onMoreCommentsLoaded.
     */
    private var page = 1

    override fun setContentLayout() {
        // The extras are read first, because initView already needs them.
        readIntentExtras()
        bindLayout()
    }

    override fun initData() {
    }

    /**
     * The comment is read back as a Serializable, and isNewComment is true exactly when no
     * "item_comment" extra was sent.
     */
    private fun readIntentExtras() {
        comment = intent.getSerializableExtra("item_comment") as Joke.Comment?
        channelId = intent.getStringExtra("key_channelId")
        targetUserId = comment?.amuseUser?.userId ?: ""
        requestType = intent.getIntExtra("requestType", -1)
        passageId = intent.getStringExtra("key_pid")
        passageUserId = intent.getStringExtra("key_passageUserId")
        isNewComment = comment == null
    }

    /**
     * The enter animation is set before the layout is bound; binding must come before initView
     * touches any view.
     */
    private fun bindLayout() {
        overridePendingTransition(R.anim.dialog_enter, 0)
        binding = DataBindingUtil.setContentView(this, R.layout.component_home_activity_comment_reply)
    }

    /**
     * The list and its adapter come first, because setupAdapterListeners and initHeaderView both
     * use commentAdapter. Without a root comment the header is built later in onUserCommentLoaded.
     */
    override fun initView() {
        initRecyclerView()
        setupAdapterListeners()
        if (!isNewComment) {
            initHeaderView()
            bindCommentData()
        }
        subscribeRxBus()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        // All three presenters are attached before requestComments, so the first load has a view
        // to answer to.
        detailPresenter = PassageDetailPresenter()
        detailPresenter?.attachView(this)

        followPresenter = FollowPresenter()
        followPresenter?.attachView(this)

        likePresenter = RecommendReporter()
        likePresenter?.attachView(this)

        requestComments()

        // Delayed so the layout has run and the heights are not 0.
        binding.commentReplyRootLayout.postDelayed({ measureLayout() }, 200)

        binding.rvComments.setOnTouchListener(touchListener)
    }

    private fun requestComments() {
        // Page 1 makes onMoreCommentsLoaded replace the adapter data instead of appending to it.
        page = 1
        if (isNewComment) {
            // The response arrives as a UserComment, which reaches onUserCommentLoaded; reply
            // pages are only asked for after that.
            detailPresenter?.loadCommentDetails(requestType, User.getCurrent().userId, passageId)
        } else {
            detailPresenter?.loadReplyComments(requestType, comment?.id ?: "", comment?.amuseUser?.userId ?: "", page)
        }
    }

    private fun loadMoreComments() {
        // Incremented before the request, so onMoreCommentsLoaded sees page > 1 and appends.
        page++
        detailPresenter?.loadReplyComments(requestType, comment?.id ?: "", comment?.amuseUser?.userId ?: "",page)
    }

    /**
     * Binds the root comment's toolbar and header fields and their click handlers. It runs from
     * initView when the comment came in the intent, or from onUserCommentLoaded when it was
     * fetched.
     */
    private fun bindCommentData() {
        bindVipBadge(comment?.amuseUser)
        binding.baseBtn.setOnButtonClickListener(object : ButtonCallBack {
            override fun onTap() {
                if (User.isLoggedIn()) {
                    onFollowClick()
                    // The spinner stays on until updateFollowState turns it off, whatever the result.
                    runOnUiThread { binding.baseBtn.setLoading(true) }
                } else {
                    Navigator.getInstance().checkLogin()
                }
            }
        })

        binding.icBack.setOnClickListener {
            fadeOutWindow()
            finish()
        }

        // The avatar tap assumes comment and its amuseUser are present, as they are once this
        // method has run for an intent or loaded comment.
        ImageLoader.get().loadAvatar(this, comment?.amuseUser, binding.ivAvatar)
        binding.ivAvatar.setOnClickListener {
            Navigator.getInstance().openUserHome(
                this,
                comment?.amuseUser!!
            )
        }

        binding.tvCommentNumber.text = getCommentCountText()

        binding.tvName.text = comment?.amuseUser?.nickname ?: "昵称加载中"
        binding.tvTime.text = TimeHelper.formatTimeAgo(comment?.updateTime)
        binding.tvHost.text = comment?.content

        // Zero likes show an empty label rather than "0".
        binding.tvLike.text = if (NumberFormatter2.format(comment?.thumbNum ?: 0) == "0") ""
        else NumberFormatter2.format(comment?.thumbNum ?: 0)
        binding.tvLike.isSelected = comment?.thumbStatus == "1"
        binding.ivLike.isChecked = comment?.thumbStatus == "1"
        // swallow clicks on the comment area
        binding.flCommentArea.setOnClickListener { }
        binding.tvToInput.setOnClickListener { showCommentDialog() }
        // The like is shown before the server answers: thumbStatus flips between "0" and "1" and
        // thumbNum moves by one, e.g. an unliked count of 5 becomes liked with 6. The request is
        // sent without a position, so onItemDeleted is not tied to this root comment.
        binding.ivLike.setOnClickListener {
            if (User.isLoggedIn()) {
                val active = comment?.thumbStatus == "1"
                comment?.thumbStatus = if (active) "0" else "1"
                comment?.thumbNum = if (active) comment?.thumbNum?.minus(1)!! else comment?.thumbNum?.plus(1)!!
                binding.ivLike.isChecked = !active
                if (!active) {
                    binding.ivLike.playAnimation()
                }
                binding.tvLike.isSelected = !active
                binding.tvLike.text = NumberFormatter2.format(comment?.thumbNum ?: 0)
                detailPresenter?.thumbsUp2Comment(requestType, comment?.id ?: "", User.getCurrent().userId)
                MobclickAgent.onEvent(this@CommentReplyActivity, "xiangqing_pl_dz")
            } else {
                openLogin()
            }
        }

        // The like row runs the same toggle as the icon, so tapping either keeps ivLike, tvLike
        // and the comment fields in step.
        binding.llLike.setOnClickListener {
            if (User.isLoggedIn()) {
                val active = comment?.thumbStatus == "1"
                comment?.thumbStatus = if (active) "0" else "1"
                comment?.thumbNum = if (active) comment?.thumbNum?.minus(1)!! else comment?.thumbNum?.plus(1)!!
                binding.ivLike.isChecked = !active
                if (!active) {
                    binding.ivLike.playAnimation()
                }
                binding.tvLike.isSelected = !active
                binding.tvLike.text = NumberFormatter2.format(comment?.thumbNum ?: 0)
                detailPresenter?.thumbsUp2Comment(requestType, comment?.id ?: "", User.getCurrent().userId)
                MobclickAgent.onEvent(this@CommentReplyActivity, "xiangqing_pl_dz")
            } else {
                openLogin()
            }
        }
    }

    /**
     * Besides building the label, it passes the count to the root layout through setDataSize. A
     * null replyNum counts as 0; a replyNum of 3 gives "3条评论".
     */
    private fun getCommentCountText(): String {
        val count = if (comment?.replyNum == null) 0 else comment?.replyNum!!
        binding.commentReplyRootLayout.setDataSize(count)
        return "${count}条评论"
    }

    /**
     * The adapter starts with no data. setPreLoadNumber(3) makes it ask for the next page through
     * loadMoreComments while three rows are still left, and LoadMoreFooterView is the footer row
     * shown during that load.
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        binding.rvComments.layoutManager = layoutManager
        commentAdapter = CommentReplyAdapter(null, this)
        binding.rvComments.adapter = commentAdapter
        binding.flCommentArea.visibility = View.VISIBLE
        commentAdapter.setOnLoadMoreListener({ loadMoreComments() }, binding.rvComments)
        commentAdapter.setLoadMoreView(LoadMoreFooterView())
        commentAdapter.setPreLoadNumber(3)
    }

    /**
     * Tells the root layout whether a downward drag may close the screen. Returning false leaves
     * the event to the RecyclerView, so scrolling still works.
     */
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(mView: View?, mEvent: MotionEvent?): Boolean {
            // canScrollVertically(1) means more rows lie below. In that case drag-to-close is
            // allowed only when position 0 is fully visible; otherwise it is turned off while no
            // slide is in progress and the two measured heights match.
            if (mView!!.canScrollVertically(1)){
                if ((binding.rvComments.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                    binding.commentReplyRootLayout.setIsSlideToTheTop(true)
                } else {
                    if (!binding.commentReplyRootLayout.isSliding && parentHeight == childHeight) {
                        binding.commentReplyRootLayout.setIsSlideToTheTop(false)
                    }
                }
            } else {
                if (!binding.commentReplyRootLayout.isSliding && parentHeight == childHeight) {
                    binding.commentReplyRootLayout.setIsSlideToTheTop(false)
                }
            }
            return false
        }
    }

    /**
     * When the list plus toolbar is shorter than the root, e.g. 1200 + 150 = 1350 against 1800,
     * the content does not fill the screen and the layout is marked as at the top. Otherwise
     * scrolling is enabled in the layout.
     */
    private fun measureLayout() {
        parentHeight = binding.commentReplyRootLayout.height
        childHeight = binding.rvComments.height + binding.toolbar.height
        LogUtils2.log("isTop--父控件高度：$parentHeight")
        LogUtils2.log("isTop--子控件高度：$childHeight")
        if (parentHeight > childHeight) {
            binding.commentReplyRootLayout.setIsSlideToTheTop(true)
        } else {
            binding.commentReplyRootLayout.setCanScroll(true)
        }
    }

    /**
     * Added in onResume and removed in onPause. While the list moves, the adapter is told it is
     * scrolling; once the list is idle, the visible rows are refreshed with the
     * "payload_stop_scrolling" payload.
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        private var firstVisiblePosition = 0
        private var lastVisiblePosition = 0
        override fun onScrollStateChanged(mRecyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(mRecyclerView, newState)
            val layoutManager = binding.rvComments.layoutManager as LinearLayoutManager
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                commentAdapter.setScrolling(false)
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Position 0 is skipped when visible, as it holds the header once one is added.
                // First 0 and last 6 give the call (1, 7); first 4 and last 9 give (4, 9).
                if (firstVisiblePosition == 0) {
                    commentAdapter.notifyItemRangeChanged(firstVisiblePosition + 1, lastVisiblePosition + 1, "payload_stop_scrolling")
                } else {
                    commentAdapter.notifyItemRangeChanged(firstVisiblePosition, lastVisiblePosition, "payload_stop_scrolling")
                }
            } else {
                commentAdapter.setScrolling(true)
            }
        }
    }

    /**
     * Events tagged "comment_reply" carry an updated User. Every comment by that user, root or
     * reply, gets the new object. The adapter is not notified here, so rows show the change when
     * they are next bound.
     */
    private fun subscribeRxBus() {
        RxBus.getDefault().subscribe(this, "comment_reply", object :
            RxBus.Callback<User>() {
            override fun onEvent(mUser: User) {
                if (mUser.userId == comment?.amuseUser?.userId) {
                    comment?.amuseUser = mUser
                }
                for (i in 0 until commentAdapter.data.size) {
                    if (mUser.userId == commentAdapter.data[i]?.amuseUser?.userId) {
                        commentAdapter.data[i]?.amuseUser = mUser
                    }
                }
            }
        })
    }

    /**
     * Builds the adapter header, so adapter positions are data positions plus headerLayoutCount.
     * Tapping it readdresses the reply to the root author. rlVideo is always hidden; rvHost is
     * shown only when the comment has images.
     */
    private fun initHeaderView() {
        val vHeader = View.inflate(this, R.layout.component_home_reply_comment_header, null)
        headerBinding = DataBindingUtil.bind(vHeader)!!
        vHeader.setOnClickListener {
            targetUserId = comment?.amuseUser?.userId ?: ""
            binding.tvToInput.text = getString(R.string.component_home_say_anything)
            showCommentDialog()
        }
        if (comment?.imageList != null && comment?.imageList!!.size > 0) {
            headerBinding.rlVideo.visibility = View.GONE
            headerBinding.rvHost.visibility = View.VISIBLE
            setupHostImages()
        } else {
            headerBinding.rlVideo.visibility = View.GONE
            headerBinding.rvHost.visibility = View.GONE
        }
        commentAdapter.addHeaderView(vHeader)
    }

    /**
     * Shows the card linking to the post the comment belongs to. Type 1 hides the preview image,
     * type 2 shows it, and type 3 also shows ivLinkVideo; any other type leaves those views as the
     * layout set them. Tapping the card opens the post by id and type.
     */
    private fun bindOriginalComment(userComment: UserComment?) {
        if (userComment != null) {
            headerBinding.llOriginal.visibility = View.VISIBLE
            when (userComment.type) {
                1 -> {
                    headerBinding.layoutLinkImage.visibility = View.GONE
                    headerBinding.ivLinkVideo.visibility = View.GONE
                }
                2 -> {
                    headerBinding.layoutLinkImage.visibility = View.VISIBLE
                    headerBinding.ivLinkVideo.visibility = View.GONE
                    ImageLoader.get()
                        .load(
                            this@CommentReplyActivity,
                            userComment.passage.videoUrl!!,
                            headerBinding.ivLinkImage,
                            R.color.pick_comment_background
                        )
                }
                3 -> {
                    headerBinding.layoutLinkImage.visibility = View.VISIBLE
                    headerBinding.ivLinkVideo.visibility = View.VISIBLE
                    ImageLoader.get()
                        .load(
                            this@CommentReplyActivity,
                            userComment.passage.videoUrl!!,
                            headerBinding.ivLinkImage,
                            R.color.pick_comment_background
                        )
                }
            }
            headerBinding.tvInName.text = userComment.comment.amuseUser?.nickname
            headerBinding.tvLinkText.text = userComment.passage.content ?: "原贴"
            headerBinding.llOriginal.setOnClickListener {
                Navigator.getInstance().openDetailById(
                    this@CommentReplyActivity,
                    userComment.passage.id,
                    userComment.type
                )
            }
        } else {
            headerBinding.llOriginal.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupAdapterListeners() {
        // Closing by drag fades the window before finish, the same as the back icon.
        binding.commentReplyRootLayout.setOnFinishListener(object :
            TopToBottomFinishLayout.OnFinishListener {
            override fun onFinish() {
                fadeOutWindow()
                finish()
            }
        })
        // The position given here is a data index. Any view lookup or notify call must add
        // headerLayoutCount, e.g. with one header, reply 2 is adapter row 3.
        commentAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.iv_avatar, R.id.tv_name -> Navigator.getInstance().openUserHome(this@CommentReplyActivity, commentAdapter.data[position].amuseUser!!)
                    R.id.ll_like, R.id.iv_like -> if (User.isLoggedIn()) {
                        val ivPick =
                            commentAdapter.getViewByPosition(position + commentAdapter.headerLayoutCount, R.id.iv_like) as SparkButton
                        val active = commentAdapter.data[position].thumbStatus == "1"
                        commentAdapter.data[position].thumbStatus = if (active) "0" else "1"
                        // A null thumbNum is left null; only a present count moves by one.
                        commentAdapter.data[position].thumbNum?.plus(if (active) -1 else 1)?.let { commentAdapter.data[position].thumbNum = it }
                        ivPick.setChecked(!active)
                        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, "payload_joke_list_pick_comment_like_action")
                        // Position goes along so onItemDeleted can find the same reply.
                        detailPresenter?.thumbsUp2Comment(requestType, commentAdapter.data[position].id ?: "", User.getCurrent().userId, position)
                        MobclickAgent.onEvent(this@CommentReplyActivity, "xiangqing_pl_dz")
                    } else {
                        openLogin()
                    }
                    // Tapping a reply row addresses the next reply to its author and puts "回复@"
                    // plus the nickname into the input hint, which the dialog then takes.
                    R.id.root, R.id.content -> {
                        targetUserId = commentAdapter.data[position].amuseUser?.userId ?: ""
                        val nickName = commentAdapter.data[position].amuseUser?.nickname
                        binding.tvToInput.text = "回复@$nickName"
                        showCommentDialog()
                    }
                }
            }
    }

    /**
     * The first opening builds the dialog and adds it as a fragment. Later openings reuse it, only
     * refreshing the hint and showing it again.
     */
    private fun showCommentDialog() {
        if (commentDialog == null) {
            createCommentDialog()
            commentDialog?.show(supportFragmentManager, "comment")
        } else {
            commentDialog?.hint = binding.tvToInput.text.toString()
            commentDialog?.showDialog()
        }
    }

    /**
     * The callback only acts for a logged-in user. It stores the text, hides the keyboard, drops
     * the dialog reference and shows the progress dialog before choosing between upload and direct
     * send.
     */
    private fun createCommentDialog() {
        val draft = binding.tvToInput.text.toString()
        commentDialog = CommentDialog(draft, object : CommentDialog.Callback {
            override fun onCommentSubmitted(inputText: String, uris: List<Uri>) {
                if (User.isLoggedIn()) {
                    this@CommentReplyActivity.inputText = inputText
                    KeyboardUtils.hideSoftInput(this@CommentReplyActivity)
                    commentDialog = null
                    showSubmitDialog(uris)
                    if (uris.isNotEmpty()) {
                        if (uploadManager == null) {
                            initUploadManager()
                        }
                        uploadImages(uris)
                    } else {
                        // Only replies without pictures need text; a reply with pictures may have
                        // empty text.
                        if (this@CommentReplyActivity.inputText.trim().isEmpty()) {
                            CustomToast(this@CommentReplyActivity).setTitle(getString(R.string.component_home_content_can_not_null)).show()
                            return
                        }
                        // A fetched comment takes its passage id from userComment; one from the
                        // intent uses the "key_pid" extra.
                        if (isNewComment) {
                            detailPresenter?.replyComment(requestType, "${userComment?.passage?.id}", comment?.id!!, User.getCurrent().userId,passageUserId,  targetUserId, inputText.trim())
                        } else {
                            detailPresenter?.replyComment(requestType, passageId, comment?.id!!, User.getCurrent().userId,passageUserId, targetUserId, inputText.trim())
                        }
                    }
                    MobclickAgent.onEvent(this@CommentReplyActivity, "xiangqing_pl_tjpl")
                } else {
                    Navigator.getInstance().checkLogin()
                }
            }

            // Opening the picker fetches an upload token for a fixed scope name; onTokenLoaded
            // stores it in AppPrefs, where uploadImages reads it.
            override fun onPicturePickerOpened() {
                detailPresenter?.fetchQiniuToken("sd-cms-passage-img")
            }
        })
        commentDialog?.hint = binding.tvToInput.text.toString()
    }

    /**
     * Starts one upload per picked picture. Pictures whose file path cannot be resolved are
     * dropped from total: three pictures with one unresolvable need two successes before the reply
     * is sent. If no path resolves, total is 0 and no reply request is made.
     */
    private fun uploadImages(uris: List<Uri>) {
        uploadedImageUrls.clear()
        cancelUpload = false
        var total = uris.size
        for (uri in uris) {
            val path = FileHelper.getRealFilePathFromUri(this, uri)
            if (path.isNullOrEmpty()) { total--; continue }

            // Each key is buildUploadKey plus "_" and the picture's index, so pictures started in
            // the same millisecond still get distinct keys.
            uploadManager?.put(
                path,
                buildUploadKey() + "_" + uris.indexOf(uri),
                AppPrefs.getInstance().getQiniuToken(),
                UpCompletionHandler { key, info, _ ->
                    if (info.isOK) {
                        // The public address is the image domain followed by the stored key.
                        uploadedImageUrls.add(DomainConfig.getImageDomain() + key)
                        // The reply goes out on the upload that brings the count to total, and
                        // only if nothing cancelled the batch.
                        if (uploadedImageUrls.size == total && !cancelUpload) {
                            loadingDialog?.setContent(getString(R.string.component_home_submitting))
                            detailPresenter?.replyComment(
                                requestType,
                                if (isNewComment) "${userComment?.passage?.id}" else passageId,
                                comment?.id!!,
                                User.getCurrent().userId,
                                passageUserId,
                                targetUserId,
                                inputText,
                                uploadedImageUrls
                            )
                        }
                    } else if (!cancelUpload) {
                        cancelUpload = true
                        loadingDialog?.dismiss()
                        loadingDialog = null
                        CustomToast(this@CommentReplyActivity).setTitle(info.error ?: "").show()
                    }
                },
                UploadOptions(null, null, false, null) { cancelUpload }
            )
        }
    }

    /**
     * Example: user "u1" at millisecond 1700000000000 gives "u1/comment/img/u1_1700000000000";
     * uploadImages appends each picture's index, as several go up within one millisecond.
     */
    private fun buildUploadKey(): String {
        return User.getCurrent().userId + File.separator + "comment" + File.separator + "img" +
                File.separator + User.getCurrent().userId + "_" + System.currentTimeMillis()
    }

    /**
     * Built once on first use with pictures and then reused. Files above 1 MiB go up in 512 KiB
     * chunks over HTTPS, with 10 s connect and 20 s response timeouts, to zone0.
     */
    private fun initUploadManager() {
        val config = Configuration.Builder()
            .chunkSize(512 * 1024)
            .putThreshhold(1024 * 1024)
            .connectTimeout(10)
            .useHttps(true)
            .responseTimeout(20)
            .zone(FixedZone.zone0)
            .build()

        uploadManager = UploadManager(config)
    }

    /**
     * Without pictures, the button only closes the dialog. With pictures, it also sets
     * cancelUpload, which stops running uploads and keeps the success branch from sending the
     * reply.
     */
    private fun showSubmitDialog(list: List<Uri>) {
        loadingDialog = if (list.isEmpty()) {
            UploadProgressDialog(this, getString(R.string.component_home_submitting), View.OnClickListener {
                loadingDialog?.dismiss()
                loadingDialog = null
            })
        } else {
            UploadProgressDialog(this, View.OnClickListener {
                cancelUpload = true
                loadingDialog?.dismiss()
                loadingDialog = null
            })
        }
        loadingDialog?.show()
    }

    private fun openLogin() {
        Navigator.getInstance().checkLogin()
    }

    /**
     * Setting the window alpha to 0 hides the screen at once, before the exit animation runs.
     */
    private fun fadeOutWindow() {
        val window = window
        val attrs = window.attributes
        attrs.alpha = 0.0f
        window.attributes = attrs
    }

    /**
     * Also fades and sets the exit animation here, so every way of closing ends the same way,
     * including those that already faded the window.
     */
    override fun finish() {
        super.finish()
        fadeOutWindow()
        overridePendingTransition(0, R.anim.dialog_exit)
    }

    /**
     * Hands the picker result to the dialog if one exists. The dialog is shown again 200 ms later;
     * showCommentDialog builds a new one if the reference is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        commentDialog?.onPictureResult(requestCode, resultCode, data)
        Handler().postDelayed({ showCommentDialog() }, 200)
    }

    /**
     * onActivityResult runs before onResume, so a dialog coming back from the picker is dismissed
     * here and shown again by the delayed post above.
     */
    override fun onResume() {
        super.onResume()
        binding.rvComments.addOnScrollListener(scrollListener)
        updateFollowButton()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (commentDialog != null) {
            commentDialog?.dismissDialog()
        }
    }

    protected override fun onPause() {
        super.onPause()
        binding.rvComments.removeOnScrollListener(scrollListener)
    }

    /**
     * Posts the root comment, with its local like and reply changes, under
     * "change_list_state_of_detail_comment" so other screens can update. It is posted even when it
     * is null.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (commentDialog != null) {
            commentDialog?.dismissDialog()
            commentDialog = null
        }
        RxBus.getDefault().post(comment, "change_list_state_of_detail_comment")
        likePresenter?.detachView()
        detailPresenter?.detachView()
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * The result of a reply like sent with a position. On success the like is reported through
     * likeCommentAt and the like-comment task is marked finished; otherwise the server message is
     * shown.
     */
    override fun onItemDeleted(base: Base, position: Int) {
        if (base.status == HttpState.STATUS_200.state) {
            likeCommentAt(position)
            TaskManager.getInstance().taskReporter().finishTask(TaskManager.likeCommentTask)
        } else {
            CustomToast(this).setTitle(base.message).show()
        }
    }

    /**
     * Pages after the first are appended. Page 1 replaces the list and scrolls to the top. An
     * empty first page opens the comment dialog and inserts an empty view as header index 1, right
     * after the comment header.
     */
    override fun onMoreCommentsLoaded(commentList: List<Joke.Comment>) {
        if (page != 1) {
            commentAdapter.addData(commentList)
        } else {
            if (commentList.isEmpty()) {
                showCommentDialog()
                emptyView = EmptyViewHelper.get().createEmptyView(
                    this,
                    getString(R.string.empty_have_not_reply),
                    R.drawable.img_follow_empty,
                    resources.getDimensionPixelSize(R.dimen.space_40),
                    resources.getDimensionPixelSize(R.dimen.space_40)
                )
                commentAdapter.addHeaderView(emptyView, 1)
            }
            val layoutManager = binding.rvComments.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(0, 0)
            layoutManager.isSmoothScrollbarEnabled = true
            commentAdapter.replaceData(commentList)
        }
        // A page of 15 or more keeps load-more active; fewer, e.g. 14, ends paging.
        if (commentList.isNotEmpty() && commentList.size >= 15) {
            commentAdapter.loadMoreComplete()
        } else {
            commentAdapter.loadMoreEnd()
        }
    }

    /**
     * The parameter is the new reply, while this.comment is the root. On success the reply goes to
     * the top of the list and into the root's replyCommentList, replyNum grows by one, and the
     * empty view is removed. Heights are measured again because the list grew.
     */
    override fun onCommentAdded(comment: Joke.Comment) {
        loadingDialog?.dismiss()
        if (comment.status == HttpState.STATUS_200.state) {
            CustomToast(this).setTitle("发布成功").show()
            commentDialog?.clearPictures()
            TaskManager.getInstance().taskReporter().finishTask(TaskManager.publishCommentTask)
            targetUserId = this.comment?.amuseUser?.userId ?: ""
            binding.tvToInput.text = getString(R.string.component_home_say_anything)
            if (emptyView != null) {
                commentAdapter.removeHeaderView(emptyView)
                emptyView = null
            }
            commentAdapter.addData(0, comment)
            binding.rvComments.scrollToPosition(0)
            if (this.comment?.replyCommentList == null) {
                this.comment?.replyCommentList = ArrayList()
            }
            this.comment?.replyCommentList?.add(comment)
            this.comment?.replyNum = (this.comment?.replyNum ?: 0) + 1
            binding.tvCommentNumber.text = getCommentCountText()
            measureLayout()
        } else {
            CustomToast(this).setTitle(comment.message).show()
        }
    }

    /**
     * Always clears the spinner set on tap. Only a successful answer changes followStatus and the
     * button.
     */
    override fun updateFollowState(follow: Follow, position: Int, refresh: Boolean) {
        binding.baseBtn.setLoading(false)
        if (follow.status == HttpState.STATUS_200.state) {
            comment?.amuseUser?.followStatus = follow.followStatus
            updateFollowButton()
        } else {
            CustomToast(this).setTitle(follow.message).show()
        }
    }

    /**
     * Completes the flow started by loadCommentDetails. The fetched comment becomes the root, the
     * header and toolbar are bound as initView would have done, and the first reply page is
     * requested. page is 1 here, set by requestComments.
     */
    override fun onUserCommentLoaded(userComment: UserComment) {
        if (userComment.status == HttpState.STATUS_200.state) {
            this.userComment = userComment
            comment = userComment.comment
            targetUserId = comment?.amuseUser?.userId ?: ""
            bindCommentData()
            updateFollowButton()
            initHeaderView()
            bindOriginalComment(userComment)
            detailPresenter?.loadReplyComments(requestType, comment?.id ?: "", comment?.amuseUser?.userId ?: "", page)
        } else {
            CustomToast(this).setTitle(userComment.message).show()
        }
    }

    override fun onResult(base: Base) {}

    override fun onItemReported(base: Base, channelId: Int, reportAction: Int, thumbStatus: String) {}

    override fun onCommentUpdated(comment: Joke.Comment, position: Int) {}

    override fun onJokeLoaded(joke: Joke) {}

    override fun onCommentsLoaded(comments: List<Joke.Comment>) {}

    // The picker asked for the token; the uploads read it from AppPrefs.
    override fun onTokenLoaded(tokenBean: QiniuToken) {
        if (tokenBean.status == HttpState.STATUS_200.state) {
            AppPrefs.getInstance().setQiniuToken(tokenBean.token)
        }
    }

    override fun onItemRemoved(base: Base) {}

    override fun onItemRemovedAt(base: Base, position: Int) {}

    override fun onItemUpdated(base: Base, requestId: Int) {}
    override fun showItemLoading(requestId: Int, state: Boolean) {}
    override fun setPageState(pageLayoutState: Int) {}
    override fun showUserList(userFollowList: List<User>, page: Int) {}
    override fun appendUserList(userFansList: List<User>, page: Int) {}
    override fun refreshUserList(userBlackList: List<User>, page: Int) {}

    /**
     * Builds the grid of the root comment's images inside the header. The ImageBean type chosen
     * for each size sets how each cell is drawn.
     */
    private fun setupHostImages() {
        val imageList = comment?.imageList!!
        if (imageList.isEmpty()) {
            hideViews(headerBinding.rvHost)
        } else {
            showViews(headerBinding.rvHost)
            // one image full width, two or four images in two columns, otherwise three columns
            when (imageList.size) {
                1 -> {
                    val mDataList = ArrayList<ImageBean>()
                    for (image in imageList) {
                        mDataList.add(ImageBean(image, ImageBean.TYPE_IMAGE_ONE))
                    }
                    val adapter = ImageAdapter(mDataList)
                    // Only the single-image layout turns on setOneTimeGif.
                    adapter.setOneTimeGif(true)
                    headerBinding.rvHost.layoutManager = LinearLayoutManager(this)
                    headerBinding.rvHost.adapter = adapter
                    setupImageClick(adapter)
                }
                2, 4 -> {
                    val mDataList = ArrayList<ImageBean>()
                    for (image in imageList) {
                        mDataList.add(ImageBean(image, ImageBean.TYPE_IMAGE_TWO))
                    }
                    val adapter = ImageAdapter(mDataList)
                    adapter.setOneTimeGif(false)
                    val gridLayoutManager = GridLayoutManager(this, 2)
                    headerBinding.rvHost.layoutManager = gridLayoutManager
                    headerBinding.rvHost.adapter = adapter
                    setupImageClick(adapter)
                }
                else -> {
                    val mDataList = ArrayList<ImageBean>()
                    for (image in imageList) {
                        mDataList.add(ImageBean(image, ImageBean.TYPE_IMAGE_THREE))
                    }
                    val adapter = ImageAdapter(mDataList)
                    adapter.setOneTimeGif(false)
                    val gridLayoutManager = GridLayoutManager(this, 3)
                    headerBinding.rvHost.layoutManager = gridLayoutManager
                    headerBinding.rvHost.adapter = adapter
                    setupImageClick(adapter)
                }
            }
            // Nested scrolling is off so the inner grid does not take scroll gestures from the
            // outer list.
            headerBinding.rvHost.isNestedScrollingEnabled = false
        }
    }

    /**
     * The preview gets every image of the root comment and opens at the tapped index, so the user
     * can swipe through the rest.
     */
    private fun setupImageClick(adapter: ImageAdapter) {
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val imagesInfo = ArrayList<ImageInfo>()
                for (dInfo in comment?.imageList!!) {
                    val info = ImageInfo()
                    info.originUrl = dInfo.url
                    info.downloadUrl = dInfo.downloadUrl
                    info.thumbnailUrl = dInfo.thumbnail
                    info.firstFrameUrl = dInfo.firstFrameUrl
                    info.imageType = dInfo.imageType
                    imagesInfo.add(info)
                }

                ImagePreview.getInstance().setContext(this@CommentReplyActivity)
                    .setIndex(position)
                    .setEnableClickClose(true)
                    .setImageInfoList(imagesInfo)
                    .setScaleLevel(1, 3, 8)
                    .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                    .setZoomTransitionDuration(300)
                    .setEnableDragClose(true)
                    .setShowIndicator(true)
                    .setShowDownButton(true)
                    .setEnableClickClose(true)
                    .setShowCloseButton(true)
                    .setDownIconResId(R.drawable.icon_download_new)
                    .start()
            }
        })
    }

    /**
     * A followStatus of 0 shows the follow label even when logged out. A status of 1 shows the
     * followed state only when logged in. The button is hidden only when the logged-in user wrote
     * the root comment.
     */
    private fun updateFollowButton() {
        if (comment?.amuseUser?.followStatus == 0) {
            binding.baseBtn.setText(getString(R.string.component_home_attention_plus))
            binding.baseBtn.setFollow(false)
        }

        if (User.isLoggedIn()) {
            if (comment?.amuseUser?.followStatus == 1) {
                binding.baseBtn.setText(getString(R.string.component_home_attention_already))
                binding.baseBtn.setFollow(true)
            }

            if (User.getCurrent().userId == comment?.amuseUser?.userId) {
                binding.baseBtn.visibility = View.GONE
            } else {
                binding.baseBtn.visibility = View.VISIBLE
            }
        } else {
            binding.baseBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Status 0 sends action 1 and status 1 sends action 2, each with the current status. Any other
     * status sends nothing.
     */
    private fun onFollowClick() {
        when (comment?.amuseUser?.followStatus) {
            0 -> {
                followPresenter?.userFollowAction(
                    User.getCurrent().userId,
                    comment?.amuseUser?.userId ?: "",
                    1,
                    comment?.amuseUser?.followStatus!!)
                MobclickAgent.onEvent(this@CommentReplyActivity, "guanzhu")
            }
            1 -> {
                followPresenter?.userFollowAction(
                    User.getCurrent().userId,
                    comment?.amuseUser?.userId ?: "",
                    2,
                    comment?.amuseUser?.followStatus!!)
                MobclickAgent.onEvent(this@CommentReplyActivity, "quxiaoguanzhu")
            }
        }
    }

    /**
     * Badge by user mark: 1 loads the yellow drawable, 2 the red one, and anything else, including
     * a null user, hides the badge.
     */
    private fun bindVipBadge(user: User?) {
        when (user?.mark) {
            1 -> {
                showViews(iv_avatar_v)
                ImageLoader.get().loadResource(this@CommentReplyActivity, R.drawable.ic_v_yellow_normal, iv_avatar_v)
            }
            2 -> {
                showViews(iv_avatar_v)
                ImageLoader.get().loadResource(this@CommentReplyActivity, R.drawable.ic_v_red_normal, iv_avatar_v)
            }
            else -> {
                hideViews(iv_avatar_v)
            }
        }
    }

    /**
     * Called after a successful like request. The toggle has already run, so a report is sent only
     * when the reply is now liked; unliking reports nothing. It uses the channelId from the
     * intent.
     */
    private fun likeCommentAt(position: Int) {
        if (commentAdapter.data[position].thumbStatus == "1") {
            likePresenter?.reportRecommend(commentAdapter.data[position].id ?:
            "", channelId, "$requestType", "commentLike", "")
        }
    }

    companion object

}
