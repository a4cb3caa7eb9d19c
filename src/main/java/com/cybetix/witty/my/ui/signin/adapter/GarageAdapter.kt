/*
 * Binds each owned pendant row in the garage list with its name, its image and a selection icon
 * chosen from its show status. Taps on that icon reach the adapter's child-click listener.
 */
package com.cybetix.witty.my.ui.signin.adapter

import android.widget.ImageView
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.my.R
import com.cybetix.witty.my.ui.signin.entity.UserCarPendantList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GarageAdapter(data: List<UserCarPendantList>?) :
    BaseQuickAdapter<UserCarPendantList, BaseViewHolder>(R.layout.component_my_item_garage, data) {

    override fun convert(holder: BaseViewHolder, item: UserCarPendantList) {
        val img = holder.getView<ImageView>(R.id.item_vehicle)
        // Registering this child view sends its taps to the adapter's item-child click listener
        // instead of the row click.
        holder.addOnClickListener(R.id.item_vehicle_selection)
        holder.setText(R.id.item_vehicle_name, item.carPendantName)
        ImageLoader.getInstance().load(mContext, item.carPendantImageUrl, img, R.drawable.img_default_vehicle)
        setSelectionIcon(holder, item.showStatus)
    }

    private fun setSelectionIcon(holder: BaseViewHolder, status: Int) {
        val selection = holder.getView<ImageView>(R.id.item_vehicle_selection)
        // Status 0 shows the selectable garage selector, and any other value shows the in-use
        // image.
        if (status == 0) {
            selection.setImageResource(R.drawable.component_my_selector_vehicle_garage)
        } else {
            selection.setImageResource(R.drawable.img_vehicle_use)
        }
    }

}
