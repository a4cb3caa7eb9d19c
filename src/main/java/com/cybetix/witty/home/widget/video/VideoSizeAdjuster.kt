/*
 * Sorts a video into one of five shape bands by its width-to-height ratio. It then rewrites that
 * same object in place with a display size scaled to maxWidth, a thumbnail size and orientation
 * flags, and returns it. The ratio is computed once with BigDecimal to three decimals and reused
 * by every band.
 */
package com.cybetix.witty.home.widget.video

import com.cybetix.witty.home.ui.list.entity.VideoSize

import java.math.BigDecimal
import java.math.RoundingMode

object VideoSizeAdjuster {

    fun adjustSize(videoSize: VideoSize?): VideoSize? {
        if (videoSize == null) {
            return null
        }
        // A height of zero makes the BigDecimal divide below throw an ArithmeticException rather
        // than return a result.
        val bw = BigDecimal(videoSize.width)
        val bh = BigDecimal(videoSize.height)
        // Example: 1920 by 1080 gives 1.778, which selects the widescreen band; exactly 3.0 also
        // lands there, because the first test is a strict greater-than.
        val r = bw.divide(bh, 3, RoundingMode.HALF_UP)
        val ratio = r.toFloat()
        if (ratio > 3) {
            // 超宽视频
            videoSize.width = videoSize.maxWidth
            videoSize.height = (videoSize.maxWidth*0.618).toInt()
            videoSize.isLandscape = true
            videoSize.thumbWidth = videoSize.width
            // The thumbnail keeps the source shape: with maxWidth 1080 and r 4.000, thumbHeight is
            // 1080 / 4 = 270.
            videoSize.thumbHeight = BigDecimal(videoSize.width).divide(r, 3, RoundingMode.HALF_UP).toInt()
        } else if (ratio.toDouble() in 1.618..3.0) {
            //宽屏
            videoSize.width = videoSize.maxWidth
            // Example: maxWidth 1080 and ratio 1.778 give a height of 607, so the display box
            // matches the source shape.
            videoSize.height = (videoSize.maxWidth/ratio).toInt()
            videoSize.thumbWidth = videoSize.width
            videoSize.thumbHeight = videoSize.height
            videoSize.isFull = true
            videoSize.isLandscape = true
        } else if (1 < ratio && ratio < 1.618) {
            //横视频
            videoSize.width = videoSize.maxWidth
            videoSize.height = (videoSize.maxWidth*0.618).toInt()
            videoSize.isLandscape = true
            videoSize.thumbWidth = BigDecimal(videoSize.height).multiply(r).toInt()
            videoSize.thumbHeight = BigDecimal(videoSize.width).divide(r, 3, RoundingMode.HALF_UP).toInt()
        } else if (ratio.toDouble() in 0.618..1.0) {
            //竖视频
            videoSize.width = videoSize.maxWidth
            videoSize.height = videoSize.maxWidth
            videoSize.isLandscape = false
            videoSize.thumbWidth = BigDecimal(videoSize.height).multiply(r).toInt()
            videoSize.thumbHeight = videoSize.height
        } else if (0 < ratio && ratio < 0.618) {
            //狭长竖视频
            videoSize.width = videoSize.maxWidth
            // Narrow portrait video gets a box 1.1 times taller than it is wide, so the thumbnail
            // width from height times r fits inside it.
            videoSize.height = (videoSize.maxWidth*1.100).toInt()
            videoSize.isLandscape = false
            videoSize.thumbWidth = BigDecimal(videoSize.height).multiply(r).toInt()
            videoSize.thumbHeight = videoSize.height
        }
        // A ratio of zero or below matches no band and the object is returned unchanged.
        return videoSize
    }
}
