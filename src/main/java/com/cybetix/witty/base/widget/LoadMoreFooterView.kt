/*
 * Gives the load-more adapter the footer layout and the three view ids it switches between by
 * state; each id must exist in that layout.
 */
package com.cybetix.witty.base.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.cybetix.witty.base.R

/**
 * 列表加载更多: the footer with a loading, a failed and an all-loaded state.
 */
class LoadMoreFooterView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.view_load_more_footer

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}
