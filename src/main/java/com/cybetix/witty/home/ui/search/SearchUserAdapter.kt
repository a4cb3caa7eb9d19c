/*
 * Binds each User to a list row: nickname, formatted user id, avatar, an optional gender icon and
 * a verification badge. The pageSource passed in decides whether the gender icon is shown at all.
 */
package com.cybetix.witty.home.ui.search

import android.view.View
import android.widget.ImageView
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.home.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Only a pageSource of 10 turns on the gender icon; any other value leaves iv_sex as the layout
 * defines it.
 */
class SearchUserAdapter(data: List<User>?, private val pageSource: Int) : BaseQuickAdapter<User, BaseViewHolder>(R.layout.component_home_layout_item_search_user, data) {

    override fun convert(helper: BaseViewHolder, item: User) {
        convertUser(helper, item)
    }

    protected fun convertUser(helper: BaseViewHolder, item: User) {
        helper.setText(R.id.tv_nickname, item.nickname)
        // The user id is inserted into a localized format string resource.
        helper.setText(R.id.tv_user_id, String.format(mContext.getString(R.string.component_home_1_s_user_id), item.userId))

        val ivSex = helper.getView<ImageView>(R.id.iv_sex)
        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)

        ImageLoader.instance().loadAvatar(mContext, item, ivAvatar)

        // gender icons are only shown for page source 10
        if (pageSource == 10) {
            when (item.sex) {
                "MALE" -> ImageLoader.instance().loadImage(mContext, R.drawable.component_home_ic_nan, ivSex)
                "FEMALE" -> ImageLoader.instance().loadImage(mContext, R.drawable.component_home_ic_nv, ivSex)
                else -> ivSex.setImageDrawable(null)
            }
        }
        applyVipBadge(helper, item)
    }

    private fun applyVipBadge(holder: BaseViewHolder, user: User) {
        val mark = user.mark
        val avatar_v = holder.getView<ImageView>(R.id.iv_avatar_v)
        // A mark of 1 shows the yellow badge and 2 the red one; any other value hides the view
        // with GONE, which also resets reused rows.
        when (mark) {
            1 -> {
                avatar_v.visibility = View.VISIBLE
                ImageLoader.instance().loadImage(mContext, R.drawable.ic_v_yellow_normal, avatar_v)
            }
            2 -> {
                avatar_v.visibility = View.VISIBLE
                ImageLoader.instance().loadImage(mContext, R.drawable.ic_v_red_normal, avatar_v)
            }
            else -> {
                avatar_v.visibility = View.GONE
            }
        }
    }

}
