/*
 * Binds each PublishImage into a cell of the publish image grid. A picked image loads its uri and
 * shows the delete button, while an entry flagged isAdd shows the add drawable with no delete
 * button. The GIF badge appears only when isGif is set.
 */
package com.cybetix.witty.home.ui.publish.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.home.R
import com.cybetix.witty.home.ui.publish.PublishImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView

/**
 * 发布图片
 */

class PublishImageAdapter(data: MutableList<PublishImage>?) :

    BaseQuickAdapter<PublishImage,BaseViewHolder>(R.layout.component_home_item_publish_image, data){

    override fun convert(helper: BaseViewHolder, item: PublishImage) {
        bindImage(helper, item)
    }

    private fun bindImage(helper: BaseViewHolder, item: PublishImage) {
        val deleteView = helper.getView<FrameLayout>(R.id.fl_delete)

        // Registers fl_delete as a child click target, so taps on it reach the adapter's
        // item-child click listener instead of the row click.
        helper.addOnClickListener(R.id.fl_delete)

        val gifView = helper.getView<RoundTextView>(R.id.tv_icon_gif)
        if (item.isGif) {
            gifView.visibility = View.VISIBLE
        } else {
            gifView.visibility = View.GONE
        }

        // A non-add item must carry a uri, because it is force-unwrapped here.
        if (!item.isAdd) {
            ImageLoader.getInstance().load(
                mContext,
                item.uri!!,
                helper.getView<ImageView>(R.id.iv),
                R.color.common_background
            )
            deleteView.visibility = View.VISIBLE
        } else {
            // Both branches set the delete visibility, and the badge is set above, because a
            // reused holder keeps whatever the previous item set.
            ImageLoader.getInstance().load(
                mContext,
                R.drawable.component_home_publish_add,
                helper.getView<ImageView>(R.id.iv)
            )
            deleteView.visibility = View.GONE
        }
    }
}
