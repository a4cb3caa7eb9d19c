/*
 * Holds mutable video layout sizes: template width and height, a maximum width and thumbnail
 * dimensions. It also holds flags for full-screen sizing and landscape orientation, with every
 * number defaulting to zero and every flag to false.
 */
package com.cybetix.witty.home.ui.list.entity

import com.cybetix.witty.base.entity.Base

class VideoSize(

        /**
         * 视频的模版宽
         */
        var width: Int = 0,

        /**
         * 视频的模版高
         */
        var height: Int = 0,

        /**
         * 视频的最大宽度
         */
        var maxWidth: Int = 0,

        /**
         * 是否全屏播放五的尺寸
         */
        var isFull: Boolean = false,

        /**
         * 是否横屏视频
         */
        var isLandscape: Boolean = false,

        /**
         * 封面的宽
         */
        var thumbWidth: Int = 0,

        /**
         * 封面的高
         */
        var thumbHeight: Int = 0


) : Base()
