/*
 * Shows a list of picture Uris, each row binding its layout through data binding, loading the
 * image with ImageLoader and forwarding taps on the delete control to the adapter's child-click
 * listener.
 */
package com.cybetix.witty.home.ui.detail.adapter

import android.databinding.DataBindingUtil
import android.net.Uri
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.PictureItemBaseBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 源文件描述：选择图片的adapter
 */
class SelectPictureAdapter(data: MutableList<Uri>?) :
        BaseQuickAdapter<Uri, BaseViewHolder>(R.layout.component_home_item_select_picture, data) {
    private lateinit var binding: PictureItemBaseBinding

    override fun convert(helper: BaseViewHolder, item: Uri) {
        bindPicture(helper, item)
    }

    protected fun bindPicture(helper: BaseViewHolder, item: Uri) {
        binding = DataBindingUtil.bind<PictureItemBaseBinding>(helper.itemView)!!
        ImageLoader.getInstance().load(mContext, item, binding.picture)
        // Registering this id is what lets an item-child click listener learn which row's delete
        // control was tapped.
        helper.addOnClickListener(R.id.fl_delete)
    }
}
