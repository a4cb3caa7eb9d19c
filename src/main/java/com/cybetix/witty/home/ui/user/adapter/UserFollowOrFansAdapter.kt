/*
 * Binds a list of users on top of BaseQuickAdapter, each row showing avatar, nickname, signature,
 * a verification badge and a follow button. Full binds go from convert into bindUser. Partial
 * binds arrive as a payload string and are routed by bindPayloads, which either redraws the follow
 * button from the item's followStatus or toggles its loading state, disabling the follow area
 * until the hide payload or a rebind enables it again.
 */
package com.cybetix.witty.home.ui.user.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.widget.button.FollowButton
import com.cybetix.witty.home.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class UserFollowOrFansAdapter : BaseQuickAdapter<User, BaseViewHolder> {

    constructor(data: MutableList<User>?) : super(R.layout.component_home_item_user_follow_or_fans, data)

    override fun convert(helper: BaseViewHolder, item: User) {
        bindUser(helper, item)
    }

    /**
     * Overriding the payload variant lets partial updates skip convert; an empty payload list
     * falls back to the normal full bind.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, positions: Int, payloads: MutableList<Any>) {
        bindPayloads(holder, positions, payloads)
    }

    // Partial refresh of the follow button depending on the payload
    fun bindPayloads(holder: BaseViewHolder, positions: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, positions)
        } else {
            // Only the first payload is read, so later payloads in the same batch are ignored, and
            // an unknown string leaves the row unchanged.
            val payload = payloads[0]
            if (payload == "payload_follow_or_fans_list") {
                // Adapter positions count header views, so the header count is subtracted to index
                // mData; with one header, position 3 reads mData[2].
                val user = mData[positions - headerLayoutCount]
                val followSubs = holder.getView<View>(R.id.view)
                val tvSubscribe = holder.getView<FollowButton>(R.id.tv_subscribe)
                bindFollowButton(followSubs, tvSubscribe, user)
                tvSubscribe.setLoading(false)
            } else if (payload == "payload_follow_or_fans_list_show_loading") {
                val loadingBtn = holder.getView<FollowButton>(R.id.tv_subscribe)
                val followSubs = holder.getView<View>(R.id.view)
                // Blocks repeat taps while loading; the cast below requires mContext to be an
                // Activity.
                followSubs.isEnabled = false
                (mContext as Activity).runOnUiThread { loadingBtn.setLoading(true) }
            } else if (payload == "payload_follow_or_fans_list_hide_loading") {
                val loadingBtn = holder.getView<FollowButton>(R.id.tv_subscribe)
                val followSubs = holder.getView<View>(R.id.view)
                followSubs.isEnabled = true
                loadingBtn.setLoading(false)
            }
        }
    }

    protected fun bindUser(helper: BaseViewHolder, item: User) {
        val tvNickname = helper.getView<TextView>(R.id.tv_nickname)
        val tvSign = helper.getView<TextView>(R.id.tv_sign)
        val tvSubscribe = helper.getView<FollowButton>(R.id.tv_subscribe)
        val followSubs = helper.getView<View>(R.id.view)
        // Taps on the follow area go to the adapter's child click listener, not the item click
        // listener.
        helper.addOnClickListener(R.id.view)
        ImageLoader.get().loadAvatar(mContext, item, helper.getView<ImageView>(R.id.iv_avatar))
        tvNickname.text = item.nickname
        var signature = item.signature
        // Null or empty signatures show the placeholder text; others are trimmed, so a signature
        // of only spaces shows as an empty line.
        signature = if (signature.isNullOrEmpty()) mContext.getString(R.string.user_no_sign) else signature.trim()
        tvSign.text = signature
        bindFollowButton(followSubs, tvSubscribe, item)
        val layoutParams = followSubs.layoutParams
        layoutParams.height = ConvertUtils.dp2px(32f)
        layoutParams.width = ConvertUtils.dp2px(80f)
        followSubs.layoutParams = layoutParams
        bindVerifyIcon(helper, item)
    }

    private fun bindFollowButton(followSubs: View, tvSubscribe: FollowButton, user: User) {
        // The signed-in user's own row is hidden here, and the 0 and 1 branches below only set
        // text, so they never show it again.
        if (user.userId == User.currentUser().userId) {
            tvSubscribe.visibility = View.GONE
            followSubs.visibility = View.GONE
        } else {
            tvSubscribe.visibility = View.VISIBLE
            followSubs.visibility = View.VISIBLE
        }
        val type = user.followStatus
        // Set on every bind, which also clears the disabled state left by the show-loading
        // payload.
        followSubs.isEnabled = true
        if (type == 0) {
            tvSubscribe.setText(mContext.getString(R.string.component_home_attention_plus))
            tvSubscribe.setFollow(false)
        } else if (type == 1) {
            tvSubscribe.setText(mContext.getString(R.string.component_home_attention_already))
            tvSubscribe.setFollow(true)
        } else {
            followSubs.visibility = View.GONE
            tvSubscribe.visibility = View.GONE
        }
    }

    private fun bindVerifyIcon(holder: BaseViewHolder, user: User?) {
        // A null user yields a null state, which matches neither branch and hides the badge.
        val state = user?.mark
        val verify = holder.getView<ImageView>(R.id.iv_avatar_v)
        if (state == 1) {
            verify.visibility = View.VISIBLE
            ImageLoader.get().loadResource(mContext, R.drawable.ic_v_yellow_normal, verify)
        } else if (state == 2) {
            verify.visibility = View.VISIBLE
            ImageLoader.get().loadResource(mContext, R.drawable.ic_v_red_normal, verify)
        } else {
            verify.visibility = View.GONE
        }
    }
}
