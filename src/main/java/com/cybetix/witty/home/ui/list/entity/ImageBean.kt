/*
 * Pairs a Joke.Image with a row type for a multi-item list adapter, and getItemType returns
 * imageType without checking it.
 */
package com.cybetix.witty.home.ui.list.entity

import com.cybetix.witty.base.entity.Base
import com.chad.library.adapter.base.entity.MultiItemEntity

data class ImageBean(
        val image: Joke.Image,
        /**
         * 图片类型
         */
        val imageType: Int
) : Base(), MultiItemEntity {

    override fun getItemType(): Int {
        return imageType
    }

    /**
     * Values 1–3 are plain image types and 4–6 are comment image types.
     */
    companion object {
        const val TYPE_IMAGE_ONE = 1
        const val TYPE_IMAGE_TWO = 2
        const val TYPE_IMAGE_THREE = 3
        const val TYPE_COMMENT_IMAGE_ONE = 4
        const val TYPE_COMMENT_IMAGE_TWO = 5
        const val TYPE_COMMENT_IMAGE_THREE = 6
    }
}
