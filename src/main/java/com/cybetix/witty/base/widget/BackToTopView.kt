/*
 * Starts hidden; bindRecyclerView installs both its click handler and a scroll listener on the
 * list, and from then on each scroll event decides its visibility.
 */
package com.cybetix.witty.base.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

/**
 * 回到顶部: shows once the list has scrolled past showPosition; a tap takes the list back to
 * the top (smoothly when asked).
 */
class BackToTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        visibility = View.GONE
    }

    fun bindRecyclerView(recyclerView: RecyclerView, showPosition: Int, smooth: Boolean) {
        setOnClickListener {
            if (smooth) recyclerView.smoothScrollToPosition(0) else recyclerView.scrollToPosition(0)
            visibility = View.GONE
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only linear-type layout managers are read; with any other the view keeps its
                // current visibility. With showPosition 10 it appears once item 10 is the first
                // shown.
                val manager = rv.layoutManager as? LinearLayoutManager ?: return
                visibility = if (manager.findFirstVisibleItemPosition() >= showPosition) View.VISIBLE else View.GONE
            }
        })
    }
}
