/*
 * Shows a small menu popup with copy, report and delete entries and passes each tap to a
 * CopyMenuListener. initViews looks up the three entries in the content view built from
 * getLayoutId. initListeners then sends their clicks to onClick, so the views must be found first
 * or the null-safe calls silently attach nothing. Callers choose which entries appear with the
 * set…Visible methods, register a listener and place the menu with showAtAnchor. A tap on any
 * entry closes the popup.
 */
package com.cybetix.witty.home.widget

import android.content.Context
import android.os.Build
import android.util.SparseArray
import android.view.View
import android.widget.TextView

import com.cybetix.witty.base.widget.pop.BasePopupWindow
import com.cybetix.witty.home.R

class CopyPopup(context: Context) : BasePopupWindow(context) {
    private var views: SparseArray<View>? = null
    private var copyView: TextView? = null
    private var reportView: TextView? = null
    private var deleteView: TextView? = null
    private var copyListener: CopyMenuListener? = null

    override fun getLayoutId(): Int {
        return com.cybetix.witty.home.R.layout.component_home_pop_copy
    }

    override fun initViews() {
        views = SparseArray()
        copyView = contentView.findViewById(com.cybetix.witty.home.R.id.tv_copy)
        reportView = contentView.findViewById(com.cybetix.witty.home.R.id.tv_report)
        deleteView = contentView.findViewById(R.id.tv_delete)
    }

    /**
     * Runs the matching callback only when a listener is set, then dismisses on every click, so a
     * tap with no listener just closes the menu.
     */
    override fun onClick(v: View) {
        val viewId = v.id
        when (viewId) {
            com.cybetix.witty.home.R.id.tv_copy -> if (copyListener != null) {
                copyListener!!.onCopy()
            }
            com.cybetix.witty.home.R.id.tv_report -> if (copyListener != null) {
                copyListener!!.onReport()
            }
            R.id.tv_delete -> if (copyListener != null) {
                copyListener!!.onDelete()
            }
        }
        dismiss()
    }


    /**
     * GONE takes the entry out of the layout so the others close up; before initViews the view is
     * still null and the call has no effect.
     */
    fun setReportVisible(visible: Boolean) {
        if (visible) {
            reportView?.visibility = View.VISIBLE
        } else {
            reportView?.visibility = View.GONE
        }
    }

    fun setCopyVisible(visible: Boolean) {
        if (visible) {
            copyView?.visibility = View.VISIBLE
        } else {
            copyView?.visibility = View.GONE
        }
    }

    fun setDeleteVisible(visible: Boolean) {
        if (visible) {
            deleteView?.visibility = View.VISIBLE
        } else {
            deleteView?.visibility = View.GONE
        }
    }

    override fun initListeners() {
        copyView?.setOnClickListener(this)
        reportView?.setOnClickListener(this)
        deleteView?.setOnClickListener(this)
    }

    fun setCopyListener(copyListener: CopyMenuListener) {
        this.copyListener = copyListener
    }

    override fun getAnimationStyleRes(): Int {
        return 0
    }

    /**
     * Posting defers the work until the anchor has been laid out, so its height and screen
     * position are valid. On API level 24 only, the popup is placed at absolute screen coordinates
     * just below the anchor instead of as a drop-down.
     */
    fun showAtAnchor(anchor: View, xoff: Int, yoff: Int) {
        if (Build.VERSION.SDK_INT == 24) {
            val location = IntArray(2)
            anchor.post {
                anchor.getLocationOnScreen(location)
                // Gravity 0 applies no gravity, so the offsets are raw screen pixels: an anchor at
                // (100, 400) with height 50 and offsets 10 and 5 puts the popup at (110, 455).
                showAtLocation(anchor, 0, location[0] + xoff, location[1] + anchor.height + yoff)
            }
        } else {
            anchor.post { showAsDropDown(anchor, xoff, yoff) }
        }
    }
}
