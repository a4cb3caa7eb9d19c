/*
 * Binds rows of a user's comment list: each item is cast to UserComment, and convert hands it to
 * bindComment. bindComment fills in the commenter's avatar, badge, name and time, the comment text
 * and attached images, and a preview of the post the comment was made on. Attached images go into
 * a nested RecyclerView whose adapter and column count bindImages picks from the image count, and
 * tapping an image opens a full-screen preview through previewImages. The id set by setUserId
 * decides whether each row shows its delete control, and taps on the avatar, name, delete and
 * original-post views reach the base adapter's child-click listener.
 */
package com.cybetix.witty.home.ui.userhome.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.base.widget.ExpandTextView
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo
import com.cybetix.witty.home.R
import com.cybetix.witty.home.ui.list.adapter.ImageAdapter
import com.cybetix.witty.home.ui.list.entity.ImageBean
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.userhome.UserComment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundLinearLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class MyCommentAdapter(data: List<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.component_home_item_my_comment, data) {
    /**
     * Passed to the pick mode of every nested ImageAdapter; nothing in this class sets it to
     * anything but false.
     */
    private var isSelfComment = false
    /**
     * Compared with each comment author's id to decide whether the delete control is shown.
     */
    private var userId = ""

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Every item must be a UserComment despite the Any type parameter, or this cast throws
        // ClassCastException.
        bindComment(holder, item as UserComment)
    }

    /**
     * Does not call any notify method, so rows that are already bound keep their old delete
     * visibility until the caller refreshes the adapter.
     */
    fun setUserId(userId: String) {
        this.userId = userId
    }

    protected fun bindComment(helper: BaseViewHolder, item: UserComment) {
        // Registering these ids sends taps on these views to the base adapter's child-click
        // listener, which is where they are handled.
        helper.addOnClickListener(R.id.iv_avatar)
        helper.addOnClickListener(R.id.tv_name)
        helper.addOnClickListener(R.id.layout_delete)
        helper.addOnClickListener(R.id.ll_original)
        val contentTv = helper.getView<ExpandTextView>(R.id.expand_tv)
        val originalTvContainer = helper.getView<RoundLinearLayout>(R.id.ll_original)
        val deleteStatusLayout = helper.getView<LinearLayout>(R.id.ll_delete_status)
        val layoutImage = helper.getView<FrameLayout>(R.id.layout_link_image)
        val ivImage = helper.getView<QMUIRadiusImageView>(R.id.iv_link_image)
        val ivPlay = helper.getView<ImageView>(R.id.iv_link_video)
        val layoutDelete = helper.getView<FrameLayout>(R.id.layout_delete)
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        val ivGodCommentTag = helper.getView<ImageView>(R.id.iv_god_comment_tag)
        bindAvatarBadge(helper, item.comment.amuseUser)
        // The delete control shows only when the viewer's id equals the commenter's id; a null
        // author or author id never matches, because userId is non-null.
        if (userId == item.comment.amuseUser?.userId) {
            layoutDelete.visibility = View.VISIBLE
        } else {
            layoutDelete.visibility = View.GONE
        }
        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
        ImageLoader.instance().loadAvatar(mContext, item.comment.amuseUser, ivAvatar)
        helper.setText(R.id.tv_name, item.comment.amuseUser?.nickname)
        helper.setText(R.id.tv_in_name, item.passage.amuseUser?.nickname)
        helper.setText(R.id.tv_time, TimeHelper.formatTimeAgo(item.comment.updateTime))
        val linkText = helper.getView<TextView>(R.id.tv_link_text)
        // A deleteStatus of 1 replaces the post text with a fixed notice; otherwise the post
        // content is shown, with fallback text when the content is null.
        if (item.deleteStatus.toInt() == 1) {
            linkText.text = "原帖已被删除"
        } else {
            val textContent = item.passage.content
            linkText.text = textContent ?: "原贴"
        }
        val commentText = item.comment.content
        // The text view is hidden only for non-null empty text; null content takes the else branch
        // and is passed to setCloseText as it is.
        if (commentText!=null && commentText.isEmpty()) {
            contentTv.visibility = View.GONE
        } else {
            contentTv.visibility = View.VISIBLE
            contentTv.setCloseText(item.comment.content)
        }

        //添加图片
        val imageList = item.comment.imageList

        // Each branch sets visibility explicitly, so a recycled row never keeps the previous row's
        // image grid.
        if (imageList.isNotEmpty() && imageList.size > 0) {
            recyclerView.visibility = View.VISIBLE
            bindImages(recyclerView, item)
        } else {
            recyclerView.visibility = View.GONE
        }
        val godStatus = item.comment.godStatus
        // The tag shows only for a godStatus of exactly "1"; null, empty or any other value hides
        // it.
        if (!godStatus.isNullOrEmpty() && godStatus == "1") {
            ivGodCommentTag.visibility = View.VISIBLE
        } else {
            ivGodCommentTag.visibility = View.GONE
        }
        //显示删除状态布局
        if (item.passageStatus == "2") { // 已经删除
            originalTvContainer.visibility = View.GONE
            deleteStatusLayout.visibility = View.VISIBLE
        } else {
            deleteStatusLayout.visibility = View.GONE
            originalTvContainer.visibility = View.VISIBLE
        }

        //原帖类型：1 文字，2 图片，3 视频
        when (item.type) {
            1 -> {
                layoutImage.visibility = View.GONE
                ivPlay.visibility = View.GONE
            }
            2 -> {
                layoutImage.visibility = View.VISIBLE
                ivPlay.visibility = View.GONE
                // The !! throws a NullPointerException if a type-2 post has no imageUrl.
                val imageUrl = item.passage.imageUrl!!
                ImageLoader.instance().loadUrl(mContext, imageUrl, ivImage, R.color.random_color2)
            }
            3 -> {
                layoutImage.visibility = View.VISIBLE
                ivPlay.visibility = View.VISIBLE
                // The video case loads videoUrl into the same image view and adds the play
                // overlay; the !! throws if videoUrl is null.
                val videoUrl = item.passage.videoUrl!!
                ImageLoader.instance().loadUrl(mContext, videoUrl, ivImage, R.color.random_color2)
            }
        }
    }

    private fun bindAvatarBadge(holder: BaseViewHolder, user: User?) {
        val badge = holder.getView<ImageView>(R.id.iv_avatar_v)
        // A mark of 1 shows the yellow badge and 2 the red one; a null user or any other mark
        // hides the badge.
        when (user?.mark) {
            1 -> {
                badge.visibility = View.VISIBLE
                ImageLoader.instance().loadResource(mContext,R.drawable.ic_v_yellow_normal, badge)
            }
            2 -> {
                badge.visibility = View.VISIBLE
                ImageLoader.instance().loadResource(mContext,R.drawable.ic_v_red_normal, badge)
            }
            else -> {
                badge.visibility = View.GONE
            }
        }
    }

    private fun bindImages(view: RecyclerView, comment: UserComment) {
        view.setFocusableInTouchMode(false)
        view.requestFocus()
        val imageList = comment.comment.imageList

        if (imageList.isNotEmpty()) {
            if (imageList.isEmpty()) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
            }
            //一张单列，两张或四张两列，其余三列
            if (imageList.size == 1) {
                val beans = imageList.map { image -> ImageBean(image, ImageBean.TYPE_IMAGE_ONE) }.toMutableList()
                // A new adapter and layout manager are created on every bind, so each recycled row
                // starts fresh.
                val adapter = ImageAdapter(beans)
                // Only the single-image layout enables the one-time GIF mode.
                adapter.setOneTimeGif(true)
                view.layoutManager = LinearLayoutManager(mContext)
                view.adapter = adapter
                // The beans were mapped from imageList in the same order, so the clicked position
                // is also the index into imageList.
                adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    previewImages(position, imageList)
                }
                adapter.setPickMode(isSelfComment)
            } else if (imageList.size == 2 || imageList.size == 4) {
                val beans = imageList.map { image -> ImageBean(image, ImageBean.TYPE_IMAGE_TWO) }.toMutableList()
                val adapter = ImageAdapter(beans)
                adapter.setOneTimeGif(false)
                view.layoutManager = GridLayoutManager(mContext, 2)
                view.adapter = adapter
                adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    previewImages(position, imageList)
                }
                adapter.setPickMode(isSelfComment)
            } else {
                val beans = imageList.map { image -> ImageBean(image, ImageBean.TYPE_IMAGE_THREE) }.toMutableList()
                val adapter = ImageAdapter(beans)
                adapter.setOneTimeGif(false)
                view.layoutManager = GridLayoutManager(mContext, 3)
                view.adapter = adapter
                adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    previewImages(position, imageList)
                }
                adapter.setPickMode(isSelfComment)
            }
            // Nested scrolling is turned off so the inner grid does not scroll on its own inside
            // the outer list.
            view.isNestedScrollingEnabled = false
        }
    }

    private fun previewImages(visiblePos: Int, list: List<Joke.Image>) {
        // One ImageInfo is built per image, in list order, so setIndex(visiblePos) opens the image
        // that was tapped.
        val infoList: MutableList<ImageInfo?> = ArrayList()
        for (image in list) {
            val info = ImageInfo()
            info.originUrl = image.url
            info.downloadUrl = image.downloadUrl
            info.thumbnailUrl = image.thumbnail
            info.firstFrameUrl = image.firstFrameUrl
            info.imageType = image.imageType
            infoList.add(info)
        }
        // The preview is started with the base adapter's context, mContext.
        ImagePreview.instance()
            .setContext(mContext).setIndex(visiblePos)
            .setShowIndicator(true)
            .setImageList(infoList)
            .setThumbnailSpec(1, 3, 8)
            .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
            .setAnimDuration(300)
            .setLoop(true)
            .setShowTitle(true)
            .setDownloadable(true)
            .setShowIndicator(true)
            .setShowCloseButton(true)
            .setDownloadIcon(R.drawable.icon_download_new)
            .show()
    }
}
