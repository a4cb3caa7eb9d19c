/*
 * Shows a menu, through BaseDialog.showBottom, built from dialog_more_layout with rows that lead
 * to block, report, cancel and unblock. The constructor inflates the view, makes this class the
 * click listener of each tappable row and wraps the view in a single BaseDialog. Callers then
 * chain setTitle, setUserRowVisible and setCallBack before calling show, since each returns this.
 * Every tap first dismisses the dialog and then routes by view id to the matching MoreCallBack
 * method.
 */
package com.cybetix.witty.base.widget.dialog.more

import android.content.Context
import android.view.View
import android.widget.TextView

import com.cybetix.witty.base.R
import com.cybetix.witty.base.widget.dialog.BaseDialog

class MoreDialog(mContext: Context) : View.OnClickListener {

    /**
     * Lateinit, so setCallBack must run before any block, report or unblock tap, or reading it
     * throws.
     */
    private lateinit var callBack: MoreCallBack
    private val moreView = View.inflate(mContext, R.layout.dialog_more_layout, null)
    private val dialog: BaseDialog

    init {
        val moreBlackUserHomeRootRL = moreView.findViewById<View>(R.id.more_black_user_home_root)
        val moreBlackLlLL = moreView.findViewById<View>(R.id.more_black_ll)
        moreBlackLlLL.setOnClickListener(this)
        val moreReportLlLL = moreView.findViewById<View>(R.id.more_report_ll)
        moreReportLlLL.setOnClickListener(this)
        val moreCancelTvTV = moreView.findViewById<View>(R.id.more_cancel_tv)
        moreCancelTvTV.setOnClickListener(this)

        val moreBlackTvTV = moreView.findViewById<View>(R.id.more_black_tv)
        val moreBlackUserBlackRootRL = moreView.findViewById<View>(R.id.more_black_user_black_root)
        val moreBlackUserBlackLlLL = moreView.findViewById<View>(R.id.more_black_user_black_ll)
        moreBlackUserBlackLlLL.setOnClickListener(this)

        // Built once here; show and onClick both act on this same instance.
        dialog = BaseDialog(mContext)
            .setCustomView(moreView)
            .setMargins(0, 0, 0, 0)
            .setCanceledOnTouchOutside(true)
    }

    fun show(): MoreDialog {
        dialog.showBottom()
        return this
    }

    fun setTitle(title: String): MoreDialog {
        // Rewrites the more_black_tv text on every call.
        val titleTV = moreView.findViewById<TextView>(R.id.more_black_tv)
        titleTV.text = title
        return this
    }

    /**
     * @param type 1，个人主页 2，黑名单
     */
    fun setUserRowVisible(type: Int): MoreDialog {
        // Only ever shows a row and never hides one, so any type other than 1 or 2 (for example 3)
        // returns with both rows unchanged.
        when (type) {
            1 -> {
                val moreBlackUserHomeRootRL = moreView.findViewById<View>(R.id.more_black_user_home_root)
                moreBlackUserHomeRootRL.visibility = View.VISIBLE
            }
            2 -> {
                val moreBlackUserBlackRootRL = moreView.findViewById<View>(R.id.more_black_user_black_root)
                moreBlackUserBlackRootRL.visibility = View.VISIBLE
            }
        }
        return this
    }

    fun setCallBack(mMoreCallBack: MoreCallBack): MoreDialog {
        this.callBack = mMoreCallBack
        return this
    }

    override fun onClick(v: View?) {
        // Dismissed before dispatch, so even the cancel row, whose branch is empty, closes the
        // menu.
        dialog.dismiss()
        when (v?.id) {
            R.id.more_black_ll -> {
                callBack.onBlock()
            }
            R.id.more_report_ll -> {
                callBack.onReport()
            }
            R.id.more_cancel_tv -> {
            }
            R.id.more_black_user_black_ll -> {
                callBack.onUnblock()
            }
        }
    }
}
