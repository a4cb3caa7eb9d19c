/*
 * Repeats a fixed placeholder row layout once per string in its list, without showing the strings.
 */
package com.cybetix.witty.home.ui.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybetix.witty.home.R

class UserPlaceHolderAdapter(data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.component_home_item_user_placeholder, data) {

    /**
     * bindPlaceholder does nothing, so each row keeps the layout's default content.
     */
    override fun convert(baseViewHolder: BaseViewHolder, s: String) {
        bindPlaceholder(baseViewHolder, s)
    }

    protected fun bindPlaceholder(helper: BaseViewHolder, item: String) {
        // Placeholder items have nothing to bind
    }
}
