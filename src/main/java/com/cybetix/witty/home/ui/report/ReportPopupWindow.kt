/*
 * Popup showing three report choices whose rows forward clicks to the listener given to the
 * constructor. Construction stores the sizes and the listener, then wires the rows. init(context)
 * sizes the window, dims the host activity to 0.7 alpha and restores full alpha on dismiss.
 * showAnchored places the popup above or below an anchor, reading the anchor's screen position
 * inside a post.
 */
package com.cybetix.witty.home.ui.report

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import com.cybetix.witty.base.utils.Utils
import com.cybetix.witty.base.widget.pop.BasePopupWindow
import com.cybetix.witty.home.R

/**
 * 举报菜单弹窗
 */
class ReportPopupWindow(context: Context, listener: View.OnClickListener) : BasePopupWindow(context) {

    /**
     * 弹窗高度
     */
    private var popupHeight: Int = 0

    private var yOffset: Int = 0

    private var anchorActivity: Activity? = null
    private var clickListener: View.OnClickListener? = null

    override fun init(context: Context) {
        super.init(context)
        // Requires an Activity context; any other Context throws here.
        anchorActivity = context as Activity
        val width = anchorActivity!!.resources.getDimensionPixelSize(R.dimen.space_325)
        popupHeight = anchorActivity!!.resources.getDimensionPixelSize(R.dimen.space_205)
        yOffset = anchorActivity!!.resources.getDimensionPixelSize(R.dimen.space_25)

        setWidth(width)
        setHeight(popupHeight)
        // 修改背景透明度
        Utils.backgroundAlpha(anchorActivity, 0.7f)
        //设置监听窗口的关闭
        setOnDismissListener { Utils.backgroundAlpha(anchorActivity, 1f) }
    }

    init{
        // This runs after the superclass constructor and the property initializers, so these are
        // the values the show methods use. clickListener must be set before initListeners, or the
        // rows would get a null listener.
        popupHeight = context.resources.getDimensionPixelSize(R.dimen.space_205)
        yOffset = context.resources.getDimensionPixelSize(R.dimen.space_25)
        clickListener = listener
        initListeners()
    }

    override fun getLayoutId(): Int {
        return R.layout.component_home_popup_report
    }

    override fun getAnimationStyleRes(): Int {
        return 0
    }

    override fun initViews() {
    }

    override fun initListeners() {
        //不感兴趣
        contentView.findViewById<View>(R.id.fl_no_interest).setOnClickListener(clickListener)
        //内容重复
        contentView.findViewById<View>(R.id.fl_content_repeat).setOnClickListener(clickListener)
        //内容差
        contentView.findViewById<View>(R.id.fl_content_bad).setOnClickListener(clickListener)
    }

    /**
     * Row clicks go to clickListener, not here.
     */
    override fun onClick(v: View?) {

    }

    /**
     * 自适应选择 向上或向下显示
     */
    fun showAnchored(anchor: View, xOffset: Int, offset: Int, isBelow: Boolean) {
        if (isBelow) {
            showAtOffset(anchor, xOffset, offset)
        } else {
            val locs = IntArray(2)
            anchor.post {
                anchor.getLocationOnScreen(locs)
                // Puts the popup's top popupHeight plus offset pixels above the anchor's top, so
                // its bottom edge sits offset pixels above the anchor. For example, an anchor top
                // at 800, popupHeight 410 and offset 20 give y 370. yOffset serves as the x
                // coordinate here.
                showAtLocation(anchor, 0, yOffset, locs[1] - popupHeight - offset)
            }
        }

    }

    private fun showAtOffset(anchor: View, xOffset: Int, offset: Int){
        // On API level 24 only, the popup is placed by absolute screen position just below the
        // anchor instead of through showAsDropDown.
        if (Build.VERSION.SDK_INT == 24) {
            val locs = IntArray(2)
            anchor.post {
                anchor.getLocationOnScreen(locs)
                showAtLocation(anchor, 0, yOffset, locs[1] + anchor.height + offset)
            }
        } else {
            anchor.post {
                val locs = IntArray(2)
                anchor.getLocationOnScreen(locs)
                // showAsDropDown measures x from the anchor's left edge, so subtracting it puts
                // the popup at screen x yOffset. For example, an anchor at x 200 with yOffset 50
                // gives xPos -150.
                val xPos = yOffset - locs[0]
                showAsDropDown(anchor, xPos, offset)
            }
        }
    }

}
