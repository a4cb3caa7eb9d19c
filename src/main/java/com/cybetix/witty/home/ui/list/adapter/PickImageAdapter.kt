/*
 * Shows each Joke.Image as one picture in the pick-image layout. It loads firstFrameUrl, or, when
 * that is empty or placeholders are forced, uses a RandomColor value as the image resource.
 */
package com.cybetix.witty.home.ui.list.adapter

import android.databinding.DataBindingUtil
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.RandomColor
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.AvatarBaseBinding
import com.cybetix.witty.home.ui.list.entity.Joke
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PickImageAdapter(imageList: List<Joke.Image>?): BaseQuickAdapter<Joke.Image, BaseViewHolder>(
        R.layout.component_home_item_pick_image, imageList) {

    private lateinit var mBinding: AvatarBaseBinding
    private var usePlaceholder = false

    public override fun convert(helper: BaseViewHolder, item: Joke.Image) {
        renderImage(helper, item)
    }

    fun setUsePlaceholder(flag: Boolean) {
        usePlaceholder = flag
    }

    protected fun renderImage(helper: BaseViewHolder, item: Joke.Image) {
        // The row view is bound on every call, and mBinding keeps only the row bound most
        // recently.
        mBinding = DataBindingUtil.bind(helper.itemView)!!

        if (item.firstFrameUrl.isNotEmpty() && !usePlaceholder) {
            ImageLoader.instance().load(mContext, item.firstFrameUrl, mBinding.ivPicture)
        } else {
            // A new colour is drawn on each bind, so a rebound row's placeholder can change
            // colour.
            mBinding.ivPicture.setImageResource(RandomColor.nextColor())
        }
    }
}
