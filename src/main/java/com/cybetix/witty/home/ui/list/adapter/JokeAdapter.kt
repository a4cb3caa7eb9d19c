/*
 * Binds feed items of three kinds into one row layout for a BaseQuickAdapter list: text-only
 * posts, image posts and video posts. It also updates parts of a row in place when notified with a
 * string payload. A full bind runs through bindJokeItem, which stores the row's data binding in a
 * shared field and then calls the private bind helpers that read it, so those helpers are only
 * meaningful inside that bind. Video rows get a freshly built CustomVideoController whose
 * callbacks share and toggle the share icon, while image rows and the godComment block get nested
 * image lists that follow the scroll flag set through setScrolling. Row actions leave the adapter
 * as RxBus posts, analytics events and child-click callbacks.
 */
package com.cybetix.witty.home.ui.list.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.LoginEnum
import com.cybetix.witty.base.constant.LoginType
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.utils.Utils
import com.cybetix.witty.base.widget.RoundedCornerTransformation
import com.cybetix.witty.base.widget.button.FollowButton
import com.cybetix.witty.base.widget.imagebroswer.ImagePreview
import com.cybetix.witty.base.widget.imagebroswer.bean.ImageInfo
import com.cybetix.witty.base.callback.PlatformSender
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.HomeItemBaseBinding
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.list.entity.ImageBean
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.list.entity.VideoSize
import com.cybetix.witty.home.widget.video.CacheIjkVideoView
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.cybetix.witty.home.widget.video.MemoryProgressManager
import com.cybetix.witty.home.widget.video.VideoSizeAdjuster
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dueeeke.videoplayer.player.IjkPlayer
import com.umeng.analytics.MobclickAgent
import com.varunest.sparkbutton.SparkButton
import org.json.JSONObject
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.math.BigDecimal
import java.util.ArrayList

/**
 * pageSource picks the RxBus tag that a video row's share callback posts to, and any value other
 * than 0, 3, 4, 8 or 9 posts nothing. Every row inflates component_home_item_picture. A null data
 * list is accepted, as BaseQuickAdapter allows.
 */
class JokeAdapter(data: MutableList<Joke>?, private val pageSource: Int) :
    BaseQuickAdapter<Joke, BaseViewHolder>(R.layout.component_home_item_picture, data) {

    /**
     * Controller of the most recently set up video row. Each setupVideo replaces it and
     * releaseVideo clears it.
     */
    private var videoController: CustomVideoController? = null
    /**
     * Data binding of the row currently being fully bound, reassigned at the start of every
     * bindJokeItem. bindUserTag, bindHostInfo, bindJokeContent, bindPickComment, bindFansRecommend
     * and bindImages all read it.
     */
    private lateinit var binding: HomeItemBaseBinding
    /**
     * Scroll flag set from outside through setScrolling. It is passed to the nested image adapters
     * on a full bind and again on the "payload_stop_scrolling" payload.
     */
    private var scrolling = false
    /**
     * Recommend-strip adapter of the last row that had recommended users. It is replaced on each
     * such bind and exposed through getFansRecommendAdapter.
     */
    private var fansRecommendAdapter: FansRecommendAdapter? = null
    private var fansFollowAdapter: FansFollowAdapter? = null

    /**
     * Called by BaseQuickAdapter for a full bind of a data row. All full-bind work lives in
     * bindJokeItem.
     */
    override fun convert(helper: BaseViewHolder, item: Joke) {
        bindJokeItem(helper, item)
    }

    /**
     * Routes every payload-carrying bind to bindPayloads.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        bindPayloads(holder, position, payloads)
    }

    fun getFansRecommendAdapter(): FansRecommendAdapter? = fansRecommendAdapter

    fun getFansFollowAdapter(): FansFollowAdapter? = fansFollowAdapter

    /**
     * Only stores the flag. Rows see the new value on their next full bind or on a
     * "payload_stop_scrolling" notification.
     */
    fun setScrolling(value: Boolean) { scrolling = value }

    /**
     * Handles partial updates. Only payloads[0] is examined and any further entries are ignored. A
     * payload matching none of the strings leaves the row untouched. Item lookups subtract
     * headerLayoutCount because adapter positions count header views: with one header, position 3
     * reads mData[2].
     */
    fun bindPayloads(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // An empty payload list means a plain change notification, so the normal two-argument bind
        // runs, which calls convert for data rows.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        val payload = payloads[0]
        if (payload == "payload_joke_list") {
            val item = mData[position - headerLayoutCount]
            // Counts are formatted with null read as 0. When the formatted text is "0", the fixed
            // label is shown instead of a number.
            holder.getView<TextView>(R.id.tv_like).text =
                if (NumberFormatter2.format(item.thumbNum ?: 0) == "0") "点赞" else NumberFormatter2.format(item.thumbNum ?: 0)
            // A thumbStatus of "1" selects the label and checks the spark button. Any other value,
            // including null, clears both.
            holder.getView<TextView>(R.id.tv_like).isSelected = item.thumbStatus == "1"
            holder.getView<SparkButton>(R.id.iv_like).setChecked(item.thumbStatus == "1")
            holder.getView<TextView>(R.id.tv_comment).text =
                if (NumberFormatter2.format(item.commentNum ?: 0) == "0") "评论" else NumberFormatter2.format(item.commentNum ?: 0)
            holder.getView<TextView>(R.id.tv_retransmission).text =
                if (NumberFormatter2.format(item.forwardNum ?: 0) == "0") "转发" else NumberFormatter2.format(item.forwardNum ?: 0)
            // The godComment views are refreshed only when the item has one. Otherwise they keep
            // what the last full bind set.
            if (mData[position - headerLayoutCount].godComment != null) {
                holder.getView<TextView>(R.id.tv_like_pick).text = NumberFormatter2.format(item.godComment?.thumbNum ?: 0)
                holder.getView<TextView>(R.id.tv_like_pick).isSelected = item.godComment?.thumbStatus == "1"
                holder.getView<SparkButton>(R.id.iv_like_pick).setChecked(item.godComment?.thumbStatus == "1")
                val sparkPickView = holder.getView<SparkButton>(R.id.iv_like_pick)
                // The animation plays only when the like is on and the item's thumbsUpCommentTag
                // is set, so a plain refresh of an already-liked row stays still.
                if (sparkPickView.isChecked && item.thumbsUpCommentTag) {
                    sparkPickView.playAnimation()
                }
            }
            val btnFollow = holder.getView<FollowButton>(R.id.btn_follow)
            // followStatus 0 shows the follow text and 1 shows the followed text. Any other value
            // or a missing user leaves the text as it was, but the loading state is still cleared
            // below.
            when (item.amuseUser?.followStatus) {
                0 -> {
                    btnFollow.setText(mContext.getString(R.string.component_home_attention_plus))
                    btnFollow.setFollow(false)
                }
                1 -> {
                    btnFollow.setText(mContext.getString(R.string.component_home_attention_already))
                    btnFollow.setFollow(true)
                }
            }
            btnFollow.setLoading(false)
        } else if (payload == "payload_joke_list_like_action") {
            // Like-only refresh. It does not touch the comment, forward or follow views.
            val item = mData[position - headerLayoutCount]
            holder.getView<TextView>(R.id.tv_like).text =
                if (NumberFormatter2.format(item.thumbNum ?: 0) == "0") "点赞" else NumberFormatter2.format(item.thumbNum ?: 0)
            holder.getView<TextView>(R.id.tv_like).isSelected = item.thumbStatus == "1"
            val sparkView = holder.getView<SparkButton>(R.id.iv_like)
            sparkView.setChecked(item.thumbStatus == "1")
            if (sparkView.isChecked && item.thumbsUpCommentTag) {
                sparkView.playAnimation()
            }
        } else if (payload == "payload_joke_list_retransmission_action") {
            val item = mData[position - headerLayoutCount]
            holder.getView<TextView>(R.id.tv_retransmission).text = NumberFormatter2.format(item.forwardNum ?: 1)
        } else if (payload == "payload_joke_list_pick_comment_like_action") {
            // Requires the item to have a godComment, because the !! below throws on null. Unlike
            // the main payload, the animation runs whenever the comment is liked, without checking
            // thumbsUpCommentTag.
            val item = mData[position - headerLayoutCount]
            val godComment = item.godComment
            holder.getView<TextView>(R.id.tv_like_pick).text = NumberFormatter2.format(godComment!!.thumbNum ?: 0)
            holder.getView<TextView>(R.id.tv_like_pick).isSelected = godComment.thumbStatus == "1"
            val sparkView = holder.getView<SparkButton>(R.id.iv_like_pick)
            sparkView.setChecked(godComment.thumbStatus == "1")
            if (sparkView.isChecked) {
                sparkView.playAnimation()
            }
        } else if (payload == "payload_stop_scrolling") {
            if (mData.size <= position - headerLayoutCount) return
            val rvImageView = holder.getView<RecyclerView>(R.id.rv_host)
            // Returns early when the row's image list is hidden, so the godComment images below
            // are refreshed only for rows whose own image list is visible. Both nested adapters
            // receive the current scrolling flag and redraw.
            if (rvImageView.visibility != View.VISIBLE) return
            val MyImageAdapter = rvImageView.adapter as ImageAdapter
            MyImageAdapter.setPickMode(scrolling)
            MyImageAdapter.notifyDataSetChanged()
            val rvPickView = holder.getView<RecyclerView>(R.id.rv_picture_pick)
            if (rvPickView.visibility != View.VISIBLE) return
            val pickAdapter = rvPickView.adapter as PickImageAdapter
            pickAdapter.setUsePlaceholder(scrolling)
            pickAdapter.notifyDataSetChanged()
        } else if (payload == "change_pre_position_share_icon") {
            val iv_share = holder.getView<ImageView>(R.id.iv_share)
            val iv_retransmission = holder.getView<ImageView>(R.id.iv_retransmission)
            iv_retransmission.visibility = View.VISIBLE
            iv_share.visibility = View.GONE
        } else if (payload == "payloadJokeListRecommendReportAction") {
            val rootView = holder.getView<LinearLayout>(R.id.ll_root)
            rootView.visibility = View.GONE
        } else if (payload == "payloadJokeListFollowReportAction") {
            val rootView = holder.getView<LinearLayout>(R.id.ll_root)
            rootView.visibility = View.GONE
        } else if (payload == "payload_follow_action_home_list") {
            val item = mData[position - headerLayoutCount]
            val btnFollow = holder.getView<FollowButton>(R.id.btn_follow)
            when (item.amuseUser?.followStatus) {
                0 -> {
                    btnFollow.setText(mContext.getString(R.string.component_home_attention_plus))
                    btnFollow.setFollow(false)
                }
                1 -> {
                    btnFollow.setText(mContext.getString(R.string.component_home_attention_already))
                    btnFollow.setFollow(true)
                }
            }
            btnFollow.setLoading(false)
        } else if (payload == "payload_follow_action_home_list_show_loading") {
            // Binds run on the UI thread, so runOnUiThread executes the runnable immediately. The
            // cast requires mContext to be an Activity.
            val btnFollow = holder.getView<FollowButton>(R.id.btn_follow)
            (mContext as Activity).runOnUiThread(FollowLoadingRunnable(btnFollow))
        } else if (payload == "payload_follow_action_home_list_hide_loading") {
            val btnFollow = holder.getView<FollowButton>(R.id.btn_follow)
            btnFollow.setLoading(false)
        } else if (payload == "payload_joke_list_share_action") {
            // Toggles between the share and retransmission icons, the same switch a finished video
            // triggers.
            val joke = mData[position - headerLayoutCount]
            toggleShare(holder, joke)
        }
    }

    /**
     * Full bind for one row. It fires one-time analytics, registers child clicks and stores the
     * row binding. For a removed post it stops after showing the notice and author. Otherwise it
     * binds media by passageType, then text, godComment, row visibility, recommended users and the
     * follow button.
     */
    protected fun bindJokeItem(helper: BaseViewHolder, item: Joke) {
        // Each channel's analytics event is sent once per Joke object. The item's flag is cleared
        // before sending, so rebinding the same item does not repeat the event.
        if (item.channelId == "4") { // 文字展示
            if (item.reportTagText) {
                item.reportTagText = false
                MobclickAgent.onEvent(mContext, "wenzilll")
            }
        } else if (item.channelId == "3") { // 图片展示
            if (item.reportTagPicture) {
                item.reportTagPicture = false
                MobclickAgent.onEvent(mContext, "tupianlll")
            }
        } else if (item.channelId == "2") { // 视频展示
            if (item.reportTagVideo) {
                item.reportTagVideo = false
                MobclickAgent.onEvent(mContext, "shipinlll")
            }
        } else if (item.channelId == "5") { // 关注展示
            if (item.reportTagFollow) {
                item.reportTagFollow = false
                MobclickAgent.onEvent(mContext, "guanzhulll")
            }
        } else if (item.channelId == "1") { // 推荐展示
            if (item.reportRecommendTag) {
                item.reportRecommendTag = false
                MobclickAgent.onEvent(mContext, "zhanshil")
            }
            // Recommend rows can send a second event keyed by passageType. Types outside 1 to 3
            // send only the channel event.
            if (item.passageType == 3) { // 推荐视频展示
                if (item.reportRecommendVideoTag) {
                    item.reportRecommendVideoTag = false
                    MobclickAgent.onEvent(mContext, "tuijian_spzs")
                }
            }
            if (item.passageType == 2) { // 推荐图片展示
                if (item.reportRecommendPictureTag) {
                    item.reportRecommendPictureTag = false
                    MobclickAgent.onEvent(mContext, "tuijian_tpzs")
                }
            }
            if (item.passageType == 1) { // 推荐文字展示
                if (item.reportRecommendTextTag) {
                    item.reportRecommendTextTag = false
                    MobclickAgent.onEvent(mContext, "tuijian_wzzs")
                }
            }
        }
        // These child ids reach the host through BaseQuickAdapter's child-click callback.
        // iv_report is registered only when the report icon is shown, and btn_follow is registered
        // further down.
        helper.addOnClickListener(R.id.ll_root)
        helper.addOnClickListener(R.id.iv_avatar_host)
        helper.addOnClickListener(R.id.tv_name_host)
        helper.addOnClickListener(R.id.fl_pick)
        helper.addOnClickListener(R.id.tv_name_host_item)
        helper.addOnClickListener(R.id.iv_avatar_host_item)
        helper.addOnClickListener(R.id.ll_pick_content)
        helper.addOnClickListener(R.id.ll_like_pick)
        helper.addOnClickListener(R.id.iv_like_pick)
        helper.addOnClickListener(R.id.ll_retransmission)
        helper.addOnClickListener(R.id.ll_comment)
        helper.addOnClickListener(R.id.ll_like)
        helper.addOnClickListener(R.id.iv_like)
        helper.addOnClickListener(R.id.fl_delete)
        helper.addOnClickListener(R.id.layout_fans_follow)

        // Must run before any helper below, since they all read the shared binding field. The cast
        // requires the row layout to generate HomeItemBaseBinding.
        binding = DataBindingUtil.bind<ViewDataBinding>(helper.itemView)!! as HomeItemBaseBinding
        // The report icon is shown, outside channel "5", for posts whose author is unknown or is
        // not the current user. The viewer's own posts hide it as INVISIBLE, which keeps its space
        // in the bar.
        if (item.amuseUser?.userId == null || item.amuseUser?.userId != User.getUser().userId) {
            if (item.channelId != "5") {
                binding.llBottom.ivReport.visibility = View.VISIBLE
                helper.addOnClickListener(R.id.iv_report)
            }
        } else {
            binding.llBottom.ivReport.visibility = View.INVISIBLE
        }
        bindUserTag(item.amuseUser)
        // Only items with from == 1 are checked for passageStatus "2". For those items the row
        // shows a removal notice instead of the content.
        if (item.from == 1) {
            if (item.passageStatus == "2") {
                binding.llDeleteStatus.visibility = View.VISIBLE
                binding.llContent.visibility = View.GONE
                // The notice text differs for the author and for other viewers. Both paths bind
                // only avatar and name and then return, so media, text, godComment, row
                // visibility, recommended users and the follow button are not bound on this path.
                if (item.amuseUser?.userId == null || item.amuseUser?.userId != User.getUser().userId) {
                    binding.tvDeleteContent.text = "原贴内容未通过审核，已被下架"
                    bindHostInfo(helper, item)
                    return
                } else {
                    binding.tvDeleteContent.text = "您发布的内容未通过审核，已被下架"
                    bindHostInfo(helper, item)
                    return
                }
            } else {
                binding.llDeleteStatus.visibility = View.GONE
                binding.llContent.visibility = View.VISIBLE
            }
        }
        // passageType 1 hides both media areas, 2 shows the image grid and 3 shows the video.
        // Other values leave both areas as they were.
        when (item.passageType) {
            1 -> {
                binding.rlVideo.visibility = View.GONE
                binding.rvHost.visibility = View.GONE
            }
            2 -> {
                binding.rlVideo.visibility = View.GONE
                binding.rvHost.visibility = View.VISIBLE
                bindImages(item)
            }
            3 -> {
                binding.rlVideo.visibility = View.VISIBLE
                binding.rvHost.visibility = View.GONE
                if (mContext != null) {
                    setupVideo(helper, item)
                }
            }
        }
        bindJokeContent(item)
        bindPickComment(item, helper.adapterPosition)
        // An empty passageId always hides the row. Otherwise isJokeShow 0 shows it and any other
        // value hides it.
        if (item.passageId.length == 0) {
            binding.llRoot.visibility = View.GONE
        } else {
            if (item.isJokeShow == 0) {
                binding.llRoot.visibility = View.VISIBLE
            } else {
                binding.llRoot.visibility = View.GONE
            }
        }
        // Only TYPE_LIST_RECOMMEND and TYPE_LIST_DEFAULT bind the recommended-users strip;
        // TYPE_LIST_FOLLOW never shows the follow button.
        if (item.typeList == Joke.TYPE_LIST_RECOMMEND || item.typeList == Joke.TYPE_LIST_DEFAULT) {
            bindFansRecommend(item.recommendUserList)
        } else {
            binding.layoutFansRecommend.visibility = View.GONE
        }
        // The follow click is registered even when the button ends up hidden.
        helper.addOnClickListener(R.id.btn_follow)
        val btnFollow = helper.getView<FollowButton>(R.id.btn_follow)
        if (item.typeList == Joke.TYPE_LIST_FOLLOW) {
            btnFollow.visibility = View.GONE
        } else {
            // A logged-in viewer never sees the follow button on their own post.
            if (User.isLogin() && User.getUser().userId == item.amuseUser?.userId) {
                btnFollow.visibility = View.GONE
            } else {
                // The button is visible only for followStatus 0. With 1, its followed state is
                // still set while it is hidden, and any other status hides it.
                when (item.amuseUser?.followStatus) {
                    0 -> {
                        btnFollow.setText(mContext.getString(R.string.component_home_attention_plus))
                        btnFollow.setFollow(false)
                        btnFollow.visibility = View.VISIBLE
                    }
                    1 -> {
                        btnFollow.setText(mContext.getString(R.string.component_home_attention_already))
                        btnFollow.setFollow(true)
                        btnFollow.visibility = View.GONE
                    }
                    else -> btnFollow.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Shows the avatar badge for mark 1 or 2, each with its own drawable, and hides it for any
     * other or missing mark. The tag text is shown only when tagName is non-empty.
     */
    private fun bindUserTag(user: User?) {
        val identity = user?.mark
        val identityName = user?.tagName
        when (identity) {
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
        if (identityName.isNullOrEmpty()) {
            binding.tvNameTag.visibility = View.GONE
        } else {
            binding.tvNameTag.visibility = View.VISIBLE
            binding.tvNameTag.setText(identityName)
        }
    }

    /**
     * Binds only the delete click, avatar and nickname. It is used on the removed-post path, where
     * the rest of the row is skipped.
     */
    private fun bindHostInfo(holder: BaseViewHolder, joke: Joke) {
        holder.addOnClickListener(R.id.fl_delete)
        val amuseUser = joke.amuseUser
        ImageLoader.getInstance().loadAvatar(mContext, amuseUser, binding.ivAvatarHost)
        binding.tvNameHost.text = joke.amuseUser?.nickname
    }

    /**
     * Sizes the video card, sets up the player and a new CustomVideoController for this row, loads
     * both thumbnails, then wires the controller's share, completion and state callbacks. The
     * controller is stored in the videoController field and also handed to the player.
     */
    private fun setupVideo(holder: BaseViewHolder, joke: Joke) {
        val rlVideo = holder.getView<CardView>(R.id.rl_video)
        val videoPlayer = holder.getView<CacheIjkVideoView>(R.id.video_player)
        val ivThumb = holder.getView<ImageView>(R.id.iv_thumb)
        // space_375 is the fallback for a missing width or height and is also passed to VideoSize
        // as the reference width.
        val defaultWidth = mContext.resources.getDimensionPixelSize(R.dimen.space_375)
        val topMargin = mContext.resources.getDimensionPixelSize(R.dimen.space_12)
        // Width prefers orignWidth, then width, then the fallback, and height works the same way.
        // A video with only width 720 and height 1280 set becomes VideoSize(720, 1280,
        // defaultWidth).
        val size = VideoSize(
            joke.videoInfo?.orignWidth?.toInt() ?: joke.videoInfo?.width?.toInt() ?: defaultWidth,
            joke.videoInfo?.orignHeight?.toInt() ?: joke.videoInfo?.height?.toInt() ?: defaultWidth,
            defaultWidth
        )
        // adjustSize must return non-null, since it is dereferenced with !!. Its width and height
        // size the card, while isFull and isLandscape steer the screen scale, the thumbnails and
        // the controller orientation.
        val adjustedSize = VideoSizeAdjuster.adjustSize(size)
        val params = LinearLayout.LayoutParams(adjustedSize!!.width, adjustedSize.height)
        params.gravity = Gravity.CENTER
        params.topMargin = topMargin
        rlVideo.layoutParams = params
        if (adjustedSize.isFull) {
            videoPlayer.setScreenScale(3)
        } else {
            videoPlayer.setScreenScale(0)
        }
        videoPlayer.setProgressManager(MemoryProgressManager())
        videoPlayer.addToVideoViewManager()
        // Player subclass that keeps the default IjkPlayer options and additionally turns on
        // ijkplayer's enable-accurate-seek, so seeks land on the requested position rather than a
        // nearby key frame.
        videoPlayer.setCustomMediaPlayer(object : IjkPlayer(mContext) {
            override fun setOptions() {
                super.setOptions()
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L)
            }
        })
        // A new controller is built on every bind; the previous one stays set on its own row's
        // player.
        videoController = CustomVideoController(mContext)
        videoController?.setSurfaceViewOrientation(adjustedSize.isLandscape)
        // Immersion-bar handling on leaving full screen is enabled only for items with from == 0.
        videoController?.setImmersionBarWhenStopFullScreen(joke.from == 0)
        // Non-full videos show iv_thumb sized to the card, with a 10% thumbnail preview and
        // rounded corners. Full videos hide it.
        if (!adjustedSize.isFull) {
            ivThumb.visibility = View.VISIBLE
            if (mContext != null) {
                Glide.with(mContext).load(joke.videoInfo?.firstFrameUrl).thumbnail(0.1f).apply(
                    RequestOptions()
                        .placeholder(R.color.common_background)
                        .error(R.color.common_background)
                        .transform(RoundedCornerTransformation(65))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                ).into(ivThumb)
            }
            val thumbParams = ivThumb.layoutParams
            thumbParams.width = adjustedSize.width
            thumbParams.height = adjustedSize.height
            ivThumb.layoutParams = thumbParams
        } else {
            ivThumb.visibility = View.GONE
        }
        // The controller's own thumb fills its parent for full videos and otherwise takes
        // VideoSize's thumbWidth and thumbHeight. The first frame is then loaded into it
        // center-cropped.
        if (adjustedSize.isFull) {
            val thumbLayout = videoController?.getThumb()?.layoutParams
            thumbLayout?.width = ViewGroup.LayoutParams.MATCH_PARENT
            thumbLayout?.height = ViewGroup.LayoutParams.MATCH_PARENT
            videoController?.getThumb()?.layoutParams = thumbLayout
        } else {
            val thumbLayout = videoController?.getThumb()?.layoutParams
            thumbLayout?.width = size.thumbWidth
            thumbLayout?.height = size.thumbHeight
            videoController?.getThumb()?.layoutParams = thumbLayout
        }
        if (mContext != null) {
            Glide.with(mContext).load(joke.videoInfo?.firstFrameUrl).apply(
                RequestOptions()
                    .placeholder(R.color.common_background)
                    .error(R.color.common_background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
            ).into(videoController?.getThumb()!!)
        }
        videoPlayer.setUrl(joke.videoInfo?.url)
        videoController?.setTitle(joke.content)
        videoPlayer.setVideoController(videoController)
        // duration is treated as seconds text, and anything Utils.isNumeric rejects becomes "0".
        // BigDecimal keeps the fraction until toInt truncates it: "12.5" gives 12500 ms and
        // "1.2345" gives 1234 ms.
        var duration = joke.videoInfo?.duration
        if (!Utils.isNumeric(duration)) {
            duration = "0"
        }
        val durationMs = BigDecimal(duration).multiply(BigDecimal(1000)).toInt()
        videoController?.setTotalTimeBottom(durationMs)
        // Progress updates are ignored through the shared NoOpProgressListener.
        videoController?.setVideoPlayProgressChangedListener(NoOpProgressListener)
        // On completion, the captured holder's share and retransmission icons are toggled for the
        // captured joke.
        videoController?.setVideoPlayCompleteListener(object : CustomVideoController.OnPlayCompleteListener {
            override fun onPlayCompleted() {
                // This branch runs when the first-thumb preference is not yet marked and no tip is
                // showing. Finishing a video on a joke that is not liked then calls
                // markFirstJokeThumbed.
                if (!AppPrefs.getInstance().isFirstJokeThumbed() && !joke.isShowingTip) {
                    if (joke.thumbStatus != "1") {
                        joke.isShowingTip = false
                        AppPrefs.getInstance().markFirstJokeThumbed()
                    }
                }
                toggleShare(holder, joke)
            }
        })
        videoController?.setPassageStatus(joke.passageStatus)
        // Each share choice becomes a JSON message with the platform, the holder's adapter
        // position at send time, passageId and passageType. It is posted to the RxBus tag chosen
        // by pageSource, and values other than 0, 3, 4, 8 and 9 post nothing.
        videoController?.setSharePlatformCallBack(object : PlatformSender {
            override fun sendPlatform(platform: String) {
                val jsonObject = JSONObject()
                jsonObject.put("platform", platform)
                jsonObject.put("position", holder.adapterPosition)
                jsonObject.put("passageId", joke.passageId)
                jsonObject.put("passageType", joke.passageType)
                LogUtils2.log("分享内容 adapter发出 " + jsonObject.toString())
                when (pageSource) {
                    0 -> RxBus.getDefault().post(jsonObject, "share_recommend")
                    3 -> RxBus.getDefault().post(jsonObject, "share_video")
                    4 -> RxBus.getDefault().post(jsonObject, "share_user_thumb")
                    8 -> RxBus.getDefault().post(jsonObject, "share_search_passage")
                    9 -> RxBus.getDefault().post(jsonObject, "share_follow")
                }
            }
        })
        // Both listeners are shared singletons posting Booleans to the same "video_auto_play" tag,
        // so a subscriber cannot tell a play-state change from a replay change.
        videoController?.setVideoPlayStateListener(AutoPlayStateListener)
        videoController?.setVideoReplayListener(AutoPlayReplayListener)
    }

    /**
     * Flips joke.isShowingShare and swaps the two bottom icons to match. The flag lives on the
     * item, not on the view.
     */
    private fun toggleShare(holder: BaseViewHolder, joke: Joke) {
        val ivRetransmission = holder.getView<ImageView>(R.id.iv_retransmission)
        val ivShare = holder.getView<ImageView>(R.id.iv_share)
        // Turning the share icon on picks the QQ drawable for a logged-in QQ user and the weixin
        // drawable otherwise, then starts the endless pulse animation on it.
        if (!joke.isShowingShare) {
            if (User.isLogin()) {
                val loginType = User.getUser().loginType
                // Records the login type, or 0 when it is null, and only for logged-in users.
                joke.thirdShareIconType = loginType ?: 0
                if (loginType == LoginType.TYPE_QQ.state) {
                    ImageLoader.getInstance().loadResource(mContext, R.drawable.component_home_share_qq, ivShare)
                    playScaleAnimation(ivShare)
                } else {
                    ImageLoader.getInstance().loadResource(mContext, R.drawable.component_home_share_weixin, ivShare)
                    playScaleAnimation(ivShare)
                }
            } else {
                ImageLoader.getInstance().loadResource(mContext, R.drawable.component_home_share_weixin, ivShare)
                playScaleAnimation(ivShare)
            }
            ivShare.visibility = View.VISIBLE
            ivRetransmission.visibility = View.GONE
            joke.isShowingShare = true
        } else {
            joke.isShowingShare = false
            ivShare.visibility = View.GONE
            ivRetransmission.visibility = View.VISIBLE
        }
    }

    /**
     * Only drops the adapter's reference; players keep the controllers already set on them.
     */
    fun releaseVideo() {
        videoController = null
    }

    /**
     * Binds author, text and counters from the item, hiding the text view when content is null or
     * empty. Each full bind puts the retransmission icon back in place of the share icon.
     */
    private fun bindJokeContent(joke: Joke) {
        ImageLoader.getInstance().loadAvatar(mContext, joke.amuseUser, binding.ivAvatarHost)
        binding.tvNameHost.text = joke.amuseUser?.nickname
        if (joke.content.isNullOrEmpty()) {
            binding.expandTvHost.visibility = View.GONE
        } else {
            binding.expandTvHost.visibility = View.VISIBLE
            binding.expandTvHost.setCloseText(joke.content)
        }
        // Same rule as the payload path: a formatted count of "0" shows the fixed label.
        binding.llBottom.tvRetransmission.text = if (NumberFormatter2.format(joke.forwardNum ?: 0) == "0") "转发" else NumberFormatter2.format(joke.forwardNum ?: 0)
        binding.llBottom.tvComment.text = if (NumberFormatter2.format(joke.commentNum ?: 0) == "0") "评论" else NumberFormatter2.format(joke.commentNum ?: 0)
        binding.llBottom.tvLike.text = if (NumberFormatter2.format(joke.thumbNum ?: 0) == "0") "点赞" else NumberFormatter2.format(joke.thumbNum ?: 0)
        binding.llBottom.tvLike.isSelected = joke.thumbStatus == "1"
        binding.llBottom.ivLike.setChecked(joke.thumbStatus == "1")
        binding.llBottom.ivShare.visibility = View.GONE
        binding.llBottom.ivRetransmission.visibility = View.VISIBLE
    }

    /**
     * Binds the godComment block. It is hidden when the item has none; otherwise it gets name,
     * avatar, like state and up to three of its images in a three-column grid.
     */
    private fun bindPickComment(joke: Joke, position: Int) {
        binding.llPickComment.rvPicturePick.isFocusableInTouchMode = false
        binding.llPickComment.rvPicturePick.requestFocus()
        val godComment = joke.godComment
        if (godComment == null) {
            binding.llPickComment.flPick.visibility = View.GONE
            return
        }
        binding.llPickComment.flPick.visibility = View.VISIBLE
        if (godComment.content.isNullOrEmpty() || joke.imageList == null) {
            binding.llPickComment.expandTvPick.visibility = View.GONE
        } else {
            binding.llPickComment.expandTvPick.visibility = View.VISIBLE
            LogUtils2.log("jokeadapter--nickname：${godComment.amuseUser?.nickname}--content：${godComment.content}--channelId：${joke.channelId}--position：${position}")
            binding.llPickComment.expandTvPick.setCloseText(godComment.content ?: "")
        }
        binding.llPickComment.tvNameHostItem.text = godComment.amuseUser?.nickname ?: ""
        ImageLoader.getInstance().loadAvatar(mContext, godComment.amuseUser, binding.llPickComment.ivAvatarHostItem)
        binding.llPickComment.tvLikePick.text = NumberFormatter2.format(joke.godComment?.thumbNum ?: 0)
        binding.llPickComment.tvLikePick.isSelected = godComment.thumbStatus == "1"
        binding.llPickComment.ivLikePick.setChecked(godComment.thumbStatus == "1")
        if (godComment.imageList.size != 0) {
            binding.llPickComment.rvPicturePick.visibility = View.VISIBLE
            val gridLayoutManager = android.support.v7.widget.GridLayoutManager(mContext, 3)
            binding.llPickComment.rvPicturePick.layoutManager = gridLayoutManager
            // With more than three images, only the first three are adapted, but clicks pass the
            // full list. For five images, tapping the third opens the preview at index 2 of all
            // five.
            when (godComment.imageList.size) {
                1, 2, 3 -> {
                    val allImagesAdapter = PickImageAdapter(godComment.imageList)
                    binding.llPickComment.rvPicturePick.adapter = allImagesAdapter
                    allImagesAdapter.setOnItemClickListener { _, _, index -> showImagePreview(index, godComment.imageList, joke) }
                    allImagesAdapter.setUsePlaceholder(scrolling)
                }
                else -> {
                    // at most three pictures of the comment are shown
                    val firstThreeAdapter = PickImageAdapter(godComment.imageList.subList(0, 3))
                    binding.llPickComment.rvPicturePick.adapter = firstThreeAdapter
                    firstThreeAdapter.setOnItemClickListener { _, _, index -> showImagePreview(index, godComment.imageList, joke) }
                    firstThreeAdapter.setUsePlaceholder(scrolling)
                }
            }
            binding.llPickComment.rvPicturePick.isNestedScrollingEnabled = false
        } else {
            binding.llPickComment.rvPicturePick.visibility = View.GONE
        }
    }

    /**
     * Shows a horizontal strip of recommended users and builds a new FansRecommendAdapter on every
     * bind. A null or empty list hides the strip. Click positions index into the users list given
     * here.
     */
    private fun bindFansRecommend(users: List<User>?) {
        if (users != null && users.isNotEmpty()) {
            binding.rvRecommend.isFocusableInTouchMode = false
            binding.rvRecommend.requestFocus()
            binding.layoutFansRecommend.visibility = View.VISIBLE
            fansRecommendAdapter = FansRecommendAdapter(users.toMutableList())
            binding.rvRecommend.layoutManager = LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false)
            binding.rvRecommend.adapter = fansRecommendAdapter
            fansRecommendAdapter?.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    // Logged-in taps post the strip position on RxBus. Logged-out taps go to the
                    // login check carrying LoginEnum.TYPE_LIEBIAO_DAVGZ_DLCG in the DataMap.
                    R.id.view -> {
                        if (User.isLogin()) {
                            RxBus.getDefault().post(position, "change_fans_follow_position")
                        } else {
                            val data = DataMap()
                            data.objectMap["action_item_login_enum"] = LoginEnum.TYPE_LIEBIAO_DAVGZ_DLCG.state
                            Navigator.getInstance().checkLoginWithData(data)
                        }
                    }
                    // Avatar taps log an analytics event and open the tapped user's home page.
                    R.id.iv_avatar -> {
                        MobclickAgent.onEvent(mContext, "liebiao_jindav")
                        Navigator.getInstance().openUserHome(mContext, users[position])
                    }
                }
            }
        } else {
            binding.layoutFansRecommend.visibility = View.GONE
        }
    }

    /**
     * Builds the post's image grid. Nothing is done for a null imageList, and an empty one hides
     * the grid. One image uses a single-column list, two or four use a two-column grid (four form
     * 2 by 2), and three or five and more use a three-column grid. Each ImageBean's cell type
     * matches the chosen layout.
     */
    private fun bindImages(joke: Joke) {
        binding.rvHost.isFocusableInTouchMode = false
        binding.rvHost.requestFocus()
        if (joke.imageList != null) {
            val images = joke.imageList!!
            if (images.isEmpty()) {
                binding.rvHost.visibility = View.GONE
            } else {
                binding.rvHost.visibility = View.VISIBLE
            }
            when (images.size) {
                1 -> {
                    val list = ArrayList<ImageBean>()
                    for (image in images) {
                        list.add(ImageBean(image, ImageBean.TYPE_IMAGE_ONE))
                    }
                    val MyImageAdapter = ImageAdapter(list)
                    // Only the single-image layout enables setOneTimeGif.
                    MyImageAdapter.setOneTimeGif(true)
                    binding.rvHost.layoutManager = LinearLayoutManager(mContext)
                    binding.rvHost.adapter = MyImageAdapter
                    MyImageAdapter.setOnItemClickListener { _, _, index ->
                        showImagePreview(index, images, joke)
                    }
                    // Each adapter receives the current scrolling flag through setPickMode, which
                    // the stop-scrolling payload later reapplies.
                    MyImageAdapter.setPickMode(scrolling)
                }
                2, 4 -> {
                    val list = ArrayList<ImageBean>()
                    for (image in images) {
                        list.add(ImageBean(image, ImageBean.TYPE_IMAGE_TWO))
                    }
                    val MyImageAdapter = ImageAdapter(list)
                    MyImageAdapter.setOneTimeGif(false)
                    val gridLayoutManager = android.support.v7.widget.GridLayoutManager(mContext, 2)
                    binding.rvHost.layoutManager = gridLayoutManager
                    binding.rvHost.adapter = MyImageAdapter
                    MyImageAdapter.setOnItemClickListener { _, _, index ->
                        showImagePreview(index, images, joke)
                    }
                    MyImageAdapter.setPickMode(scrolling)
                }
                else -> {
                    val list = ArrayList<ImageBean>()
                    for (image in images) {
                        list.add(ImageBean(image, ImageBean.TYPE_IMAGE_THREE))
                    }
                    val MyImageAdapter = ImageAdapter(list)
                    MyImageAdapter.setOneTimeGif(false)
                    val gridLayoutManager = android.support.v7.widget.GridLayoutManager(mContext, 3)
                    binding.rvHost.layoutManager = gridLayoutManager
                    binding.rvHost.adapter = MyImageAdapter
                    MyImageAdapter.setOnItemClickListener { _, _, index ->
                        showImagePreview(index, images, joke)
                    }
                    MyImageAdapter.setPickMode(scrolling)
                }
            }
            binding.rvHost.isNestedScrollingEnabled = false
        }
    }

    /**
     * Posts the index to a channel-specific RxBus tag for channels "5", "1" and "3", with other
     * channels posting nothing. It then logs an analytics event and opens the full-screen image
     * browser at that index over the whole list.
     */
    private fun showImagePreview(index: Int, list: List<Joke.Image>, joke: Joke) {
        if (joke.channelId == "5") {
            RxBus.getDefault().post(index, "dg_report_browse_home_follow")
        } else if (joke.channelId == "1") {
            RxBus.getDefault().post(index, "dg_report_browse_home_recommend")
        } else if (joke.channelId == "3") {
            RxBus.getDefault().post(index, "dg_report_browse_home_picture")
        }
        MobclickAgent.onEvent(mContext, "tupiandjl")
        // Each Joke.Image becomes an ImageInfo with its origin, download, thumbnail and
        // first-frame URLs and its image type. The order is kept, so index still points at the
        // tapped image.
        val infos = ArrayList<ImageInfo>()
        for (realImage in list) {
            val info = ImageInfo()
            info.setOriginUrl(realImage.url)
            info.setDownloadUrl(realImage.downloadUrl)
            info.setThumbnailUrl(realImage.thumbnail)
            info.setFirstFrameUrl(realImage.firstFrameUrl)
            info.setImageType(realImage.imageType)
            infos.add(info)
        }
        // Preview uses zoom levels 1, 3 and 8, network-dependent loading and a 300 ms zoom
        // transition, and closes by tap, drag or upward drag.
        ImagePreview.getInstance().setContext(mContext).setIndex(index).setShowDownButton(true).setImageInfoList(infos)
            .setScaleLevel(1, 3, 8).setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto).setZoomTransitionDuration(300)
            .setEnableUpDragClose(true).setEnableClickClose(true).setEnableDragClose(true).setShowDownButton(true)
            .setShowCloseButton(true).setDownIconResId(R.drawable.icon_download_new).start()
    }

    /**
     * Pulses the view between full and 80% scale forever. The keyframes 1.0, 0.8, 0.8 and 1.0 sit
     * at even fractions of each 1000 ms cycle, so the view shrinks, holds, then grows back.
     */
    private fun playScaleAnimation(view: View) {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.8f, 0.8f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.8f, 0.8f, 1.0f)
        scaleX.repeatCount = ValueAnimator.INFINITE
        scaleX.repeatMode = ValueAnimator.RESTART
        scaleY.repeatCount = ValueAnimator.INFINITE
        scaleY.repeatMode = ValueAnimator.RESTART
        val scaleSet = AnimatorSet()
        // Setting the duration on the set applies it to both child animators.
        scaleSet.duration = 1000L
        scaleSet.playTogether(scaleX, scaleY)
        scaleSet.start()
    }
}
