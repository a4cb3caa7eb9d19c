/*
 * Lays out the sign-in day strip. Each row is stretched to an equal share of the screen width and
 * shows its coin reward. The icon size, image, state text and colour are picked from the day's
 * sign status. The width is read again from the display on every bind, and the image size is
 * written back to its layout params after the status branch.
 */
package com.cybetix.witty.my.ui.signin.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cybetix.witty.my.R
import com.cybetix.witty.my.ui.signin.entity.SignList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SignInAdapter(data: List<SignList>?) :
    BaseQuickAdapter<SignList, BaseViewHolder>(R.layout.component_my_item_sign_in, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SignList) {
        val tvScore = helper.getView<TextView>(R.id.item_sign_in_score)
        val img = helper.getView<ImageView>(R.id.item_sign_in_img)
        val tvState = helper.getView<TextView>(R.id.item_sign_in_state)
        val layout = helper.getView<RelativeLayout>(R.id.item_sign_in_layout)

        // This cast holds only while the row's parent is a LinearLayout, and any other parent type
        // throws here.
        val p = layout.layoutParams as LinearLayout.LayoutParams
        p.width = itemWidth
        layout.layoutParams = p
        tvScore.text = "+" + item.signGoldCoinNum
        val imgP = img.layoutParams as FrameLayout.LayoutParams
        // Status 2 shows the completed icon with 已签到, and status 1 shows a larger icon with 点击签到
        // in the darker colour. Any other status shows the waiting icon with the keep-days count
        // followed by 天.
        if (item.signStatus == 2) {
            imgP.width = mContext.resources.getDimensionPixelSize(R.dimen.space_30)
            imgP.height = mContext.resources.getDimensionPixelSize(R.dimen.space_38)
            img.setImageResource(R.drawable.img_signin_complete)

            tvState.setTextColor(ContextCompat.getColor(mContext, R.color.gray_light))
            tvState.text = "已签到"
        } else if (item.signStatus == 1) {
            imgP.width = mContext.resources.getDimensionPixelSize(R.dimen.space_35)
            imgP.height = mContext.resources.getDimensionPixelSize(R.dimen.space_43)
            img.setImageResource(R.drawable.img_signin_ing)
            tvState.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark))
            tvState.text = "点击签到"
        } else {
            imgP.width = mContext.resources.getDimensionPixelSize(R.dimen.space_30)
            imgP.height = mContext.resources.getDimensionPixelSize(R.dimen.space_38)
            img.setImageResource(R.drawable.img_signin_wait)
            tvState.setTextColor(ContextCompat.getColor(mContext, R.color.gray_light))
            tvState.text = item.keepDays.toString() + "天"
        }
        // Assigning the params back makes the view take the new size, since changing the fields
        // alone requests no layout.
        img.layoutParams = imgP
    }

    // Screen width less the side margin, shared evenly among the items
    private val itemWidth: Int
        get() {
            // With no context, each item falls back to 80 pixels.
            if (mContext == null) {
                return 80
            }
            val manager = mContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            manager.defaultDisplay.getMetrics(dm)
            val width = dm.widthPixels
            val margin = mContext.resources.getDimensionPixelSize(R.dimen.space_30)
            // Integer division drops the remainder. For example, a 1080-pixel screen, a 90-pixel
            // space_30 and 7 days give (1080 - 90) / 7 = 141 pixels per item.
            return (width - margin) / data.size
        }
}
