/*
 * Binds the rows of a message detail list, where every item is cast to Joke.Comment. A full bind
 * goes from convert to convertComment, which fills the data-binding layout, registers child click
 * ids, and lays out the image list by image count. Partial binds go through bindPayloads, which
 * acts on two payload strings: one refreshes the like count and state, and one reloads the avatar
 * and image pick mode once scrolling stops. The autoPlay flag set by setAutoPlay is passed to
 * every image adapter at both bind paths.
 */
package com.cybetix.witty.home.ui.message

import android.annotation.SuppressLint
import android.databinding.ViewDataBinding
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.NumberFormatter2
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

class MessageDetailAdapter : BaseQuickAdapter<Any, BaseViewHolder> {
    /**
     * Holds the binding of the most recently bound row only; each convertComment call overwrites
     * it, so it is not tied to any particular holder.
     */
    private var binding: CommentReplyItemBinding? = null
    /**
     * Passed to ImageAdapter.setPickMode; a change reaches existing rows only on their next full
     * bind or a "payload_stop_scrolling" partial bind.
     */
    private var autoPlay = false


    constructor(data: MutableList<Any>?) : super(R.layout.component_home_item_comment_reply, data)

    override fun convert(helper: BaseViewHolder, item: Any) {
        convertComment(helper, item as Joke.Comment)
    }

    /**
     * Routes every payload-aware bind through bindPayloads, which falls back to the plain
     * onBindViewHolder and thus convert when the payload list is empty.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, positions: Int, payloads: MutableList<Any>) {
        bindPayloads(holder, positions, payloads)
    }

    /**
     * Bind data for payloads
     */
    fun bindPayloads(holder: BaseViewHolder, positions: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, positions)
        } else {
            // Only the first payload is examined; any further payloads in the list are ignored.
            val type = payloads[0]
            if (type == "payload_joke_list_pick_comment_like_action") {
                // Converts the adapter position to a data index, e.g. with one header, position 3
                // reads mData[2]; this branch does no bounds check, unlike the stop-scrolling
                // branch.
                val comment = mData[positions - headerLayoutCount] as Joke.Comment
                val tv_like = holder.getView<TextView>(R.id.tv_like)
                val iv_like = holder.getView<SparkButton>(R.id.iv_like)
                // A null thumbNum counts as 0, and a formatted value of "0" becomes an empty
                // label, so a comment with no likes shows no number.
                tv_like.text = if (NumberFormatter2.format((if (comment.thumbNum == null) 0 else comment.thumbNum)!!) == "0") "" else NumberFormatter2.format((if (comment.thumbNum == null) 0 else comment.thumbNum)!!)
                iv_like.setChecked("1" == comment.thumbStatus)
                // The animation plays only when the refreshed state is liked, so un-liking updates
                // the icon without animating.
                if (iv_like.isChecked) {
                    iv_like.playAnimation()
                }
                tv_like.isSelected = "1" == comment.thumbStatus
            } else if (type == "payload_stop_scrolling") {
                val size = mData.size
                // Skips header rows and positions past the data, e.g. with one header and five
                // comments only positions 1 to 5 pass.
                if (size > positions - headerLayoutCount && positions >= headerLayoutCount) {
                    val comment = mData[positions - headerLayoutCount] as Joke.Comment
                    val user = comment.amuseUser
                    ImageLoader.getInstance().load(mContext, user, holder.getView<View>(R.id.iv_avatar) as ImageView)
                    val rv_comment_picture = holder.getView<RecyclerView>(R.id.rv_comment_picture)
                    // convertComment attaches an ImageAdapter whenever it makes this list visible,
                    // so the cast holds for visible lists.
                    if (rv_comment_picture.visibility == View.VISIBLE) {
                        val adapter = rv_comment_picture.adapter as ImageAdapter
                        adapter.setPickMode(autoPlay)
                        // Rebinds every image so the new pick mode takes effect.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    protected fun convertComment(helper: BaseViewHolder, item: Joke.Comment) {
        // The `!!` requires the row layout to be a data-binding layout; DataBindingUtil.bind
        // returns null otherwise and this line throws.
        val viewBinding: ViewDataBinding? = android.databinding.DataBindingUtil.bind(helper.itemView)
        binding = viewBinding!! as CommentReplyItemBinding
        binding!!.setComment(item)
        // These ids report taps through BaseQuickAdapter's child click listener; what each tap
        // does is decided by whoever sets that listener.
        helper.addOnClickListener(R.id.root)
        helper.addOnClickListener(R.id.iv_avatar)
        helper.addOnClickListener(R.id.tv_name)
        helper.addOnClickListener(R.id.ll_like)
        helper.addOnClickListener(R.id.iv_like)
        helper.addOnClickListener(R.id.content)
        // The pick badge shows only when godStatus is exactly "1"; any other value, including
        // null, hides it.
        if ("1" == item.godStatus) {
            binding!!.tvPick.visibility = View.VISIBLE
        } else {
            binding!!.tvPick.visibility = View.GONE
        }
        //处理图片列表
        val pictureList = helper.getView<RecyclerView>(R.id.rv_comment_picture)
        // Set before the image branches so rows without images also get nested scrolling disabled.
        pictureList.isNestedScrollingEnabled = false
        ImageLoader.getInstance().load(mContext, item.amuseUser, binding!!.ivAvatar)
        if (item.content.isNullOrEmpty()) {
            binding!!.content.visibility = View.GONE
        } else {
            binding!!.content.visibility = View.VISIBLE
            // A reply gets the tappable "@nickname:" prefix from buildReplyText; a plain comment
            // shows its text as is.
            if (item.replyUser != null) {
                binding!!.content.setText(buildReplyText(item))
            } else {
                binding!!.content.setText(item.content!!)
            }
        }

        val tv_like = helper.getView<TextView>(R.id.tv_like)
        val iv_like = helper.getView<SparkButton>(R.id.iv_like)
        // Same zero-hiding rule as the like payload branch; the two must stay in step or the count
        // changes after a like refresh.
        tv_like.text = if (NumberFormatter2.format((if (item.thumbNum == null) 0 else item.thumbNum)!!) == "0") "" else NumberFormatter2.format((if (item.thumbNum == null) 0 else item.thumbNum)!!)
        iv_like.setChecked("1" == item.thumbStatus)
        tv_like.isSelected = "1" == item.thumbStatus

        val imageList: List<Joke.Image> = item.imageList
        if (imageList.isEmpty()) {
            binding!!.rvCommentPicture.visibility = View.GONE
        } else {
            binding!!.rvCommentPicture.visibility = View.VISIBLE
            // Layout by count: 1 image uses a linear list, 2 or 4 use a two-column grid (4 gives
            // 2×2), and 3 or 5 and more use three columns (5 gives 3 then 2).
            when (imageList.size) {
                1 -> {
                    val list = ArrayList<ImageBean>()
                    for (imageUrl in imageList) {

                        list.add(ImageBean(imageUrl, ImageBean.TYPE_COMMENT_IMAGE_ONE))
                    }
                    // A new adapter is created on every bind, replacing whatever a recycled row
                    // held before.
                    val singleImageAdapter = ImageAdapter(list)
                    // Only the single-image layout is set with setOneTimeGif(true); the grid
                    // layouts pass false.
                    singleImageAdapter.setOneTimeGif(true)
                    binding!!.rvCommentPicture.layoutManager = LinearLayoutManager(mContext)
                    binding!!.rvCommentPicture.adapter = singleImageAdapter
                    singleImageAdapter.setPickMode(autoPlay)
                    setImagePreviewListener(singleImageAdapter, item.imageList)
                }
                2, 4 -> {
                    //两图或四图
                    val twoOrImageList = ArrayList<ImageBean>()
                    for (imageUrl in imageList) {
                        twoOrImageList.add(ImageBean(imageUrl, ImageBean.TYPE_COMMENT_IMAGE_TWO))
                    }
                    val multiImageAdapter = ImageAdapter(twoOrImageList)
                    multiImageAdapter.setOneTimeGif(false)
                    val gridLayoutManager = GridLayoutManager(mContext, 2)
                    binding!!.rvCommentPicture.layoutManager = gridLayoutManager

                    binding!!.rvCommentPicture.adapter = multiImageAdapter
                    multiImageAdapter.setPickMode(autoPlay)
                    setImagePreviewListener(multiImageAdapter, item.imageList)
                }
                else -> {
                    //三图或多图
                    val arrayList = ArrayList<ImageBean>()
                    for (imageUrl in imageList) {

                        arrayList.add(ImageBean(imageUrl, ImageBean.TYPE_COMMENT_IMAGE_THREE))
                    }
                    val threeImageAdapter = ImageAdapter(arrayList)
                    threeImageAdapter.setOneTimeGif(false)
                    val gridLayoutManager = GridLayoutManager(mContext, 3)
                    binding!!.rvCommentPicture.layoutManager = gridLayoutManager

                    binding!!.rvCommentPicture.adapter = threeImageAdapter
                    threeImageAdapter.setPickMode(autoPlay)
                    setImagePreviewListener(threeImageAdapter, item.imageList)
                }
            }
            //有图片关闭嵌套滑动
            binding!!.rvCommentPicture.isNestedScrollingEnabled = false
        }
    }


    /**
     * On each tap, rebuilds the preview list from the comment's images and opens ImagePreview at
     * the tapped position. The bean lists are built in imageList order, so the adapter position
     * matches the index in photoList.
     */
    private fun setImagePreviewListener(multiImageAdapter: ImageAdapter, imageList: List<Joke.Image>) {
        multiImageAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val photoList = ArrayList<ImageInfo>()
                for (image in imageList) {
                    val imageInfo = ImageInfo()
                    imageInfo.setOriginUrl(image.url)
                    imageInfo.setDownloadUrl(image.downloadUrl)
                    imageInfo.setThumbnailUrl(image.thumbnail)
                    imageInfo.setFirstFrameUrl(image.firstFrameUrl)
                    imageInfo.setImageType(image.imageType)
                    photoList.add(imageInfo)
                }
                ImagePreview
                        .getInstance()
                        .setContext(mContext)
                        .setIndex(position)
                        .setShowDownButton(true)
                        .setImageInfoList(photoList)
                        .setScaleLevel(1, 3, 8)
                        .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                        .setZoomTransitionDuration(300)
                        .setEnableDragClose(true)
                        .setEnableUpDragClose(true)
                        .setEnableClickClose(true)
                        .setShowDownButton(true)
                        .setShowCloseButton(true)
                        .setDownIconResId(R.drawable.icon_download_new)
                        .start()
            }

        })
    }


    /**
     * Only stores the flag; rows already on screen keep their old pick mode until rebound or sent
     * the stop-scrolling payload.
     */
    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /**
     * Builds the reply prefix, the reply user's nickname and the comment text into one string.
     * Both the nickname and the content must be non-null, or the `!!` throws.
     */
    private fun buildReplyText(item: Joke.Comment): SpannableStringBuilder {
        val replyText = "@" + item.replyUser?.nickname!! + ":"
        val commentText = item.content!!
        // The blue color fills the first two span arguments and white the last two, so the normal
        // and pressed states look the same.
        val bgColor = ContextCompat.getColor(mContext, R.color.blue_2698ec)
        val whiteColor = ContextCompat.getColor(mContext, R.color.white)
        val builder = SpannableStringBuilder("回复" + replyText + commentText)
        // The span covers only "@nickname:": from index 2, after the two-character "回复", up to
        // replyText.length + 2; for "@Al:" that is 2 to 6. Its onSpanClick opens the reply user's
        // home.
        builder.setSpan(object : QMUITouchableSpan(bgColor, bgColor, whiteColor, whiteColor) {
            override fun onSpanClick(widget: View?) {
                // The listener captures this item, so a tap opens the reply user of the comment
                // bound when the span was built.
                Navigator.getInstance().openUserHome(mContext, item.replyUser!!)
            }

        }, 2, replyText.length + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }


}
