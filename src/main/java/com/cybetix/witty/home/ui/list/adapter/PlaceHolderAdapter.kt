/*
 * Shows one placeholder layout per string; bindPlaceholder is empty, so the string values are
 * ignored and only their count sets the number of rows.
 */
package com.cybetix.witty.home.ui.list.adapter

import com.cybetix.witty.home.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlaceHolderAdapter(placeHolderList: List<String>?)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.component_home_item_placeholder, placeHolderList) {

    public override fun convert(helper: BaseViewHolder, item: String) {
        bindPlaceholder(helper, item)
    }

    protected fun bindPlaceholder(helper: BaseViewHolder, item: String) {}
}
