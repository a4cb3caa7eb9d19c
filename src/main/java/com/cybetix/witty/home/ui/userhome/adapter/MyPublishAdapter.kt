/*
 * Binds a list of published posts (Joke items) into one item layout. For each row it shows either
 * a deleted-post view or a full view with text, an image grid or a video player, plus an optional
 * highlighted comment. A full bind goes from convert into bindPublishItem, which sets owner-only
 * controls and then calls either bindDeletedItem or registerClickListeners. registerClickListeners
 * runs bindHostInfo and bindPickComment, and then bindImages or bindVideo is chosen by
 * passageType. Partial refreshes arrive as string payloads in convertPayloads and rewrite only
 * counters, like states or image auto-play mode. The autoPlay flag and the videoController field
 * are shared by all rows, and clicks, shares, previews and play-state changes leave the adapter as
 * child-click ids or RxBus posts under string tags.
 */
package com.cybetix.witty.home.ui.userhome.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.callback.PlatformSender
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.base.utils.Utils
import com.cybetix.witty.base.widget.ExpandTextView
import com.cybetix.witty.base.widget.NiceImageView
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo
import com.cybetix.witty.home.R
import com.cybetix.witty.home.ui.list.adapter.ImageAdapter
import com.cybetix.witty.home.ui.list.adapter.PickImageAdapter
import com.cybetix.witty.home.ui.list.entity.ImageBean
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.VideoSize
import com.cybetix.witty.home.widget.video.CacheIjkVideoView
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.cybetix.witty.home.widget.video.MemoryProgressManager
import com.cybetix.witty.home.widget.video.VideoSizeAdjuster
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dueeeke.videoplayer.player.IjkPlayer
import com.flyco.roundview.RoundFrameLayout
import com.varunest.sparkbutton.SparkButton
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Every payload lookup indexes mData by adapter position minus headerLayoutCount, so a header
 * shifts each row's item by the header count.
 */
class MyPublishAdapter(data: MutableList<Joke>?) : BaseQuickAdapter<Joke, BaseViewHolder>(R.layout.component_home_item_type_published, data) {

    //视频控制器，用于绑定VideoPlayer时使用
    private var videoController: CustomVideoController? = null

    /**
     * 动图自动播放模式
     */
    private var autoPlay = false

    /**
     * Only stores the flag; rows pick it up on their next full bind, or when a
     * "payload_stop_scrolling" refresh reaches them.
     */
    fun setAutoPlay(value: Boolean) {
        autoPlay = value
    }

    override fun convert(helper: BaseViewHolder, item: Joke) {
        bindPublishItem(helper, item)
    }

    /**
     * Sending every bind with payloads through convertPayloads lets notifyItemChanged(position,
     * payload) update single views without rebuilding the video player or image lists.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, positions: Int, payloads: MutableList<Any>) {
        convertPayloads(holder, positions, payloads)
    }

    fun convertPayloads(helper: BaseViewHolder, position: Int, payloads: List<Any>) {
        // With no payload the call falls back to the two-argument bind, which does a full bind of
        // the row through convert.
        if (payloads.isEmpty()) {
            onBindViewHolder(helper, position)
            return
        }

        // Only the first payload is read; if several notifications were merged into one bind, the
        // others are ignored.
        val payload = payloads[0]
        if (payload == "payload_joke_list") {
            // A counter shows its word instead of a number whenever the formatted count is "0", so
            // a null or zero thumbNum shows 点赞. A thumbStatus of "1" marks the post as liked and
            // sets both the text selection and the button check.
            val item = mData[position - headerLayoutCount]

            //点赞数量
            helper.getView<TextView>(R.id.tv_like).text = if (NumberFormatter2.format(item.thumbNum ?: 0) == "0") "点赞" else NumberFormatter2.format(item.thumbNum ?: 0)
            helper.getView<TextView>(R.id.tv_like).isSelected = item.thumbStatus == "1"
            helper.getView<SparkButton>(R.id.iv_like).isChecked = item.thumbStatus == "1"

            //评论数量
            helper.getView<TextView>(R.id.tv_comment).text = if (NumberFormatter2.format(item.commentNum ?: 0) == "0") "评论" else NumberFormatter2.format(item.commentNum ?: 0)

            //转发数量
            helper.getView<TextView>(R.id.tv_retransmission).text = if (NumberFormatter2.format(item.forwardNum ?: 0) == "0") "转发" else NumberFormatter2.format(item.forwardNum
                    ?: 0)

            // 判断 godComment 不为空再更新点赞
            if (mData[position - headerLayoutCount].godComment != null) {
                //评论点赞数量
                helper.getView<TextView>(R.id.tv_like_pick).text = NumberFormatter2.format(item.godComment?.thumbNum ?: 0)
                // The highlighted comment's like state is refreshed only when godComment exists,
                // and its animation replays whenever the restored state is liked.
                helper.getView<TextView>(R.id.tv_like_pick).isSelected = item.godComment?.thumbStatus == "1"
                val godCommentLikeButton = helper.getView<SparkButton>(R.id.iv_like_pick)
                godCommentLikeButton.isChecked = item.godComment?.thumbStatus == "1"
                if (godCommentLikeButton.isChecked) godCommentLikeButton.playAnimation()
            }
        } else if (payload == "payload_joke_list_like_action") {
            // This path touches only the post's own like counter and button, and the spark
            // animation plays only when the new state is liked, so unliking just clears the check.
            val item = mData[position - headerLayoutCount]
            val sparkButton = helper.getView<SparkButton>(R.id.iv_like)
            helper.getView<TextView>(R.id.tv_like).apply {
                //如果有点赞数，就显示点赞数量，否则就显示“点赞”
                text = if (NumberFormatter2.format(item.thumbNum ?: 0) == "0") "点赞" else NumberFormatter2.format(item.thumbNum ?: 0)
                isSelected = item.thumbStatus == "1"
            }
            sparkButton.isChecked = item.thumbStatus == "1"
            if (sparkButton.isChecked) sparkButton.playAnimation()
        } else if (payload == "payload_joke_list_retransmission_action") {
            // An empty list returns before the index lookup.
            if (mData.size <= 0) return
            val item = mData[position - headerLayoutCount]
            //显示转发数量
            helper.getView<TextView>(R.id.tv_retransmission).text = NumberFormatter2.format(item.forwardNum ?: 1)
        } else if (payload == "payload_joke_list_pick_comment_like_action") {
            // The !! makes this payload valid only for rows whose godComment is set; sending it
            // for a post without one throws.
            val pickComment = mData[position - headerLayoutCount].godComment!!
            val sparkButton = helper.getView<SparkButton>(R.id.iv_like_pick)
            helper.getView<TextView>(R.id.tv_like_pick).apply {
                text = NumberFormatter2.format(pickComment.thumbNum ?: 0)
                isSelected = pickComment.thumbStatus == "1"
            }
            sparkButton.isChecked = pickComment.thumbStatus == "1"
            if (sparkButton.isChecked) sparkButton.playAnimation()
        } else if (payload == "payload_stop_scrolling") {
            // Rows whose adjusted position is past the end of mData are skipped.
            if (mData.size > position - headerLayoutCount) {
                // 更新图片列表的自动播放模式
                val rvImages = helper.getView<RecyclerView>(R.id.rv_host)
                // The casts expect bindImages and bindPickComment to have installed these adapter
                // types. The highlighted comment's image list is refreshed only inside this block,
                // so it keeps its old mode when the post itself shows no image grid.
                if (rvImages != null && rvImages.visibility == View.VISIBLE) {
                    (rvImages.adapter as ImageAdapter).apply {
                        setPickMode(autoPlay)
                        notifyDataSetChanged()
                    }
                    // 更新指定评论图片列表的自动播放模式
                    val rvPickImages = helper.getView<RecyclerView>(R.id.rv_picture_pick)
                    if (rvPickImages.visibility == View.VISIBLE) {
                        (rvPickImages.adapter as PickImageAdapter).apply {
                            setUsePlaceholder(autoPlay)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the badge from the poster's mark: 1 loads the yellow icon and 2 the red one, while
     * any other value or a null user hides it.
     */
    private fun updateAvatarBadge(helper: BaseViewHolder, item: Joke) {
        val ivAvatarV = helper.getView<ImageView>(R.id.iv_avatar_v)
        when (item.amuseUser?.mark) {
            1 -> {
                ivAvatarV.visibility = View.VISIBLE
                ImageLoader.getInstance().loadResource(mContext, R.drawable.ic_v_yellow_normal, ivAvatarV)
            }

            2 -> {
                ivAvatarV.visibility = View.VISIBLE
                ImageLoader.getInstance().loadResource(mContext, R.drawable.ic_v_red_normal, ivAvatarV)
            }

            else -> ivAvatarV.visibility = View.GONE
        }
    }

    /**
     * 绑定Publish数据
     */
    protected fun bindPublishItem(helper: BaseViewHolder, item: Joke) {
        // 删除按钮 / 内容布局 / 已删除布局
        val flDelete = helper.getView<FrameLayout>(R.id.fl_delete)
        // Visibility is set explicitly in both branches of the owner and deleted checks, because a
        // recycled holder keeps whatever the previous item left.
        val llContent = helper.getView<LinearLayout>(R.id.layout_content)
        val llDelete = helper.getView<LinearLayout>(R.id.layout_delete)
        // 根据段子类型绑定视频或多图
        val rlVideo = helper.getView<CardView>(R.id.rl_video)
        val rvImages = helper.getView<RecyclerView>(R.id.rv_host)
        val llBrowse = helper.getView<RelativeLayout>(R.id.ll_browse)

        updateAvatarBadge(helper, item)
        // 自己发布的内容才显示删除按钮和浏览量
        if (item.amuseUser?.userId == User.current().userId) {
            // The delete button and browse count appear only when the poster's userId equals the
            // current user's.
            flDelete.visibility = View.VISIBLE
            llBrowse.visibility = View.VISIBLE
        } else {
            flDelete.visibility = View.GONE
            llBrowse.visibility = View.GONE
        }

        // passageStatus 为 2 时显示已删除样式
        if (item.passageStatus == "2") {
            // Deleted posts (passageStatus "2") get only the header and the delete click, so none
            // of the content, counter or media bindings run for them.
            llContent.visibility = View.GONE
            llDelete.visibility = View.VISIBLE
            bindDeletedItem(helper, item)
        } else {
            // 普通item样式
            llDelete.visibility = View.GONE
            // Media choice: 1 hides both media views, 2 shows the image grid and 3 the video card.
            // Any other type leaves both visibilities as they were.
            llContent.visibility = View.VISIBLE
            // 设置所有控件的点击监听
            registerClickListeners(helper, item)
            // 根据type切换显示：文本/多图/视频
            when (item.passageType) {

                // 文本
                1 -> {
                    rlVideo.visibility = View.GONE
                    rvImages.visibility = View.GONE
                }

                // 多图
                2 -> {
                    rlVideo.visibility = View.GONE
                    rvImages.visibility = View.VISIBLE
                    bindImages(helper, item)
                }
                // 视频
                3 -> {
                    rlVideo.visibility = View.VISIBLE
                    rvImages.visibility = View.GONE
                    bindVideo(helper, item)
                }
            }

        }
    }

    /**
     * 设置所有控件的点击监听
     */
    private fun registerClickListeners(helper: BaseViewHolder, item: Joke) {

        // 1. 父容器、发帖人、删除按钮、指定评论区域
        helper.addOnClickListener(R.id.ll_root)
        // Each id registered here is reported through the adapter's child-click listener rather
        // than a per-view listener, so the host screen decides what every tap does.
        helper.addOnClickListener(R.id.tv_name_host)
        helper.addOnClickListener(R.id.fl_delete)
        helper.addOnClickListener(R.id.fl_pick)

        // 2. 指定评论用户信息
        helper.addOnClickListener(R.id.tv_name_host_item)
        helper.addOnClickListener(R.id.iv_avatar_host_item)

        // 3. 指定评论
        helper.addOnClickListener(R.id.ll_pick_content)
        helper.addOnClickListener(R.id.ll_like_pick)
        helper.addOnClickListener(R.id.iv_like_pick)

        // 4. 底部功能栏
        // 转发
        helper.addOnClickListener(R.id.ll_retransmission)
        // 评论
        helper.addOnClickListener(R.id.ll_comment)
        // 点赞/取消点赞
        helper.addOnClickListener(R.id.ll_like)
        helper.addOnClickListener(R.id.iv_like)

        // 5. item内容绑定
        bindHostInfo(helper, item)
        // Content binding lives here instead of in bindPublishItem, so it runs only on the
        // non-deleted branch.
        bindPickComment(helper, item)
    }

    /**
     * 视频释放
     */
    fun releaseVideo() {
        // Only drops the adapter's reference to the last created controller; players and
        // controllers already attached to rows are left as they are.
        if (videoController != null) {
            videoController = null
        }
    }

    /**
     * 绑定视频
     */
    private fun bindVideo(helper: BaseViewHolder, item: Joke) {
        // Sizes the video card from the source dimensions and configures the player and a new
        // controller. The controller is attached only after it is fully set up. Each call
        // overwrites the shared videoController field, so it points at the controller of the most
        // recently bound video row.
        val rlVideo = helper.getView<CardView>(R.id.rl_video)
        val videoPlayer = helper.getView<CacheIjkVideoView>(R.id.video_player)
        val ivPreview = helper.getView<ImageView>(R.id.iv_thumb)

        val maxSize = mContext.resources.getDimensionPixelSize(R.dimen.space_375)
        val tipSpace = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
        // Width and height each fall back from orignWidth/orignHeight to width/height and then to
        // the space_375 dimension, so a post with no size data is treated as a square of that
        // size.
        val videoWidth = item.videoInfo?.orignWidth?.toInt() ?: item.videoInfo?.width?.toInt()
        ?: maxSize
        val videoHeight = item.videoInfo?.orignHeight?.toInt() ?: item.videoInfo?.height?.toInt()
        ?: maxSize
        val videoSize = VideoSize(videoWidth, videoHeight, maxSize)
        // The !! requires adjustSize to return a size for every input.
        val newVideoSize = VideoSizeAdjuster.adjustSize(videoSize)!!

        // 更新宽高
        val layoutParams = LinearLayout.LayoutParams(newVideoSize.width, newVideoSize.height)
        // LinearLayout params require the card's parent to be a LinearLayout; the top margin puts
        // the space_12 gap above the card.
        layoutParams.gravity = Gravity.CENTER
        layoutParams.topMargin = tipSpace
        rlVideo.layoutParams = layoutParams

        // Full-size and other videos get different screen scale modes. The same isFull flag also
        // decides the preview and thumb sizing below.
        if (newVideoSize.isFull) {
            videoPlayer.setScreenScale(3)
        } else {
            videoPlayer.setScreenScale(0)
        }
        videoPlayer.setProgressManager(MemoryProgressManager())
        videoPlayer.addToVideoViewManager()

        //使用IjkPlayer解码
        videoPlayer.setCustomMediaPlayer(object : IjkPlayer(mContext) {
            // Overriding setOptions applies the extra option right after the base options, within
            // the same player setup.
            override fun setOptions() {
                super.setOptions()
                //精确seek
                mMediaPlayer.setOption(4, "enable-accurate-seek", 1L)
            }
        })

        videoController = CustomVideoController(mContext)

        // 透传视频时长
        val duration = (if (Utils.isNumeric(item.videoInfo?.duration)) item.videoInfo?.duration else "0") ?: "0"
        // The duration text is scaled by 1000 for the controller's total time, so "12.5" becomes
        // 12500. A value that Utils.isNumeric rejects, or null, becomes "0", and toInt drops any
        // remaining fraction.
        val bigDuration = BigDecimal(duration).multiply(BigDecimal(1000)).toInt()
        videoController?.setTotalTimeBottom(bigDuration)
        videoController?.setSurfaceViewOrientation(newVideoSize.isLandscape)
        // 退出全屏时不设置沉浸式状态栏
        videoController?.setImmersionBarWhenStopFullScreen(false)

        // Non-full videos show the first frame in iv_thumb at the adjusted size. Full ones hide it
        // and rely on the controller's thumb layer.
        if (!newVideoSize.isFull) {
            ivPreview.visibility = View.VISIBLE
            // 加载视频第一帧作为预览图
            val previewUrl = item.videoInfo?.firstFrameUrl ?: ""
            ImageLoader.getInstance().loadImage(mContext, previewUrl, ivPreview)
            // 图片大小
            val previewParams = ivPreview.layoutParams
            previewParams.width = newVideoSize.width
            previewParams.height = newVideoSize.height
            ivPreview.layoutParams = previewParams
        } else {
            ivPreview.visibility = View.GONE
        }

        // 设置thumb层大小
        if (newVideoSize.isFull) {
            val thumbParams = videoController?.thumb?.layoutParams
            thumbParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            thumbParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            videoController?.thumb?.layoutParams = thumbParams
        } else {
            // 使用原视频尺寸计算出的缩略图宽高
            val thumbParams = videoController?.thumb?.layoutParams
            // The thumb here uses thumbWidth/thumbHeight from the unadjusted videoSize, not the
            // adjusted card size used for iv_thumb.
            thumbParams?.width = videoSize.thumbWidth
            thumbParams?.height = videoSize.thumbHeight
            videoController?.thumb?.layoutParams = thumbParams
        }
        // 加载封面图到thumb层
        val placeHolderUrl = if (item.videoInfo?.firstFrameUrl != null) item.videoInfo?.firstFrameUrl else ""
        // A missing firstFrameUrl is loaded as an empty string, which leaves the common_background
        // placeholder; the !! requires the controller to expose a thumb view.
        ImageLoader.getInstance().loadImageWithPlaceholder(mContext, placeHolderUrl ?: "", videoController?.thumb!!, R.color.common_background)

        videoPlayer.setUrl(item.videoInfo?.url)
        videoController?.setTitle(item.content)
        videoPlayer.setVideoController(videoController)
        videoController?.setPassageStatus(item.passageStatus)
        // Sharing uses a per-item callback holding this post. Play-state and replay events go to
        // singleton listeners shared by every row.
        videoController?.setSharePlatformCallBack(PublishShareCallback(item))
        videoController?.setVideoPlayStateListener(VideoPlayStateListener)
        videoController?.setVideoReplayListener(VideoReplayListener)
    }

    /**
     * 绑定图片数据
     */
    private fun bindImages(helper: BaseViewHolder, item: Joke) {
        val rvImages = helper.getView<RecyclerView>(R.id.rv_host)
        rvImages.isFocusableInTouchMode = false
        rvImages.requestFocus()
        // imageList must be non-null for type 2 posts. An empty list hides the grid, although an
        // adapter is still installed through the last branch.
        val images = item.imageList!!
        rvImages.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        val imageLength = images.size
        // A new ImageAdapter is built on every bind, with the layout chosen by image count. One
        // image uses a single-column list with one-time GIF playback, and 2 or 4 images use a
        // two-column grid (4 fill 2x2). Any other count, such as 3, 5 or 9, uses a three-column
        // grid.
        if (imageLength == 1) {
            val bean = (images.map { ImageBean(it, ImageBean.TYPE_IMAGE_ONE) }).toMutableList()
            val adapter = ImageAdapter(bean)
            adapter.setOneTimeGif(true)
            rvImages.layoutManager = LinearLayoutManager(mContext)
            rvImages.adapter = adapter
            // A tap opens the preview over the whole image list at the tapped index.
            adapter.setOnItemClickListener { adapter, view, position -> previewImages(position, images) }
            // Starts in the current autoPlay mode, the same call the stop-scrolling payload
            // repeats later.
            adapter.setPickMode(autoPlay)
            rvImages.isNestedScrollingEnabled = false
        } else if (imageLength == 4 || imageLength == 2) {
            val adapter = ImageAdapter((images.map { ImageBean(it, ImageBean.TYPE_IMAGE_TWO) }).toMutableList())
            adapter.setOneTimeGif(false)
            rvImages.layoutManager = GridLayoutManager(mContext, 2)
            rvImages.adapter = adapter
            adapter.setOnItemClickListener { adapter, view, position -> previewImages(position, images) }
            adapter.setPickMode(autoPlay)
            rvImages.isNestedScrollingEnabled = false
        } else {
            val adapter = ImageAdapter((images.map { ImageBean(it, ImageBean.TYPE_IMAGE_THREE) }).toMutableList())
            adapter.setOneTimeGif(false)
            rvImages.layoutManager = GridLayoutManager(mContext, 3)
            rvImages.adapter = adapter
            adapter.setOnItemClickListener { adapter, view, position -> previewImages(position, images) }
            adapter.setPickMode(autoPlay)
            rvImages.isNestedScrollingEnabled = false
        }
    }

    /**
     * 显示发帖人信息
     */
    private fun bindHostInfo(helper: BaseViewHolder, item: Joke) {
        //绑定数据
        val avatarHost = helper.getView<ImageView>(R.id.iv_avatar_host)
        val nameHost = helper.getView<TextView>(R.id.tv_name_host)
        val timeHost = helper.getView<TextView>(R.id.tv_time)
        val contentHost = helper.getView<ExpandTextView>(R.id.expand_tv_host)
        val retransmissionCount = helper.getView<TextView>(R.id.tv_retransmission)
        val commentCount = helper.getView<TextView>(R.id.tv_comment)
        val likeCount = helper.getView<TextView>(R.id.tv_like)
        val ivLike = helper.getView<SparkButton>(R.id.iv_like)
        val browseCount = helper.getView<TextView>(R.id.tv_browse)

        //显示头像
        ImageLoader.getInstance().loadAvatar(mContext, item.amuseUser, avatarHost)
        nameHost.text = item.amuseUser?.nickname //用户名
        timeHost.text = TimeHelper.formatTimeAgo(item.updateTime)//时间
        // Null or empty content hides the text view instead of leaving an empty block.
        if (item.content.isNullOrEmpty()) contentHost.visibility = View.GONE else {
            contentHost.visibility = View.VISIBLE
            contentHost.setCloseText(item.content)//内容
        }
        // The same zero-to-word rule as the payload refresh applies: a formatted "0" shows 转发, 评论
        // or 点赞 instead of a number.
        retransmissionCount.text = if (NumberFormatter2.format(item.forwardNum ?: 0) == "0") "转发" else NumberFormatter2.format(item.forwardNum ?: 0)    //转发数量
        commentCount.text = if (NumberFormatter2.format(item.commentNum ?: 0) == "0") "评论" else NumberFormatter2.format(item.commentNum ?: 0) //评论
        likeCount.text = if (NumberFormatter2.format(item.thumbNum ?: 0) == "0") "点赞" else NumberFormatter2.format(item.thumbNum ?: 0)   //点赞数量
        likeCount.isSelected = item.thumbStatus == "1"
        ivLike.isChecked = item.thumbStatus == "1"

        // 显示浏览量
        val browseCountStr = if (item.browseCount != null) NumberFormatter2.format(item.browseCount ?: 0) else "0"
        // A null browseCount shows "0", and zero stays a number here, unlike the action counters.
        browseCount.text = browseCountStr
    }

    /**
     * 指定评论
     */
    private fun bindPickComment(helper: BaseViewHolder, item: Joke) {
        val avatarPick = helper.getView<NiceImageView>(R.id.iv_avatar_host_item)
        val nameComment = helper.getView<TextView>(R.id.tv_name_host_item)
        val flPick = helper.getView<RoundFrameLayout>(R.id.fl_pick)
        val rvPickImages = helper.getView<RecyclerView>(R.id.rv_picture_pick)
        val contentComment = helper.getView<ExpandTextView>(R.id.expand_tv_pick)
        val likeCount = helper.getView<TextView>(R.id.tv_like_pick)
        val ivLike = helper.getView<SparkButton>(R.id.iv_like_pick)
        rvPickImages.isFocusableInTouchMode = false
        rvPickImages.requestFocus()
        val pickComment = item.godComment
        if (pickComment != null) {
            flPick.visibility = View.VISIBLE
            //评论有文字且段子图片列表不为空时显示评论内容
            if (pickComment.content.isNullOrEmpty() || item.imageList == null) {
                // Comment text is hidden when it is null or empty, or when the post's own
                // imageList is null.
                contentComment.visibility = View.GONE
            } else {
                contentComment.visibility = View.VISIBLE
                contentComment.setCloseText(pickComment.content ?: "")
            }
            nameComment.text = pickComment.amuseUser?.nickname ?: ""
            ImageLoader.getInstance().loadAvatar(mContext, pickComment.amuseUser, avatarPick)
            likeCount.text = NumberFormatter2.format(item.godComment?.thumbNum ?: 0)
            likeCount.isSelected = pickComment.thumbStatus == "1"
            ivLike.isChecked = pickComment.thumbStatus == "1"
            // Pick Images
            if (pickComment.imageList.isNotEmpty()) {
                rvPickImages.visibility = View.VISIBLE
                val layoutManager = GridLayoutManager(mContext, 3)
                rvPickImages.layoutManager = layoutManager
                val imageLength = pickComment.imageList.size
                // This branch is reached only with at least one image, so the imageLength < 1 case
                // never applies. Counts above three are cut to the first three through subList, so
                // a five-image comment shows three cells.
                val selectAdapter = PickImageAdapter(
                        if (imageLength < 1 || imageLength > 3) {
                            pickComment.imageList.subList(0, 3)
                        } else {
                            pickComment.imageList
                        }
                )
                rvPickImages.adapter = selectAdapter
                // The preview gets the full, untruncated list, so tapping cell 2 of a five-image
                // comment opens index 2 of all five.
                selectAdapter.setOnItemClickListener { adapter, view, pos -> previewImages(pos, pickComment.imageList) }
                // Starts in the current autoPlay mode, matching what the stop-scrolling payload
                // sets later.
                selectAdapter.setUsePlaceholder(autoPlay)
                rvPickImages.isNestedScrollingEnabled = false
            } else {
                rvPickImages.visibility = View.GONE
            }
        } else {
            flPick.visibility = View.GONE
        }
    }

    /**
     * 图片预览
     * @param clickPosition 点击下标
     */
    private fun previewImages(clickPosition: Int, images: List<Joke.Image>) {
        // Posts the tapped index on "dg_report_browse_my" before opening the viewer. Each
        // Joke.Image's URLs and type are copied into an ImageInfo in list order, so the indexes
        // line up with clickPosition.
        RxBus.getDefault().post(clickPosition, "dg_report_browse_my")
        val mDatasUrl = ArrayList<ImageInfo>()
        for (item in images) {
            val info = ImageInfo()
            info.setOriginUrl(item.url)
            info.setDownloadUrl(item.downloadUrl)
            info.setThumbnailUrl(item.thumbnail)
            info.setFirstFrameUrl(item.firstFrameUrl)
            info.setImageType(item.imageType)
            mDatasUrl.add(info)
        }

        // 点击后会跳转至查看大图界面
        ImagePreview.getInstance()
                .setContext(mContext)
                .setIndex(clickPosition)
                .setShowIndicator(true)
                .setImageInfoList(mDatasUrl)
                //配置loading图的样式
                .setLoadingOptions(1, 3, 8)
                .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                .setDelay(300)
                // 开放拖动,上下滑动关闭界面
                .setEnableDragClose(true)
                .setEnableUpDownClose(true)
                // 开放单击关闭
                .setEnableClickClose(true)
                .setShowIndicator(true)
                .setEnableBrowse(true)
                .setDownloadIcon(R.drawable.icon_download_new)
                .start()
    }

    /**
     * Deleted posts keep only the author header and the delete click. Counters, content and media
     * views are not touched, because their container is hidden.
     */
    private fun bindDeletedItem(helper: BaseViewHolder, item: Joke) {
        //绑定数据
        val avatarHost = helper.getView<ImageView>(R.id.iv_avatar_host)
        val nameHost = helper.getView<TextView>(R.id.tv_name_host)
        val timeHost = helper.getView<TextView>(R.id.tv_time)
        helper.addOnClickListener(R.id.fl_delete)
        //显示头像
        ImageLoader.getInstance().loadAvatar(mContext, item.amuseUser, avatarHost)
        nameHost.text = item.amuseUser?.nickname //用户名
        timeHost.text = TimeHelper.formatTimeAgo(item.updateTime)//时间
    }

    /**
     * 点击分享到各个平台的回调
     */
    class PublishShareCallback(private val joke: Joke) : PlatformSender {

        /**
         * Each share posts a JSON object of platform, passageId and passageType on
         * "share_user_publish". The callback keeps the Joke it was created with, so it reports
         * that post even if the row is later rebound.
         */
        override fun sendPlatform(platform: String) {
            val jsonObject = JSONObject()
            jsonObject.put("platform", platform)
            jsonObject.put("passageId", joke.passageId)
            jsonObject.put("passageType", joke.passageType)
            RxBus.getDefault().post(jsonObject, "share_user_publish")
        }
    }

    /**
     * 视频播放状态监听
     */
    object VideoPlayStateListener : CustomVideoController.OnPlayStateListener {
        /**
         * Singleton shared by every bound controller; it forwards the boolean unchanged, so the
         * "video_auto_play" post carries no row identity.
         */
        override fun onPlayStateChanged(playState: Boolean) {
            RxBus.getDefault().post(playState, "video_auto_play")
        }
    }

    /**
     * 视频播放重播监听
     */
    object VideoReplayListener : CustomVideoController.OnReplayListener {
        /**
         * Replay changes are posted on the same "video_auto_play" tag as play-state changes, so
         * both arrive on one channel and cannot be told apart by tag.
         */
        override fun onReplayStateChanged(playState: Boolean) {
            RxBus.getDefault().post(playState, "video_auto_play")
        }
    }
}
