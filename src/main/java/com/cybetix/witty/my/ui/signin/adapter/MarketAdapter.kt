/*
 * Binds each market pendant row with its name and image, then picks one of two states from the buy
 * status: the price with a purchase selector, or an owned label with the owned image. Taps on the
 * selection icon reach the adapter's child-click listener.
 */
package com.cybetix.witty.my.ui.signin.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.my.R
import com.cybetix.witty.my.ui.signin.entity.CarPendant
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MarketAdapter(data: List<CarPendant>?) :
    BaseQuickAdapter<CarPendant, BaseViewHolder>(R.layout.component_my_item_market, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CarPendant) {
        helper.addOnClickListener(R.id.item_vehicle_selection)
        val img = helper.getView<ImageView>(R.id.item_vehicle)
        val selection = helper.getView<ImageView>(R.id.item_vehicle_selection)
        val name = helper.getView<TextView>(R.id.item_vehicle_name)
        val tvGold = helper.getView<TextView>(R.id.tv_gold)
        val tvTxt = helper.getView<TextView>(R.id.tv_gold_txt)
        name.text = item.carPendantName
        ImageLoader.getInstance().load(mContext, item.carPendantImageUrl, img, R.drawable.img_default_vehicle)
        // Buy status 0 means not yet owned, and every other value takes the owned branch. Both
        // branches set both visibilities because a recycled row keeps whatever the last bind left.
        if (item.buyStatus == 0) {
            tvTxt.visibility = View.GONE
            tvGold.visibility = View.VISIBLE
            // The template always hands the view a String, whatever type the price has.
            tvGold.text = "${item.carPendantPrice}"
            selection.setImageResource(R.drawable.component_my_selector_vehicle_market)
        } else {
            tvGold.visibility = View.GONE
            tvTxt.visibility = View.VISIBLE
            selection.setImageResource(R.drawable.img_vehicle_have)
        }
    }
}
