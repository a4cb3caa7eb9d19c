/*
 * Shows one sign-in placeholder row per list entry. Convert ignores the string, so the list serves
 * only as a row count.
 */
package com.cybetix.witty.my.ui.signin.adapter

import com.cybetix.witty.my.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SignInPlaceHolderAdapter(data: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.component_my_item_sign_in_placeholder, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // Placeholder rows bind no data
    }

}
