/*
 * Shows one comment, with its source passage as the list header, and pages its replies beneath it.
 * The user can like the comment or a reply, follow its author, and post replies with optional
 * pictures. On start, setContentLayout reads the intent and initData attaches two presenters and
 * requests the comment. onUserCommentLoaded stores the result, binds the header and asks for reply
 * page 1; load-more asks for the next page, and onMoreCommentsLoaded commits it. A reply runs
 * through CommentDialog, submitReply, an optional Qiniu picture upload, sendReply and finally
 * onCommentAdded. targetUserId is shared state naming whom a reply answers. It is reset to the
 * comment's author after loading and after each successful post.
 */
package com.cybetix.witty.home.ui.message

import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.KeyboardUtils
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.FileHelper
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.LoadMoreFooterView
import com.cybetix.witty.base.widget.button.ButtonCallBack
import com.cybetix.witty.base.widget.button.FollowButton
import com.cybetix.witty.base.widget.dialog.UploadProgressDialog
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.PostDetailBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.detail.CommentDialog
import com.cybetix.witty.home.ui.detail.contract.DetailContract
import com.cybetix.witty.home.ui.detail.presenter.PassageDetailPresenter
import com.cybetix.witty.home.ui.list.adapter.ImageAdapter
import com.cybetix.witty.home.ui.list.entity.ImageBean
import com.cybetix.witty.home.ui.list.entity.Joke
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
import java.io.File

/**
 * 消息回复详情
 *
 * Opened from a comment or like message (operateType 4) through Navigator.openMessageDetail.
 * "key_pid" carries the message's source comment; the comment is loaded with the passage it
 * belongs to, shown as the list header, and its replies are paged below it, 15 at a time.
 * Replies to the comment or to one of its replies are posted from the input bar.
 */
class MessageDetailActivity : BaseAppActivity(), DetailContract.DetailView, UserContract.UserListView {

    private lateinit var binding: PostDetailBinding
    /**
     * These views are looked up lazily, on first use, because the layout is set in
     * setContentLayout rather than at construction.
     */
    private val iconView by lazy { findViewById<ImageView>(R.id.ic_back) }
    private val avatarView by lazy { findViewById<ImageView>(R.id.iv_avatar) }
    private val followButton by lazy { findViewById<FollowButton>(R.id.base_btn) }
    private val hostList by lazy { findViewById<RecyclerView>(R.id.rv_comments) }
    private val contentFrame by lazy { findViewById<FrameLayout>(R.id.fl_comment_area) }
    private val inputHint by lazy { findViewById<TextView>(R.id.tv_to_input) }
    private val likeLayout by lazy { findViewById<View>(R.id.ll_like) }
    private val likeButton by lazy { findViewById<SparkButton>(R.id.iv_like) }
    private lateinit var adapter: MessageDetailAdapter
    /**
     * Inflated on the first bindComment and reused on later binds, so the header is added to the
     * adapter only once.
     */
    private var headerView: View? = null

    private var detailPresenter: PassageDetailPresenter? = null
    private var followPresenter: FollowPresenter? = null

    private var commentDialog: CommentDialog? = null
    private var uploadManager: UploadManager? = null
    private var loadingDialog: UploadProgressDialog? = null
    /**
     * Set by the progress dialog's cancel action or by the first failed picture upload. The upload
     * callbacks and the UploadOptions cancellation signal read it. It is reset at each submit.
     */
    private var cancelUpload = false

    /**
     * Holds the loaded detail that sendReply reads the passage and comment ids from. It stays null
     * until onUserCommentLoaded succeeds.
     */
    private var userComment: UserComment? = null
    /**
     * The comment shown in the header. It may start from the "item_comment" extra and is replaced
     * by the loaded comment. Several listeners do nothing while it is null.
     */
    private var comment: Joke.Comment? = null
    /**
     * 1 text, 2 picture, 3 video: the type of the passage the comment belongs to.
     */
    private var requestType = -1
    private var commentId = ""
    /**
     * The user a new reply answers. Tapping a reply sets it to that reply's author; tapping the
     * header, loading, or a successful post sets it back to the comment's author.
     */
    private var targetUserId = ""
    /**
     * The trimmed text is kept here because sendReply can run later, from an upload callback.
     */
    private var inputText = ""
    /**
     * The last reply page actually shown. Load-more asks for page + 1.
     */
    private var page = 1
    /**
     * The page last requested. It is copied into page only when the data arrives, so a failed
     * request leaves page unchanged and the next load-more asks for the same page again.
     */
    private var pendingPage = 1

    override fun setContentLayout() {
        comment = intent.getSerializableExtra("item_comment") as Joke.Comment?
        requestType = intent.getIntExtra("requestType", -1)
        // A missing "key_pid" becomes an empty id.
        commentId = intent.getStringExtra("key_pid") ?: ""
        binding = DataBindingUtil.setContentView(this, R.layout.component_home_activity_message_details)
    }

    override fun initView() {
        iconView.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_center).text = getString(R.string.homec_message_detail_title)
        hostList.layoutManager = LinearLayoutManager(this)
        adapter = MessageDetailAdapter(null)
        // Load-more fires when 3 items remain below the visible area.
        adapter.setPreLoadNumber(3)
        adapter.setLoadMoreView(LoadMoreFooterView())
        hostList.adapter = adapter
        // Until the comment is loaded there is nothing to follow, like or reply to.
        hideViews(followButton)
        subscribeEvents()
    }

    override fun initData() {
        detailPresenter = PassageDetailPresenter()
        detailPresenter?.attachView(this)
        followPresenter = FollowPresenter()
        followPresenter?.attachView(this)
        // A guest sends an empty user id.
        detailPresenter?.loadCommentDetails(requestType, if (User.isLogin()) User.getUser().userId else "", commentId)
    }

    override fun initListeners() {
        adapter.setOnLoadMoreListener({ loadReplies(page + 1) }, hostList)
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            val reply = adapter.data[position] as Joke.Comment
            when (view.id) {
                R.id.iv_avatar, R.id.tv_name -> reply.amuseUser?.let { Navigator.getInstance().openUserHome(this, it) }
                R.id.ll_like, R.id.iv_like -> if (User.isLogin()) {
                    toggleLike(reply)
                    // The partial payload redraws only the like part of the row. The count and
                    // state were already flipped by toggleLike.
                    adapter.notifyItemChanged(position + adapter.headerLayoutCount, "payload_joke_list_pick_comment_like_action")
                    // The reply's position goes with the request. The response arrives in
                    // onItemDeleted, which only reports failures.
                    detailPresenter?.thumbsUp2Comment(requestType, reply.id ?: "", User.getUser().userId, position)
                } else {
                    Navigator.getInstance().checkLogin()
                }
                R.id.root, R.id.content -> {
                    // A tap on a reply makes its author the one replied to.
                    targetUserId = reply.amuseUser?.userId ?: ""
                    inputHint.text = "回复@${reply.amuseUser?.nickname}"
                    showCommentDialog()
                }
            }
        }
        // Clicks on the comment area land on a listener that does nothing.
        contentFrame.setOnClickListener(EmptyClickListener)
        inputHint.setOnClickListener {
            // The input bar does nothing until a comment is known.
            if (comment != null) showCommentDialog()
        }
        val likeListener = View.OnClickListener {
            val current = comment ?: return@OnClickListener
            if (User.isLogin()) {
                toggleLike(current)
                bindLikeState()
                // The animation plays only when the tap turned the like on.
                if (current.thumbStatus == "1") likeButton.playAnimation()
                // -1 marks the header comment; replies pass their position.
                detailPresenter?.thumbsUp2Comment(requestType, current.id ?: "", User.getUser().userId, -1)
            } else {
                Navigator.getInstance().checkLogin()
            }
        }
        likeButton.setOnClickListener(likeListener)
        likeLayout.setOnClickListener(likeListener)
        followButton.setOnButtonClickListener(object : ButtonCallBack {
            override fun onTap() {
                if (User.isLogin()) {
                    onFollowClick()
                } else {
                    Navigator.getInstance().checkLogin()
                }
            }
        })
        avatarView.setOnClickListener {
            comment?.amuseUser?.let { Navigator.getInstance().openUserHome(this, it) }
        }
    }

    private fun subscribeEvents() {
        // A follow change posted under "change_follow_status" for this comment's author updates
        // the header button. This includes the event this activity posts itself in
        // updateFollowState.
        RxBus.getDefault().subscribe(this, "change_follow_status", object : RxBus.Callback<UserFollow>() {
            override fun onEvent(userFollow: UserFollow) {
                if (userFollow.userId == comment?.amuseUser?.userId) {
                    comment?.amuseUser?.followStatus = userFollow.followStatus
                    updateFollowButton()
                }
            }
        })
    }

    private fun loadReplies(newPage: Int) {
        // No reply request is made until a comment is known. The author id goes with the comment
        // id.
        val current = comment ?: return
        pendingPage = newPage
        detailPresenter?.loadReplyComments(requestType, current.id ?: "", current.amuseUser?.userId ?: "", newPage)
    }

    /**
     * Flips the like state and count locally; a null count stays null.
     */
    private fun toggleLike(target: Joke.Comment) {
        // For example, a liked comment with thumbNum 5 becomes thumbStatus "0" with thumbNum 4; an
        // unliked one with 5 becomes "1" with 6.
        val liked = target.thumbStatus == "1"
        target.thumbStatus = if (liked) "0" else "1"
        target.thumbNum = target.thumbNum?.plus(if (liked) -1 else 1)
    }

    private fun bindLikeState() {
        // A null count is formatted as 0, and a formatted "0" shows as blank text.
        val count = NumberFormatter2.format(comment?.thumbNum ?: 0)
        val tvLike = findViewById<TextView>(R.id.tv_like)
        tvLike.text = if (count == "0") "" else count
        tvLike.isSelected = comment?.thumbStatus == "1"
        likeButton.isChecked = comment?.thumbStatus == "1"
    }

    /**
     * Status 0 shows the follow label; 1 the followed label. The button is hidden on one's own
     * comment.
     */
    private fun updateFollowButton() {
        val user = comment?.amuseUser ?: return
        // The viewer's own comment hides the button.
        if (User.isLogin() && User.getUser().userId == user.userId) {
            hideViews(followButton)
            return
        }
        showViews(followButton)
        // Guests always see the follow label, because the followed label also requires a login.
        if (user.followStatus == 1 && User.isLogin()) {
            followButton.setText(getString(R.string.component_home_attention_already))
            followButton.setFollow(true)
        } else {
            followButton.setText(getString(R.string.component_home_attention_plus))
            followButton.setFollow(false)
        }
    }

    /**
     * Status 0 follows (action 1) and status 1 unfollows (action 2).
     */
    private fun onFollowClick() {
        val user = comment?.amuseUser ?: return
        // Any other status returns before loading is shown, so the tap has no effect.
        when (user.followStatus) {
            0 -> followPresenter?.userFollowAction(User.getUser().userId, user.userId, 1, 0, -1, false)
            1 -> followPresenter?.userFollowAction(User.getUser().userId, user.userId, 2, 1, -1, false)
            else -> return
        }
        // Loading is cleared by updateFollowState, showItemLoading or showNetworkError.
        followButton.setLoading(true)
    }

    /**
     * Fills the toolbar and the list header from the loaded comment and its passage.
     */
    private fun bindComment(loaded: UserComment) {
        val current = loaded.comment
        ImageLoader.getInstance().loadAvatar(this, current.amuseUser, avatarView)
        findViewById<TextView>(R.id.title).text = current.amuseUser?.nickname
        findViewById<TextView>(R.id.subtitle).text = TimeHelper.formatTimeAgo(current.updateTime)
        bindLikeState()
        updateFollowButton()

        // The header is created once through data binding and added as the adapter header; later
        // calls rebind the same view.
        val header = headerView ?: DataBindingUtil.inflate<android.databinding.ViewDataBinding>(
            layoutInflater, R.layout.component_home_message_detail_header, null, false
        ).root.also {
            headerView = it
            adapter.addHeaderView(it)
        }
        // A tap on the header goes back to replying to the comment's author.
        header.setOnClickListener {
            targetUserId = current.amuseUser?.userId ?: ""
            inputHint.text = getString(R.string.homec_reply_hint)
            showCommentDialog()
        }
        ImageLoader.getInstance().loadAvatar(this, current.amuseUser, header.findViewById<ImageView>(R.id.iv_avatar))
        header.findViewById<TextView>(R.id.tv_name).text = current.amuseUser?.nickname
        header.findViewById<TextView>(R.id.tv_time).text = TimeHelper.formatTimeAgo(current.updateTime)
        header.findViewById<TextView>(R.id.tv_host).text = current.content
        // The video area in the header is always hidden for the comment itself.
        hideViews(header.findViewById<View>(R.id.rl_video))
        bindHostImages(header.findViewById(R.id.rv_host), current.imageList)

        val original = header.findViewById<View>(R.id.ll_original)
        val deleteStatus = header.findViewById<LinearLayout>(R.id.ll_delete_status)
        // The original passage counts as gone when deleteStatus is "1" or passageStatus is "2".
        if (loaded.deleteStatus == "1" || loaded.passageStatus == "2") {
            // The original passage is gone; only the notice is shown.
            hideViews(original)
            showViews(deleteStatus)
            header.findViewById<TextView>(R.id.tv_delete_content).text = getString(R.string.homec_passage_deleted)
        } else {
            hideViews(deleteStatus)
            showViews(original)
            bindOriginal(header, loaded)
        }
    }

    /**
     * Type 1 shows text only, type 2 a picture, type 3 a picture with the video icon.
     */
    private fun bindOriginal(header: View, loaded: UserComment) {
        val linkImageLayout = header.findViewById<FrameLayout>(R.id.layout_link_image)
        val linkVideo = header.findViewById<ImageView>(R.id.iv_link_video)
        // Types other than 1, 2 and 3 leave the link image and the video icon as they were.
        when (loaded.type) {
            1 -> hideViews(linkImageLayout, linkVideo)
            2, 3 -> {
                showViews(linkImageLayout)
                if (loaded.type == 3) showViews(linkVideo) else hideViews(linkVideo)
                // For type 3, videoUrl is passed to the image loader as the link preview. A null
                // URL becomes an empty string.
                val image = if (loaded.type == 3) loaded.passage.videoUrl else loaded.passage.imageUrl
                ImageLoader.getInstance().load(this, image ?: "", header.findViewById<ImageView>(R.id.iv_link_image), R.color.random_color2)
            }
        }
        header.findViewById<TextView>(R.id.tv_in_name).text = loaded.passage.amuseUser?.nickname
        // An empty passage text falls back to the original-passage label.
        header.findViewById<TextView>(R.id.tv_link_text).text =
            if (loaded.passage.content.isNullOrEmpty()) getString(R.string.homec_original_passage) else loaded.passage.content
        header.findViewById<View>(R.id.ll_original).setOnClickListener {
            Navigator.getInstance().openDetailById(this, loaded.passage.id, loaded.type)
        }
    }

    /**
     * One image full width, two or four in two columns, otherwise three columns.
     */
    private fun bindHostImages(list: RecyclerView, images: List<Joke.Image>) {
        if (images.isEmpty()) {
            hideViews(list)
            return
        }
        showViews(list)
        // For example, 1 image gives one full-width column with image type 1; 4 images give 2
        // columns with type 2; 5 images give 3 columns with type 3.
        val (columns, imageType) = when (images.size) {
            1 -> Pair(1, 1)
            2, 4 -> Pair(2, 2)
            else -> Pair(3, 3)
        }
        val imageAdapter = ImageAdapter(images.map { ImageBean(it, imageType) }.toMutableList())
        // The one-time GIF flag is set only when there is exactly one image.
        imageAdapter.setOneTimeGif(images.size == 1)
        list.layoutManager = if (columns == 1) LinearLayoutManager(this) else GridLayoutManager(this, columns)
        list.adapter = imageAdapter
        // Nested scrolling is turned off so the image grid inside the header does not scroll on
        // its own.
        list.isNestedScrollingEnabled = false
    }

    private fun showCommentDialog() {
        // The dialog is created once and shown with the current hint. Later calls reuse it with a
        // new hint until onCommentAdded drops it after a successful post.
        if (commentDialog == null) {
            commentDialog = CommentDialog(inputHint.text.toString(), object : CommentDialog.Callback {
                override fun onCommentSubmitted(content: String, picture: List<Uri>) {
                    submitReply(content, picture)
                }

                override fun onPicturePickerOpened() {
                    // The upload token is ready before the pictures go up.
                    detailPresenter?.fetchQiniuToken("sd-cms-passage-img")
                }
            })
            commentDialog?.show(supportFragmentManager, "comment")
        } else {
            commentDialog?.setHint(inputHint.text.toString())
            commentDialog?.showDialog()
        }
    }

    private fun submitReply(content: String, uris: List<Uri>) {
        if (!User.isLogin()) {
            Navigator.getInstance().checkLogin()
            return
        }
        // Text is needed only when no pictures are attached.
        if (uris.isEmpty() && content.trim().isEmpty()) {
            CustomToast(this).setTitle(getString(R.string.component_home_content_can_not_null)).show()
            return
        }
        inputText = content.trim()
        KeyboardUtils.hideSoftInput(this)
        commentDialog?.dismissDialog()
        cancelUpload = false
        // The progress dialog's cancel action stops pending uploads through cancelUpload.
        loadingDialog = UploadProgressDialog(this, View.OnClickListener {
            cancelUpload = true
            loadingDialog?.dismiss()
        })
        loadingDialog?.show()
        if (uris.isEmpty()) {
            // Without pictures, the reply is sent at once with an empty URL list.
            sendReply(ArrayList())
        } else {
            uploadImages(uris)
        }
        MobclickAgent.onEvent(this, "xiangqing_pl_tjpl")
    }

    private fun sendReply(imageUrls: ArrayList<String>) {
        // Nothing is sent until the comment detail has loaded.
        val loaded = userComment ?: return
        detailPresenter?.replyComment(
            requestType, loaded.passage.id ?: "", loaded.comment.id ?: "", User.getUser().userId,
            loaded.passage.amuseUser?.userId ?: "", targetUserId, inputText, imageUrls
        )
    }

    /**
     * The reply is posted once every picture is up. Picture keys look like "u1/comment/img/u1_<ms>_<n>".
     */
    private fun uploadImages(uris: List<Uri>) {
        if (uploadManager == null) {
            // One upload manager is built on first use and reused for later replies.
            uploadManager = UploadManager(
                Configuration.Builder().chunkSize(512 * 1024).putThreshhold(1024 * 1024)
                    .connectTimeout(10).useHttps(true).responseTimeout(20).zone(FixedZone.zone0).build()
            )
        }
        val urls = ArrayList<String>()
        // expected counts only the URIs that resolve to a file path. For example, with 3 URIs and
        // one unresolved, expected is 2, and the reply goes out after the second successful
        // upload.
        var expected = uris.size
        for ((index, uri) in uris.withIndex()) {
            val path = FileHelper.getRealFilePathFromUri(this, uri)
            if (path.isNullOrEmpty()) {
                expected--
                continue
            }
            val userId = User.getUser().userId
            // Keys use the user id, the current milliseconds and the index, so pictures in one
            // batch get different keys.
            val key = userId + File.separator + "comment" + File.separator + "img" + File.separator +
                    userId + "_" + System.currentTimeMillis() + "_" + index
            // The token comes from AppPrefs, which onTokenLoaded fills after the picker opens.
            uploadManager?.put(path, key, AppPrefs.getInstance().qiniuToken, UpCompletionHandler { upKey, info, _ ->
                if (info.isOK) {
                    // URLs are added in completion order, which may differ from the order the
                    // pictures were picked.
                    urls.add(DomainConfig.getImageDomain() + upKey)
                    if (urls.size == expected && !cancelUpload) {
                        sendReply(urls)
                    }
                } else if (!cancelUpload) {
                    cancelUpload = true
                    loadingDialog?.dismiss()
                    CustomToast(this).setTitle("图片上传失败").show()
                }
            }, UploadOptions(null, null, false, null) { cancelUpload })
        }
        // If no URI resolved, the progress dialog closes and no reply is sent.
        if (expected == 0) {
            loadingDialog?.dismiss()
        }
    }

    override fun onUserCommentLoaded(userComment: UserComment) {
        // Any status other than 200 only shows the server message.
        if (userComment.status == HttpState.STATUS_200.state) {
            this.userComment = userComment
            comment = userComment.comment
            targetUserId = comment?.amuseUser?.userId ?: ""
            bindComment(userComment)
            // Replies are loaded only after the comment is known, because loadReplies needs its
            // id.
            loadReplies(1)
        } else {
            CustomToast(this).setTitle(userComment.message).show()
        }
    }

    /**
     * Page 1 replaces the replies and later pages append; fewer than 15 ends load-more.
     */
    override fun onMoreCommentsLoaded(comments: List<Joke.Comment>) {
        // The requested page is committed only once its data arrives.
        page = pendingPage
        if (page == 1) {
            adapter.replaceData(comments)
        } else {
            adapter.addData(comments)
        }
        // Pages hold 15 replies. For example, 15 keeps load-more active, while 9 ends it.
        if (comments.size >= 15) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
    }

    /**
     * The new reply goes to the top of the list, and the reply target goes back to the comment's
     * author.
     */
    override fun onCommentAdded(comment: Joke.Comment) {
        loadingDialog?.dismiss()
        if (comment.status == HttpState.STATUS_200.state) {
            CustomToast(this).setTitle("发布成功").show()
            commentDialog?.clearPictures()
            // Dropping the dialog makes the next reply open a fresh one with no leftover pictures.
            commentDialog = null
            targetUserId = this.comment?.amuseUser?.userId ?: ""
            inputHint.text = getString(R.string.homec_reply_hint)
            // Data index 0 is the first row below the header.
            adapter.addData(0, comment)
            hostList.scrollToPosition(0)
            // The reply count is increased locally; a null count becomes 1.
            this.comment?.replyNum = (this.comment?.replyNum ?: 0) + 1
        } else {
            CustomToast(this).setTitle(comment.message).show()
        }
    }

    /**
     * Result of a like on the comment or a reply; the local state already shows it.
     */
    override fun onItemDeleted(item: Base, position: Int) {
        // Like results arrive here. A failure only shows the message; the local like state is not
        // reverted.
        if (item.status != HttpState.STATUS_200.state) {
            CustomToast(this).setTitle(item.message).show()
        }
    }

    override fun updateFollowState(data: Follow, type: Int, followed: Boolean) {
        followButton.setLoading(false)
        if (data.status == HttpState.STATUS_200.state) {
            comment?.amuseUser?.followStatus = data.followStatus
            updateFollowButton()
            // The new status is broadcast so other screens showing this user update too.
            RxBus.getDefault().post(UserFollow(comment?.amuseUser?.userId ?: "", data.followStatus), "change_follow_status")
        } else {
            CustomToast(this).setTitle(data.message).show()
        }
    }

    /**
     * Both arguments are ignored; the follow button's loading is always cleared.
     */
    override fun showItemLoading(position: Int, show: Boolean) {
        followButton.setLoading(false)
    }

    override fun showNetworkError() {
        super.showNetworkError()
        loadingDialog?.dismiss()
        followButton.setLoading(false)
        // Completing the load-more lets the footer try the same page again.
        adapter.loadMoreComplete()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        commentDialog?.onActivityResult(requestCode, resultCode, data)
        // Reopened once the picker result is in place.
        Handler().postDelayed({ showCommentDialog() }, 200)
    }

    override fun onDestroy() {
        super.onDestroy()
        commentDialog?.dismissDialog()
        commentDialog = null
        // The progress dialog is dismissed only if it is still showing.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        detailPresenter?.detachView()
        followPresenter?.detachView()
    }

    /**
     * These callbacks from the two view contracts do nothing here, apart from onTokenLoaded.
     */
    override fun onJokeLoaded(joke: Joke) {}
    override fun onCommentsLoaded(comments: List<Joke.Comment>) {}
    override fun onCommentUpdated(comment: Joke.Comment, position: Int) {}
    override fun onTokenLoaded(token: QiniuToken) {
        if (token.status == HttpState.STATUS_200.state) {
            // Only a 200 response replaces the stored upload token.
            AppPrefs.getInstance().qiniuToken = token.token
        }
    }
    override fun onItemRemoved(item: Base) {}
    override fun onItemRemovedAt(item: Base, position: Int) {}
    override fun onItemUpdated(item: Base, position: Int) {}
    override fun onItemReported(item: Base, viewType: Int, types: Int, reason: String) {}
    override fun showUserList(items: List<User>, type: Int) {}
    override fun appendUserList(items: List<User>, type: Int) {}
    override fun refreshUserList(data: List<User>, type: Int) {}
    override fun setPageState(type: Int) {}

    /**
     * A click listener that consumes the click and does nothing.
     */
    object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) = Unit
    }

}
