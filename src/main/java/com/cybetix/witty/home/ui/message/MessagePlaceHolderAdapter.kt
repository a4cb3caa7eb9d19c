/*
 * Placeholder list adapter that inflates one fixed row layout per item. Items are cast to String
 * in convert, and convertPlaceholder binds nothing, so rows show only the layout itself.
 */
package com.cybetix.witty.home.ui.message

import com.cybetix.witty.home.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessagePlaceHolderAdapter : BaseQuickAdapter<Any, BaseViewHolder> {
    constructor(data: MutableList<Any>?) : super(R.layout.component_home_message_item_placeholder, data) {}

    override fun convert(helper: BaseViewHolder, item: Any) {
        convertPlaceholder(helper, item as String)
    }

    protected fun convertPlaceholder(helper: BaseViewHolder, item: String) {

    }
}
