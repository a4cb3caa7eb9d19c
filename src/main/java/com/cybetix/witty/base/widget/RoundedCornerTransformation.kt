package com.cybetix.witty.base.widget

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 圆角图片: Glide's RoundedCorners under the name the adapters use.
 */
typealias RoundedCornerTransformation = RoundedCorners
