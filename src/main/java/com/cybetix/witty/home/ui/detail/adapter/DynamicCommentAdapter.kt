/*
 * Binds the comment rows of a detail screen through BaseQuickAdapter and data binding: the
 * author's avatar and badge, the text, the like count and state, a "god comment" tag and send
 * button, an image grid, and a preview of the first reply. A full bind goes through convert into
 * bindComment, while payload refreshes go through bindPayloads and redraw only the part named by
 * the first payload string. The private helpers read views through the single shared field
 * mBinding, so it must be rebound to the current row before any helper that uses it runs. The
 * previewEnabled flag is shared by every image adapter this class creates.
 */
package com.cybetix.witty.home.ui.detail.adapter

import android.databinding.DataBindingUtil
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.CommentItemBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.list.adapter.ImageAdapter
import com.cybetix.witty.home.ui.list.entity.ImageBean
import com.cybetix.witty.home.ui.list.entity.Joke
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.varunest.sparkbutton.SparkButton

/**
 * 评论的Adapter
 */
class DynamicCommentAdapter(data: List<Joke.Comment>?) : BaseQuickAdapter<Joke.Comment, BaseViewHolder>(R.layout.component_home_item_comment, data) {

    /**
     * Passed to each ImageAdapter as its pick mode when the adapter is created, and pushed again
     * to visible comment grids when the "payload_stop_scrolling" payload arrives.
     */
    private var previewEnabled: Boolean = false
    /**
     * One binding for the whole adapter, not one per row: it points at whichever row was bound
     * last, which is why each path that uses it binds it first.
     */
    private lateinit var mBinding: CommentItemBinding

    override fun convert(helper: BaseViewHolder, item: Joke.Comment) {
        bindComment(helper, item as Joke.Comment)
    }

    /**
     * Every bind, with or without payloads, is routed through bindPayloads.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        bindPayloads(holder, position, payloads)
    }

    //直接绑定, 局部刷新
    fun bindPayloads(baseViewHolder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // No payload means a full bind, which falls back to the library's two-argument bind and so
        // reaches convert.
        if (payloads.isEmpty()) {
            onBindViewHolder(baseViewHolder, position)
        } else {
            // Only the first payload is checked, and a string that matches no branch changes
            // nothing. Data indexes subtract headerLayoutCount because adapter positions count the
            // header rows.
            if (payloads[0] == "payload_detail_comment_list") {
                val comment = mData[position - headerLayoutCount] as Joke.Comment

                val lableTV = baseViewHolder.getView<TextView>(R.id.tv_like)
                // A formatted count of "0" shows an empty label, and a null thumbNum leaves the
                // text null.
                lableTV.text = if (comment.thumbNum?.let { NumberFormatter2.format(it) } == "0") "" else comment.thumbNum?.let { NumberFormatter2.format(it) };
                val thumbView = baseViewHolder.getView<SparkButton>(R.id.iv_like)
                thumbView.isChecked = comment.thumbStatus == "1"
                lableTV.isSelected = comment.thumbStatus == "1"

            } else if (payloads[0] == "payload_joke_list_pick_comment_like_action") {
                val comment = mData[position - headerLayoutCount] as Joke.Comment

                val lableTV = baseViewHolder.getView<TextView>(R.id.tv_like)
                lableTV.text = if (comment.thumbNum?.let { NumberFormatter2.format(it) } == "0") "" else comment.thumbNum?.let { NumberFormatter2.format(it) };
                val thumbView = baseViewHolder.getView<SparkButton>(R.id.iv_like)
                // 点赞状态下播放动画
                thumbView.isChecked = comment.thumbStatus == "1"
                // The animation plays only when the refreshed state is liked, not when a like is
                // removed.
                if (thumbView.isChecked) {
                    thumbView.playAnimation()
                }
                lableTV.isSelected = comment.thumbStatus == "1"
                // Whether the send button shows depends on thumbStatus, so a like change has to
                // refresh it too.
                bindSendGodButton(baseViewHolder, comment)

            } else if (payloads[0] == "payload_stop_scrolling") {

                // Together with the next check, this keeps the data index inside 0 until size; for
                // example, with one header, position 0 is the header and is skipped.
                if (mData.size > position - headerLayoutCount) {
                    if (position >= headerLayoutCount) {
                        val comment = mData[position - headerLayoutCount] as Joke.Comment

                        //头像
                        ImageLoader.getInstance().loadAvatar(mContext, comment.amuseUser, baseViewHolder.getView(R.id.iv_avatar))

                        //图片列表
                        var recyclerView: RecyclerView = baseViewHolder.getView(R.id.rv_comment_picture)

                        // Only a visible grid was given an ImageAdapter by bindCommentImages, so
                        // the cast depends on this visibility check.
                        if (recyclerView.visibility == View.VISIBLE) {
                            val imageAdapter = recyclerView.adapter as ImageAdapter
                            imageAdapter.setPickMode(previewEnabled)
                            imageAdapter.notifyDataSetChanged()
                        }
                    }
                }

            } else if (payloads[0] == "payload_detail_comment_list_reply") {
                if (mData.size > position - headerLayoutCount) {
                    if (position >= headerLayoutCount) {

                        val comment = mData[position - headerLayoutCount] as Joke.Comment

                        // Rebinds the shared binding to this row first, because bindReplyInfo
                        // writes through mBinding and would otherwise touch whichever row was
                        // bound last.
                        mBinding = DataBindingUtil.bind<CommentItemBinding>(baseViewHolder.itemView)!!
                        //回复信息
                        bindReplyInfo(baseViewHolder, comment)
                    }
                }
            } else if (payloads[0] == "payload_comment_list_send_god") {
                if (mData.size > position - headerLayoutCount) {
                    if (position >= headerLayoutCount) {
                        val comment = mData[position - headerLayoutCount] as Joke.Comment

                        //发送神评
                        bindSendGodButton(baseViewHolder, comment)
                    }
                }
            }
        }
    }

    fun setPreviewEnabled(previewEnabled: Boolean) {
        this.previewEnabled = previewEnabled
    }

    // The list reports its scroll state here; while scrolling, image grids are in pick mode.
    fun setScrolling(isScrolling: Boolean) = setPreviewEnabled(isScrolling)

    /**
     * The rebind must come first, since bindVerifiedBadge, bindReplyInfo and bindCommentImages all
     * read mBinding.
     */
    protected fun bindComment(helper: BaseViewHolder, item: Joke.Comment) {
        mBinding = DataBindingUtil.bind<CommentItemBinding>(helper.itemView)!!
        mBinding.comment = item
        bindVerifiedBadge(item.amuseUser)
        // Registering these ids lets the host's item-child click listener receive taps on the row,
        // avatar, name, like views, reply area, reply count, text and send button.
        helper.addOnClickListener(R.id.root)
        helper.addOnClickListener(R.id.iv_avatar)
        helper.addOnClickListener(R.id.tv_name)
        helper.addOnClickListener(R.id.ll_like)
        helper.addOnClickListener(R.id.iv_like)
        helper.addOnClickListener(R.id.layout_reply_comment)
        helper.addOnClickListener(R.id.reply_num)
        helper.addOnClickListener(R.id.expand_tv)
        helper.addOnClickListener(R.id.tv_send_god)

        //底部回复信息
        bindReplyInfo(helper, item)

        //头像
        ImageLoader.getInstance().loadAvatar(mContext, item.amuseUser, mBinding.ivAvatar)

        //评论内容
        if (item.content.isNullOrEmpty()) {
            // An empty or null content hides the text view entirely rather than leaving a blank
            // line.
            mBinding.expandTv.visibility = View.GONE
        } else {
            mBinding.expandTv.visibility = View.VISIBLE
            mBinding.expandTv.setCloseText(item.content)
        }

        val lableTV = helper.getView<TextView>(R.id.tv_like)
        lableTV.text = if (item.thumbNum?.let { NumberFormatter2.format(it) } == "0") "" else item.thumbNum?.let { NumberFormatter2.format(it) };
        val thumbView = helper.getView<SparkButton>(R.id.iv_like)
        thumbView.isChecked = item.thumbStatus == "1"
        lableTV.isSelected = item.thumbStatus == "1"

        // The pick tag appears only when godStatus is exactly "1"; any other value, null included,
        // hides it.
        if ("1" == item.godStatus) {
            mBinding.tvPick.visibility = View.VISIBLE
        } else {
            mBinding.tvPick.visibility = View.GONE
        }

        //发送神评按钮
        bindSendGodButton(helper, item)

        //图片列表
        bindCommentImages(item)
    }

    //图片信息
    private fun bindReplyImages(comment: Joke.Comment) {
        // Called with the first reply, so this shows that reply's images, always in a three-column
        // grid whatever the count.
        if (comment.imageList.isEmpty()) {
            mBinding.rvCommentPictureReply.setVisibility(View.GONE)
        } else {
            mBinding.rvCommentPictureReply.setVisibility(View.VISIBLE)

            //转换数组
            val dataList = ArrayList<ImageBean>()
            for (image in comment.imageList) {
                dataList.add(ImageBean(image, ImageBean.TYPE_COMMENT_IMAGE_THREE))
            }

            val adapter = ImageAdapter(dataList)
            // The one-time GIF setting is on only for a single comment image and off for every
            // grid.
            adapter.setOneTimeGif(false)

            val layoutManager = GridLayoutManager(mContext, 3)
            mBinding.rvCommentPictureReply.setLayoutManager(layoutManager)
            mBinding.rvCommentPictureReply.setAdapter(adapter)
            adapter.setPickMode(previewEnabled)
            setImageClickListener(adapter, comment.imageList)
            mBinding.rvCommentPictureReply.setNestedScrollingEnabled(false)
        }
    }

    //图片信息
    private fun bindCommentImages(comment: Joke.Comment) {
        if (comment.imageList.isEmpty()) {
            mBinding.rvCommentPicture.setVisibility(View.GONE)
        } else {
            mBinding.rvCommentPicture.setVisibility(View.VISIBLE)

            // The count picks the layout: one image gets a single linear column; two or four get
            // two columns, so four form a 2×2 block; any other count gets three columns, so five
            // fill a row of three and then a row of two.
            when {
                comment.imageList.size == 1 -> {
                    //转换数组
                    val dataList = ArrayList<ImageBean>()
                    for (image in comment.imageList) {
                        dataList.add(ImageBean(image, ImageBean.TYPE_COMMENT_IMAGE_ONE))
                    }
                    val imageAdapter = ImageAdapter(dataList)
                    imageAdapter.setOneTimeGif(true)
                    mBinding.rvCommentPicture.setLayoutManager(LinearLayoutManager(mContext))
                    mBinding.rvCommentPicture.setAdapter(imageAdapter)
                    imageAdapter.setPickMode(previewEnabled)
                    setImageClickListener(imageAdapter, comment.imageList)
                }
                comment.imageList.size == 2 || comment.imageList.size == 4 -> {
                    //转换数组
                    val dataList = ArrayList<ImageBean>()
                    for (image in comment.imageList) {
                        dataList.add(ImageBean(image, ImageBean.TYPE_COMMENT_IMAGE_TWO))
                    }

                    val imageAdapter = ImageAdapter(dataList)
                    imageAdapter.setOneTimeGif(false)

                    val layoutManager = GridLayoutManager(mContext, 2)
                    mBinding.rvCommentPicture.setLayoutManager(layoutManager)
                    mBinding.rvCommentPicture.setAdapter(imageAdapter)
                    imageAdapter.setPickMode(previewEnabled)
                    setImageClickListener(imageAdapter, comment.imageList)
                }
                else -> {
                    //转换数组
                    val dataList = ArrayList<ImageBean>()
                    for (image in comment.imageList) {
                        dataList.add(ImageBean(image, ImageBean.TYPE_COMMENT_IMAGE_THREE))
                    }
                    val adapter = ImageAdapter(dataList)
                    adapter.setOneTimeGif(false)
                    val layoutManager = GridLayoutManager(mContext, 3)
                    mBinding.rvCommentPicture.setLayoutManager(layoutManager)
                    mBinding.rvCommentPicture.setAdapter(adapter)
                    adapter.setPickMode(previewEnabled)
                    setImageClickListener(adapter, comment.imageList)
                }
            }
            // With nested scrolling off, the inner grid does not take scroll gestures from the
            // outer comment list.
            mBinding.rvCommentPicture.setNestedScrollingEnabled(false)
        }
    }

    /**
     * 图片点击监听
     */
    private fun setImageClickListener(imageAdapter: ImageAdapter, images: List<Joke.Image>) {
        // The image list is captured when the row is bound, and each click rebuilds the full
        // ImageInfo list so the preview can swipe through all of them, opening at the tapped index
        // i.
        imageAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val imageInfos = java.util.ArrayList<ImageInfo>()
                for (image in images) {
                    val imageInfo = ImageInfo()
                    imageInfo.setOriginUrl(image.url)
                    imageInfo.setDownloadUrl(image.downloadUrl)
                    imageInfo.setThumbnailUrl(image.thumbnail)
                    imageInfo.setFirstFrameUrl(image.firstFrameUrl)
                    imageInfo.setImageType(image.imageType)
                    imageInfos.add(imageInfo)
                }
                //多图浏览
                ImagePreview.getInstance()
                        .setContext(mContext)
                        .setIndex(i)
                        .setShowDownButton(true)
                        .setImageInfoList(imageInfos)
                        .setScaleLevel(1, 3, 8)
                        .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                        .setZoomTransitionDuration(300)
                        .setEnableClickClose(true)
                        .setEnableDragClose(true)
                        .setEnableUpDragClose(true)
                        .setShowDownButton(true)
                        .setShowIndicator(true)
                        .setDownIconResId(R.drawable.icon_download_new)
                        .start()
            }
        })
    }

    /**
     * Fills the reply count line and the inline preview of the first reply; it writes through
     * mBinding, so callers rebind it first.
     */
    private fun bindReplyInfo(baseViewHolder: BaseViewHolder, comment: Joke.Comment) {
        val textView = baseViewHolder.getView<TextView>(R.id.reply_num)
        // A positive replyNum is formatted into the count string and shows the more icon; zero or
        // less shows the plain reply label.
        if (comment.replyNum > 0) {
            mBinding.ivMsgMore.visibility = View.VISIBLE
            textView.text = String.format(mContext.getString(R.string.component_home_comment_reply), comment.replyNum)
        } else {
            mBinding.ivMsgMore.visibility = View.GONE
            textView.text = mContext.getString(R.string.component_home_reply)
        }

        val replyCommentList: List<Joke.Comment>? = comment.replyCommentList
        // A null or empty reply list hides the whole preview block, and the reply images go with
        // it.
        if (replyCommentList != null && replyCommentList!!.size > 0) {
            mBinding.layoutComment.visibility = View.VISIBLE
            mBinding.tvCommentReply.text = buildReplyText(comment, 0)
            // Applies the default movement method to the reply text view; the nickname span built
            // in buildReplyText takes taps.
            mBinding.tvCommentReply.setMovementMethodDefault()

            //图片信息
            bindReplyImages(replyCommentList[0])
        } else {
            mBinding.layoutComment.visibility = View.GONE
        }
    }

    /**
     * 绑定认证标识
     */
    private fun bindVerifiedBadge(amuseUser: User?) {


        //当前认证身份 1:黄V认证 2:红V认证
        val mark = amuseUser?.mark;
        // Any mark other than 1 or 2, including a null user, hides the badge.
        if (mark == 1) {
            mBinding.ivAvatarV.visibility = View.VISIBLE
            ImageLoader.getInstance().loadResource(mContext, R.drawable.ic_v_yellow_normal, mBinding.ivAvatarV)
        } else if (mark == 2) {
            mBinding.ivAvatarV.visibility = View.VISIBLE
            ImageLoader.getInstance().loadResource(mContext, R.drawable.ic_v_red_normal, mBinding.ivAvatarV)
        } else {
            mBinding.ivAvatarV.visibility = View.GONE
        }
    }

    /**
     * Builds "nickname:content" for the reply at index, and this adapter only passes 0. For
     * nickname "Ann" and content "hi" the text is "Ann:hi", and the touchable span covers 0 to 4,
     * the nickname and colon.
     */
    private fun buildReplyText(comment: Joke.Comment, index: Int): SpannableStringBuilder {
        val replyCommentList = comment.replyCommentList
        if (replyCommentList != null && replyCommentList!!.size > 0) {
            // The first reply must have a user with a nickname, or these !! calls throw. Null
            // content is shown as empty text.
            val reply = replyCommentList[index].amuseUser!!.nickname!! + ":"
            val content = replyCommentList[index].content ?: ""
            val nickColor = ContextCompat.getColor(mContext, R.color.blue_2698ec)
            val bgColor = ContextCompat.getColor(mContext, R.color.gray_f5f5f5)
            val replyStr = reply + content
            val builder = SpannableStringBuilder(replyStr)
            builder.setSpan(object : QMUITouchableSpan(nickColor, nickColor, bgColor, bgColor) {
                override fun onSpanClick(widget: View?) {
                    // The list is read again when the span is tapped, not when it was built, so it
                    // uses the reply data current at click time.
                    Navigator.getInstance().openUserHome(mContext, comment.replyCommentList!![index].amuseUser!!)
                }
            }, 0, reply.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return builder
        } else {
            // An empty or null reply list gives empty text.
            val builder = SpannableStringBuilder("")
            return builder
        }
    }

    //发送神评
    private fun bindSendGodButton(holder: BaseViewHolder, comment: Joke.Comment) {

        // The button shows only when all four conditions hold: the user is logged in, their
        // roleType is 2, this comment is liked, and it is not already a god comment; otherwise it
        // is hidden and disabled.
        val textView = holder.getView<TextView>(R.id.tv_send_god)
        if (User.isLoggedIn() //已登录
                && User.getCurrentUser().roleType == 2
                && comment.thumbStatus == "1" //已点赞
                && comment.godStatus != "1" //非神评
        ) {
            textView.visibility = View.VISIBLE
            // sendGodStatus 0 enables the button and 1 disables it; any other value leaves
            // isEnabled as it was from the view's earlier bind.
            if (comment.sendGodStatus == 0) {
                textView.isEnabled = true
            } else if (comment.sendGodStatus == 1) {
                textView.isEnabled = false
            }
        } else {
            textView.isEnabled = false
            textView.visibility = View.GONE
        }
    }
}
