/*
 * Binds image items of a joke list into one of six layouts, chosen by each item's view type.
 * Single images are sized to fit, and grid images get corners rounded by position. renderItem sets
 * the GIF or shape label first, then branches on view type. The single-image branches call
 * resizeImage, which gets clamped sizes from computeSize and writes them back into the bound
 * ImageBean before the layout params are set. Every branch ends in loadImage, which reads the
 * pickMode and oneTimeGif flags at bind time.
 */
package com.cybetix.witty.home.ui.list.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.widget.NiceImageView
import com.cybetix.witty.home.R
import com.cybetix.witty.home.ui.list.entity.ImageBean
import com.cybetix.witty.home.ui.list.entity.Joke
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigDecimal
import kotlin.math.max
import kotlin.math.min

class ImageAdapter(imageList: MutableList<ImageBean>) :
        BaseMultiItemQuickAdapter<ImageBean, BaseViewHolder>(imageList) {

    /**
     * View type values; init maps each to a layout, but renderItem only handles 1 to 4 specially,
     * while 5 and 6 reach its plain-load branch.
     */
    companion object {
        const val SINGLE_PICTURE = 1
        const val SINGLE_LARGE_PICTURE = 4
        const val DOUBLE_PICTURE = 2
        const val TRIPLE_PICTURE = 3
        const val DOUBLE_LARGE_PICTURE = 5
        const val TRIPLE_LARGE_PICTURE = 6
    }

    /**
     * When true, loadImage fills every image with a colour resource instead of loading any URL.
     */
    private var pickMode = false
    /**
     * When true, GIF items with a non-empty thumbnail go through GifUtils.loadOneTimeGif instead
     * of the first-frame load.
     */
    private var oneTimeGif = false

    init {
        addItemType(SINGLE_PICTURE, R.layout.component_home_item_child_image)
        addItemType(DOUBLE_PICTURE, R.layout.component_home_item_child_image_two)
        addItemType(TRIPLE_PICTURE, R.layout.component_home_item_child_image_three)
        addItemType(SINGLE_LARGE_PICTURE, R.layout.component_home_item_comment_child_image_one)
        addItemType(DOUBLE_LARGE_PICTURE, R.layout.component_home_item_comment_child_image_two)
        addItemType(TRIPLE_LARGE_PICTURE, R.layout.component_home_item_comment_child_image_three)
    }

    public override fun convert(helper: BaseViewHolder, item: ImageBean) {
        renderItem(helper, item)
    }

    /**
     * Read only in loadImage at bind time, so a change shows only on items bound after the call;
     * setOneTimeGif works the same way.
     */
    fun setPickMode(pickMode: Boolean) {
        this.pickMode = pickMode
    }

    @SuppressLint("SetTextI18n")
    protected fun renderItem(helper: BaseViewHolder, item: ImageBean) {
        val imageView = helper.getView<NiceImageView>(R.id.iv_picture)
        val iconView = helper.getView<TextView>(R.id.tv_icon_gif)
        val isGif = item.image.gifState
        val imageShape = item.image.getImageShape()

        // The GIF label takes precedence over the long/wide label; a getImageShape() value outside
        // NORMAL..HORIZONTAL leaves the label as the recycled view had it.
        if (isGif) {
            iconView.text = "GIF"
            iconView.visibility = View.VISIBLE
        } else {
            when(imageShape) {
                Joke.Image.NORMAL-> {
                    iconView.visibility = View.GONE
                }
                Joke.Image.LONG-> {
                    // 长图
                    iconView.text = "长图"
                    iconView.visibility = View.VISIBLE
                }
                Joke.Image.HORIZONTAL-> {
                    // 横图
                    iconView.text = "横图"
                    iconView.visibility = View.VISIBLE
                }
            }
        }

        when(helper.itemViewType) {
            SINGLE_PICTURE-> {
                // threshold is the width a wide single picture is stretched to; leftPadding is the
                // side margin kept for tall pictures.
                val threshold = mContext.resources.getDimensionPixelSize(R.dimen.space_376)
                val leftPadding = mContext.resources.getDimensionPixelSize(R.dimen.space_16)
                val maxMainWidth = mContext.resources.getDimensionPixelSize(R.dimen.space_343)
                val maxCommentWidth = mContext.resources.getDimensionPixelSize(R.dimen.space_298)
                // In this branch the view type is always SINGLE_PICTURE, so maxWidth is
                // maxMainWidth.
                val maxWidth = if (helper.itemViewType == SINGLE_PICTURE) maxMainWidth else maxCommentWidth

                // resizeImage overwrites item.image.width and height, so the ratio and sizes below
                // use the clamped values; a later bind of the same item starts again from these
                // stored values.
                resizeImage(item.image.width, item.image.height, helper, item, maxWidth)

                val ratio = item.image.width.toBigDecimal().divide(item.image.height.toBigDecimal(), 3, BigDecimal.ROUND_HALF_UP)
                val lpImage = imageView.layoutParams as FrameLayout.LayoutParams
                val root = helper.getView<FrameLayout>(R.id.fl_root)
                val lpRoot = root.layoutParams as RecyclerView.LayoutParams

                // Example: a clamped 300 x 200 image with threshold 376 gives size 1.253, so the
                // stored size becomes 376 x 250 (250.6 truncated by toInt).
                if (ratio.toFloat() >= 1) {

                    /*  wide image: scale it to the full threshold width  */

                    val size = threshold.toBigDecimal().divide(item.image.width.toBigDecimal(), 3 ,BigDecimal.ROUND_HALF_UP)
                    item.image.width = threshold
                    item.image.height = item.image.height.toBigDecimal().multiply(size).toInt()

                    // Wide images go edge to edge with no margin, border or rounding; tall ones
                    // keep side margins, a 0.5 border and a 2.5 radius.
                    lpRoot.setMargins(0, 0, 0, 0)
                    imageView.setBorderWidth(0f)
                    imageView.setCornerRadius(0f)
                } else {

                    lpRoot.setMargins(leftPadding, 0, leftPadding, 0)
                    imageView.setBorderWidth(0.5f)
                    imageView.setCornerRadius(2.5f)
                }

                lpImage.run {
                    width = item.image.width
                    height = item.image.height
                }

                // Assigning the params back makes the views lay out again with the new sizes and
                // margins.
                imageView.layoutParams = lpImage
                root.layoutParams = lpRoot

                loadImage(isGif, item.image, imageView)
            }

            DOUBLE_PICTURE-> {
                // Positions 0 and 2 square the left corners and round the right ones, and 1 and 3
                // do the opposite; any other position keeps the radii the recycled view already
                // had.
                when(helper.layoutPosition) {
                    0, 2-> {
                        imageView.setCornerBottomLeftRadius(0f)
                        imageView.setCornerTopLeftRadius(0f)
                        imageView.setCornerTopRightRadius(2.5f)
                        imageView.setCornerBottomRightRadius(2.5f)
                    }
                    1, 3-> {
                        imageView.setCornerBottomLeftRadius(2.5f)
                        imageView.setCornerTopLeftRadius(2.5f)
                        imageView.setCornerTopRightRadius(0f)
                        imageView.setCornerBottomRightRadius(0f)
                    }
                }
                loadImage(isGif, item.image, imageView)
            }

            TRIPLE_PICTURE-> {
                // Positions 0, 3 and 6 square the left corners, and 2, 5 and 8 the right ones;
                // every other position, including 1, 4 and 7, is rounded on all four corners.
                when(helper.layoutPosition) {
                    0, 3, 6-> {
                        imageView.setCornerBottomLeftRadius(0f)
                        imageView.setCornerTopLeftRadius(0f)
                        imageView.setCornerTopRightRadius(2.5f)
                        imageView.setCornerBottomRightRadius(2.5f)
                    }
                    2, 5, 8-> {
                        imageView.setCornerBottomLeftRadius(2.5f)
                        imageView.setCornerTopLeftRadius(2.5f)
                        imageView.setCornerTopRightRadius(0f)
                        imageView.setCornerBottomRightRadius(0f)
                    }
                    else -> {
                        imageView.setCornerRadius(2.5f)
                    }
                }

                loadImage(isGif, item.image, imageView)
            }

            SINGLE_LARGE_PICTURE-> {
                val maxMainWidth = mContext.resources.getDimensionPixelSize(R.dimen.space_343)
                val maxCommentWidth = mContext.resources.getDimensionPixelSize(R.dimen.space_298)
                // The view type here is SINGLE_LARGE_PICTURE, so maxWidth is always
                // maxCommentWidth, and there is no wide-image stretch or margin change.
                val maxWidth = if (helper.itemViewType == SINGLE_PICTURE) maxMainWidth else maxCommentWidth

                resizeImage(item.image.width, item.image.height, helper, item, maxWidth)

                val lpImage = imageView.layoutParams as FrameLayout.LayoutParams
                lpImage.run {
                    width = item.image.width
                    height = item.image.height
                }

                imageView.layoutParams = lpImage
                loadImage(isGif, item.image, imageView)
            }

            else-> {
                loadImage(isGif, item.image, imageView)
            }
        }

    }

    private fun loadImage(isGif: Boolean, image: Joke.Image, imageView: ImageView) {
        // Pick mode overrides everything; otherwise a play-once GIF needs a non-empty thumbnail,
        // oneTimeGif and isGif all together, and any other case loads firstFrameUrl, GIFs
        // included.
        if (!pickMode) {
            if (image.thumbnail.isNotEmpty() && oneTimeGif && isGif) {
                loadGifOnce(isGif, image, imageView)
            } else {
                loadUrl(isGif, image.firstFrameUrl, imageView)
            }
        } else {
            imageView.setImageResource(R.color.pick_comment_background)
        }
    }

    fun setOneTimeGif(flag: Boolean) {
        oneTimeGif = flag
    }

    private fun loadGifOnce(isGif: Boolean, image: Joke.Image, imageView: ImageView) {
        // Passes the load_failed drawable and TimestampLogger on to GifUtils along with the image.
        GifUtils.loadOneTimeGif(mContext, image, imageView, R.drawable.load_failed, TimestampLogger)
    }

    private fun loadUrl(isGif: Boolean, url: String, imageView: ImageView) {
        // pick_comment_background is passed as the placeholder argument of the loader.
        ImageLoader.instance().loadWithPlaceholder(mContext, url, imageView, R.color.pick_comment_background)
    }

    private fun resizeImage(width: Int, height: Int, holder: BaseViewHolder, bean: ImageBean, maxWidth: Int) {
        val minSize = mContext.resources.getDimensionPixelSize(R.dimen.space_88)
        var w = mContext.resources.getDimensionPixelSize(R.dimen.space_200)
        var h: Int
        val iv = holder.getView<ImageView>(R.id.iv_picture)
        val lp = iv.layoutParams

        // If either side is zero, the view becomes a square of the space_200 size and computeSize
        // is skipped, since it divides by both sides.
        if (width == 0 || height == 0) {
            h = w
        } else {
            val result = computeSize(width, height, minSize, maxWidth)
            w = result.first
            h = result.second
        }

        // computeSize returns (height, width), so w holds the height and h the width here; the
        // view and the bean get width = h and height = w to match.
        lp.width = h
        lp.height = w
        iv.layoutParams = lp
        bean.image.width = h
        bean.image.height = w
    }

    /**
     * pair.first is picture height
     * pair.second is picture width
     */
    private fun computeSize(pictureWidth: Int, pictureHeight: Int,
                            minNeed: Int, maxAllow: Int): Pair<Int, Int> {
        val resultPair: Pair<Int, Int>

        // The three branches cover a picture whose longer side is under minNeed, one whose shorter
        // side is over maxAllow, and everything in between; all scaling uses truncating integer
        // division.
        val realMax = max(pictureWidth, pictureHeight)
        val realMin = min(pictureWidth, pictureHeight)

        resultPair = when {
            // The shorter side becomes minNeed and the other side scales with it; for example, 40
            // x 60 with minNeed 100 gives (150, 100), that is, height 150 and width 100.
            realMax < minNeed -> {
                if (pictureWidth < pictureHeight) {
                    Pair(minNeed * pictureHeight / pictureWidth, minNeed)
                } else {
                    Pair(minNeed, minNeed * pictureWidth / pictureHeight)
                }
            }

            // The longer side drops to maxAllow and the shorter side scales with it; for example,
            // 800 x 400 with maxAllow 300 gives height 150 and width 300.
            realMin > maxAllow -> {
                when {
                    pictureWidth > pictureHeight -> {
                        Pair(pictureHeight * maxAllow / pictureWidth, maxAllow)
                    }
                    pictureWidth <= pictureHeight -> {
                        Pair(maxAllow, pictureWidth * maxAllow / pictureHeight)
                    }
                    else -> (Pair(0, 0))
                }
            }

            else -> {
                var width = pictureWidth
                var height = pictureHeight

                // bring the shorter side up to the minimum first
                if (realMin < minNeed) {
                    if (pictureWidth < minNeed) {
                        height = pictureHeight * minNeed / pictureWidth

                        if (height > maxAllow) {
                            height = maxAllow
                        }
                        width = minNeed
                    } else {
                        width = pictureWidth * minNeed / pictureHeight

                        if (width > maxAllow) {
                            width = maxAllow
                        }
                        height = minNeed
                    }
                }

                when {
                    // This test uses the original longer side, so a picture that already fits is
                    // returned after only the minimum raise.
                    realMax <= maxAllow -> {
                        Pair(height, width)
                    }
                    // When the width fits, the height is set to maxAllow and the width is scaled,
                    // but never below minNeed; for example, 200 x 500 with maxAllow 300 gives need
                    // 120, so the result is height 300 and width 120.
                    width <= maxAllow -> {
                        val need = width * maxAllow / height
                        Pair(maxAllow, if (need < minNeed) minNeed else need)
                    }
                    else -> {
                        val need = height * maxAllow / width
                        Pair(if (need < minNeed) minNeed else need, maxAllow)
                    }
                }
            }
        }

        return resultPair
    }

    /**
     * Passed to GifUtils as the play-finished listener; its callback only logs
     * System.currentTimeMillis() through LogUtils2.
     */
    private object TimestampLogger: GifUtils.OnPlayFinishedListener {
        override fun onPlayFinished() {
            LogUtils2.log(System.currentTimeMillis().toString())
        }
    }
}
