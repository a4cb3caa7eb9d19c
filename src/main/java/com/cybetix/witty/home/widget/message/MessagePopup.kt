/*
 * Full-width drop-down for choosing a message category filter. The constructor inflates the
 * layout, binds the tab views and then their click listeners, and configures the window. A tab
 * click records the tab in selectedId and highlights it in blue, with every other tab reset to
 * dark. It then reports the id and a localized label to the listener and dismisses. The unknown
 * view only dismisses. selectTab is public, so callers can restore the highlight for a category
 * chosen earlier.
 */
package com.cybetix.witty.home.widget.message

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.TextView

import com.cybetix.witty.home.R
import com.flyco.roundview.RoundLinearLayout

class MessagePopup : PopupWindow, View.OnClickListener {
    private var allTab: TextView? = null
    private var commentTab: TextView? = null
    private var thumbUpTab: TextView? = null
    private var notificationTab: TextView? = null
    private var followTab: TextView? = null
    private var unknownTab: View? = null
    private var contentLayout: RoundLinearLayout? = null
    private var listener: MessageClickListener? = null
    private lateinit var contentView: View
    /**
     * View id of the last chosen tab, starting at the all tab; it doubles as the message type
     * passed to the listener.
     */
    private var selectedId = R.id.all
    /**
     * Assigned in the constructor after binding; selectTab and updateTabColors read it, so neither
     * may run before that.
     */
    private lateinit var context: Context

    constructor(context: Activity) : super(context) {
        // Inflated without a parent; the window width and height set below decide its size.
        contentView = View.inflate(context, R.layout.component_home_message, null)
        // Views must be bound before listeners are attached, otherwise the null-safe calls skip
        // every tab and no tap is handled.
        bindViews()
        bindClickListeners()
        this.context = context
        isOutsideTouchable = true
        setContentView(contentView)
        isFocusable = true
        // A background drawable, even a transparent one, lets the focusable, outside-touchable
        // window close on outside touches and back presses.
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this.context, R.color.transparent)))
        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        // This content animation starts once, at construction, while the window animation style
        // below applies on each show and dismiss.
        val anim = AnimationUtils.loadAnimation(this.context, R.anim.anim_top_enter)
        contentLayout?.startAnimation(anim)
        animationStyle = getAnimStyle()
        update()
    }

    private fun getAnimStyle(): Int {
        return R.style.fade_in_fade_out_anim
    }

    private fun bindViews() {
        allTab = contentView.findViewById(R.id.all)
        commentTab = contentView.findViewById(R.id.comment)
        thumbUpTab = contentView.findViewById(R.id.thumb_up)
        notificationTab = contentView.findViewById(R.id.notification)
        unknownTab = contentView.findViewById(R.id.unknown)
        contentLayout = contentView.findViewById(R.id.content)
        followTab = contentView.findViewById(R.id.follow)
    }

    /**
     * Resets the five text tabs to the dark colour; unknownTab is a plain View and is left alone.
     */
    private fun updateTabColors() {
        allTab?.setTextColor(ContextCompat.getColor(context, R.color.black_212121))
        commentTab?.setTextColor(ContextCompat.getColor(context, R.color.black_212121))
        thumbUpTab?.setTextColor(ContextCompat.getColor(context, R.color.black_212121))
        notificationTab?.setTextColor(ContextCompat.getColor(context, R.color.black_212121))
        followTab?.setTextColor(ContextCompat.getColor(context, R.color.black_212121))
    }

    /**
     * For example, selectTab(R.id.comment) turns all five tabs dark and then the comment tab blue.
     * An id matching no tab changes nothing, not even the reset.
     */
    fun selectTab(id: Int) {
        if (id == R.id.all) {
            updateTabColors()
            allTab?.setTextColor(ContextCompat.getColor(context, R.color.blue_37abfe))
        } else if (id == R.id.comment) {
            updateTabColors()
            commentTab?.setTextColor(ContextCompat.getColor(context, R.color.blue_37abfe))
        } else if (id == R.id.thumb_up) {
            updateTabColors()
            thumbUpTab?.setTextColor(ContextCompat.getColor(context, R.color.blue_37abfe))
        } else if (id == R.id.notification) {
            updateTabColors()
            notificationTab?.setTextColor(ContextCompat.getColor(context, R.color.blue_37abfe))
        } else if (id == R.id.follow) {
            updateTabColors()
            followTab?.setTextColor(ContextCompat.getColor(context, R.color.blue_37abfe))
        }
    }

    private fun bindClickListeners() {
        allTab?.setOnClickListener(this)
        commentTab?.setOnClickListener(this)
        thumbUpTab?.setOnClickListener(this)
        notificationTab?.setOnClickListener(this)
        // Registered only so that tapping it dismisses the popup.
        unknownTab?.setOnClickListener(this)
        followTab?.setOnClickListener(this)
    }

    fun setMessageClickListener(messageClickListener: MessageClickListener) {
        listener = messageClickListener
    }

    /**
     * A null view yields a null id that matches no branch, so nothing happens and the popup stays
     * open. Each tab branch records the id, highlights it, notifies the listener and dismisses, in
     * that order.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.all) {
            selectedId = R.id.all
            selectTab(selectedId)
            // Without a listener the selection and highlight still change and the popup still
            // closes.
            if (null != listener) {
                listener!!.onMessageClick(selectedId, context.resources
                        .getString(R.string.component_home_all_message))
            }
            dismiss()
        } else if (id == R.id.comment) {
            selectedId = R.id.comment
            selectTab(selectedId)
            if (null != listener) {
                listener!!.onMessageClick(selectedId, context.resources
                        .getString(R.string.component_home_comment))
            }
            dismiss()
        } else if (id == R.id.thumb_up) {
            selectedId = R.id.thumb_up
            selectTab(selectedId)
            if (null != listener) {
                listener!!.onMessageClick(selectedId, context.resources
                        .getString(R.string.component_home_thumb_up))
            }
            dismiss()
        } else if (id == R.id.notification) {
            selectedId = R.id.notification
            selectTab(selectedId)
            if (null != listener) {
                listener!!.onMessageClick(selectedId, context.resources
                        .getString(R.string.component_home_notification))
            }
            dismiss()
        } else if (id == R.id.follow) {
            selectedId = R.id.follow
            selectTab(selectedId)
            if (null != listener) {
                listener!!.onMessageClick(selectedId, context.resources
                        .getString(R.string.component_home_follow))
            }
            dismiss()
        } else if (id == R.id.unknown) {
            dismiss()
        }
    }

    /**
     * Same placement as CopyPopup.showAtAnchor: posted until the anchor is laid out, and on API
     * level 24 only shown at the anchor's screen position shifted down by its height plus yoff.
     */
    fun showAtAnchor(anchor: View, xoff: Int, yoff: Int) {
        if (Build.VERSION.SDK_INT == 24) {
            val location = IntArray(2)
            anchor.post {
                anchor.getLocationOnScreen(location)
                showAtLocation(anchor, 0, location[0] + xoff, location[1] + anchor.height + yoff)
            }
        } else {
            anchor.post { showAsDropDown(anchor, xoff, yoff) }
        }
    }
}
