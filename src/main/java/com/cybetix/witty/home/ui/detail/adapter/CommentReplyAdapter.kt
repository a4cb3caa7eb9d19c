/*
 * Binds comment and reply rows for a list: avatar, verified badge, pick tag, text with an optional
 * tappable reply prefix, like count and state, and a nested picture list whose taps open a
 * full-screen preview. A full bind goes through convert into bindComment. A notify that carries a
 * payload goes through onBindViewHolder into bindPayloads, which refreshes only the like views or
 * reloads the avatar and pictures. The scrolling flag, set by setScrolling, is shared by both
 * paths: while it is true, avatars show the default image and each picture adapter gets it through
 * setPickMode. The binding field holds the row bound last, so bindVerifiedBadge only works after
 * bindComment has assigned it.
 */
package com.cybetix.witty.home.ui.detail.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.databinding.DataBindingUtil
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.NumberFormatter
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.CommentReplyItemBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.list.adapter.ImageAdapter
import com.cybetix.witty.home.ui.list.entity.ImageBean
import com.cybetix.witty.home.ui.list.entity.Joke
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.varunest.sparkbutton.SparkButton

class CommentReplyAdapter(
        data: List<Joke.Comment>?,
        private val mActivity: Activity
) : BaseQuickAdapter<Joke.Comment, BaseViewHolder>(R.layout.component_home_item_comment_reply, data) {

    /**
     * Read at bind time only, so changing it does not touch rows already on screen until they are
     * bound again.
     */
    private var scrolling: Boolean = false

    override fun convert(helper: BaseViewHolder, item: Joke.Comment) {
        bindComment(helper, item)
    }

    /**
     * Every payload-carrying bind is routed here, so partial updates skip the full bindComment
     * work.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        bindPayloads(holder, position, payloads)
    }

    fun bindPayloads(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // No payload means a normal full bind; the two-argument onBindViewHolder leads back to
        // convert for data rows.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Only the first payload is examined, and an unrecognised payload string leaves the row
        // unchanged.
        when (payloads[0]) {
            "payload_joke_list_pick_comment_like_action" -> {
                // Adapter positions count header rows, so the header count is subtracted to index
                // mData; with one header, position 3 reads mData[2].
                val comment = mData[position - headerLayoutCount]
                val likeTv = holder.getView<TextView>(R.id.tv_like)
                val likeIv = holder.getView<SparkButton>(R.id.iv_like)

                // A null thumbNum counts as 0, and a formatted result of "0" is shown as empty
                // text instead of a number.
                likeTv.text = NumberFormatter.format(comment.thumbNum
                        ?: 0).let { if ("0" == it) "" else it }
                likeIv.setChecked("1" == comment.thumbStatus)
                // The animation plays only when the new state is liked, so removing a like just
                // unchecks the button without animating.
                if (likeIv.isChecked) likeIv.playAnimation()
                likeTv.isSelected = "1" == comment.thumbStatus
            }

            "payload_stop_scrolling" -> {
                // Runs only for positions that map inside mData, so header rows and positions past
                // the data are left untouched.
                if (mData.size > (position - headerLayoutCount) && position >= headerLayoutCount) {
                    val avatarIv = holder.getView<ImageView>(R.id.iv_avatar)
                    val comment = mData[position - headerLayoutCount]
                    val user = comment.amuseUser
                    if (user?.avatar.isNullOrEmpty() || scrolling) avatarIv.setImageResource(R.drawable.img_default_avatar)
                    else ImageLoader.getInstance().loadUserAvatar(mContext, user, avatarIv)

                    val recyclerView = holder.getView<RecyclerView>(R.id.rv_comment_picture)
                    // A picture adapter is attached only where bindComment made this list visible,
                    // so a hidden list is skipped and the cast is never tried on it.
                    if (View.VISIBLE == recyclerView.visibility) {
                        val imageAdapter = recyclerView.adapter as ImageAdapter
                        imageAdapter.setPickMode(scrolling)
                        imageAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Reassigned on each bindComment call; bindVerifiedBadge reads it, so it always refers to the
     * row currently being bound.
     */
    private lateinit var binding: CommentReplyItemBinding

    @SuppressLint("SetTextI18n")
    protected fun bindComment(helper: BaseViewHolder, item: Joke.Comment) {
        binding = DataBindingUtil.bind<CommentReplyItemBinding>(helper.itemView) as CommentReplyItemBinding
        binding.comment = item
        bindVerifiedBadge(item.amuseUser)
        // Child clicks registered here are delivered to the adapter's item-child click listener,
        // where the caller tells the views apart by their ids.
        helper.addOnClickListener(R.id.root)
        helper.addOnClickListener(R.id.iv_avatar)
        helper.addOnClickListener(R.id.tv_name)
        helper.addOnClickListener(R.id.ll_like)
        helper.addOnClickListener(R.id.iv_like)
        helper.addOnClickListener(R.id.content)

        // Only a godStatus of exactly "1" shows the pick tag; any other value or null hides it.
        if ("1" == item.godStatus) {
            binding.tvPick.visibility = View.VISIBLE
        } else {
            binding.tvPick.visibility = View.GONE
        }

        val imageRv = helper.getView<RecyclerView>(R.id.rv_comment_picture)
        imageRv.isNestedScrollingEnabled = false
        val user = item.amuseUser
        if (user?.avatar.isNullOrEmpty() || scrolling) binding.ivAvatar.setImageResource(R.drawable.img_default_avatar)
        else ImageLoader.getInstance().loadUserAvatar(mContext, user, binding.ivAvatar)
        val content = item.content
        // Empty or null content hides the text view. Otherwise a reply gets the tappable prefix
        // from buildReplyText, which relies on the content being non-empty here.
        if (content.isNullOrEmpty()) {
            binding.content.visibility = View.GONE
        } else {
            binding.content.visibility = View.VISIBLE
            if (null != item.replyUser) {
                binding.content.text = buildReplyText(item)
            } else {
                binding.content.text = content
            }
        }

        val likeTv = helper.getView<TextView>(R.id.tv_like)
        val likeIv = helper.getView<SparkButton>(R.id.iv_like)
        likeTv.text = NumberFormatter.format(item.thumbNum ?: 0).let { if ("0" == it) "" else it }
        likeIv.setChecked("1" == item.thumbStatus)
        likeTv.isSelected = "1" == item.thumbStatus

        // Each full bind builds a new ImageAdapter and layout manager, so recycled rows never keep
        // a previous comment's pictures.
        if (item.imageList.isEmpty()) {
            binding.rvCommentPicture.visibility = View.GONE
        } else {
            binding.rvCommentPicture.visibility = View.VISIBLE
            // One image fills a single column, two or four use a 2-column grid, any other count a 3-column grid
            when (item.imageList.size) {
                1 -> {
                    val array = ArrayList<ImageBean>()
                    // Every bean is tagged with the type that matches its layout branch, so the
                    // picture adapter can size single, two-column and three-column items
                    // differently.
                    item.imageList.forEach { array.add(ImageBean(it, ImageBean.TYPE_COMMENT_IMAGE_ONE)) }
                    val imageAdapter = ImageAdapter(array)
                    // The single-image layout is the only one that passes true to setOneTimeGif.
                    imageAdapter.setOneTimeGif(true)
                    binding.rvCommentPicture.layoutManager = LinearLayoutManager(mContext)
                    binding.rvCommentPicture.adapter = imageAdapter
                    imageAdapter.setPickMode(scrolling)
                    setImageClickListener(imageAdapter, item.imageList)
                }
                2, 4 -> {
                    val array = ArrayList<ImageBean>()
                    item.imageList.forEach { array.add(ImageBean(it, ImageBean.TYPE_COMMENT_IMAGE_TWO)) }
                    val imageAdapter = ImageAdapter(array)
                    imageAdapter.setOneTimeGif(false)
                    val gridLayoutManager = GridLayoutManager(mContext, 2)
                    binding.rvCommentPicture.layoutManager = gridLayoutManager
                    binding.rvCommentPicture.adapter = imageAdapter
                    imageAdapter.setPickMode(scrolling)
                    setImageClickListener(imageAdapter, item.imageList)
                }
                else -> {
                    val array = ArrayList<ImageBean>()
                    item.imageList.forEach { array.add(ImageBean(it, ImageBean.TYPE_COMMENT_IMAGE_THREE)) }
                    val imageAdapter = ImageAdapter(array)
                    imageAdapter.setOneTimeGif(false)
                    val gridLayoutManager = GridLayoutManager(mContext, 3)
                    binding.rvCommentPicture.layoutManager = gridLayoutManager
                    binding.rvCommentPicture.adapter = imageAdapter
                    imageAdapter.setPickMode(scrolling)
                    setImageClickListener(imageAdapter, item.imageList)
                }
            }
            binding.rvCommentPicture.isNestedScrollingEnabled = false
        }
    }

    /**
     * Each tap rebuilds the preview list from all of this comment's images, so the tapped position
     * is also the preview index; tapping the third of four images starts the preview at index 2.
     */
    private fun setImageClickListener(imageAdapter: ImageAdapter, images: List<Joke.Image>) {
        imageAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val array = ArrayList<ImageInfo>()
                images.forEach {
                    val imageInfo = ImageInfo()
                    imageInfo.setOriginUrl(it.url)
                    imageInfo.setDownloadUrl(it.downloadUrl)
                    imageInfo.setThumbnailUrl(it.thumbnail)
                    imageInfo.setFirstFrameUrl(it.firstFrameUrl)
                    imageInfo.setImageType(it.imageType)
                    array.add(imageInfo)
                }
                ImagePreview.getInstance()
                        .setContext(mActivity)
                        .setIndex(position)
                        .setEnableClickClose(true)
                        .setImageInfoList(array)
                        .setScaleLevel(1, 3, 8)
                        .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                        .setZoomTransitionDuration(300)
                        .setEnableDragClose(true)
                        .setEnableUpDragClose(true)
                        .setShowCloseButton(true)
                        .setEnableClickClose(true)
                        .setShowDownButton(true)
                        .setDownIconResId(R.drawable.icon_download_new)
                        .start()
            }
        }
    }

    /**
     * Only stores the flag. Callers refresh visible rows afterwards, for example with the
     * "payload_stop_scrolling" payload, to load real avatars.
     */
    fun setScrolling(isScrolling: Boolean) {
        this.scrolling = isScrolling
    }

    private fun buildReplyText(comment: Joke.Comment): SpannableStringBuilder {
        val replyName = "@" + comment.replyUser?.nickname!! + ":"
        val replyContent = comment.content!!
        val textColor = ContextCompat.getColor(mContext, R.color.blue_2698ec)
        val selectedTextColor = ContextCompat.getColor(mContext, R.color.white)
        val builder = SpannableStringBuilder("回复" + replyName + replyContent)
        builder.setSpan(object : QMUITouchableSpan(textColor, textColor, selectedTextColor, selectedTextColor) {
            override fun onSpanClick(widget: View?) = Navigator.getInstance().openUserHome(mContext, comment.replyUser!!)
        }, 2, replyName.length + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return builder
    }

    /**
     * A mark of 1 shows the yellow badge and 2 the red one; any other mark or a null user hides
     * the badge view.
     */
    private fun bindVerifiedBadge(user: User?) {
        when (user?.mark) {
            1 -> {
                binding.ivAvatarV.visibility = View.VISIBLE
                ImageLoader.getInstance().loadResource(mContext, R.drawable.ic_v_yellow_normal, binding.ivAvatarV)
            }
            2 -> {
                binding.ivAvatarV.visibility = View.VISIBLE
                ImageLoader.getInstance().loadResource(mContext, R.drawable.ic_v_red_normal, binding.ivAvatarV)
            }
            else -> binding.ivAvatarV.visibility = View.GONE
        }
    }
}
