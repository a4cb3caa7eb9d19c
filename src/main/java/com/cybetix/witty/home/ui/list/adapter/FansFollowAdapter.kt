/*
 * Displays users in a follow or fans list with a follow button whose label reflects each user's
 * follow status. A full bind goes through convert into bindUser. A partial refresh arrives as a
 * string payload in onBindViewHolder and is routed to updatePayload, which either rewrites the
 * button from the stored user or toggles its loading spinner while disabling the row's clickable
 * view. Loading changes are posted through the hosting Activity, so the adapter's context must be
 * an Activity.
 */
package com.cybetix.witty.home.ui.list.adapter

import android.app.Activity
import android.databinding.DataBindingUtil
import android.view.View
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.widget.button.FollowButton
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.FollowItemBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 源文件描述：关注和粉丝列表的适配器
 */
class FansFollowAdapter constructor() :
        BaseQuickAdapter<User, BaseViewHolder>(R.layout.component_home_item_fans_follow) {
    /**
     * Rebound on every full bind, so it only refers to the row bound most recently.
     */
    private lateinit var binding: FollowItemBinding

    override fun convert(helper: BaseViewHolder, item: User?) {
        bindUser(helper, item)
    }

    /**
     * Overriding the payload variant sends every bind through updatePayload, including binds with
     * no payload.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, positions: Int,
                                  payloads: MutableList<Any>) {
        updatePayload(holder, positions, payloads)
    }

    fun updatePayload(holder: BaseViewHolder, positions: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, handled by the two-argument onBindViewHolder,
        // which ends in convert.
        if (payloads.isEmpty())
            onBindViewHolder(holder, positions)
        else {

            //只刷新某一部分数据
            val data = payloads[0]
            // Only the first payload is read. The three known strings select a status refresh,
            // show loading or hide loading, and anything else does nothing.
            if (data == "payload_follow_or_fans_list") {
                // Adapter positions count header rows, so with one header position 3 reads
                // mData[2].
                val user = mData[positions - headerLayoutCount]
                val btnFollow = holder.getView<FollowButton>(R.id.btn_fans_follow)
                val followStatus = user.followStatus
                val view = holder.getView<View>(R.id.view)
                view.isEnabled = true
                // Statuses 0 and 2 show the plain follow label, 1 the already-followed label and 3
                // the mutual label. Any other value leaves the text and follow state as they were.
                if (followStatus == 0 || followStatus == 2) {
                    btnFollow.text = mContext.getString(R.string.component_home_attention)
                    btnFollow.setFollow(false)
                } else if (followStatus == 1) {
                    btnFollow.text = mContext.getString(R.string.component_home_attention_already)
                    btnFollow.setFollow(true)
                } else if (followStatus == 3) {
                    btnFollow.text = mContext.getString(R.string.component_home_attention_each_other)
                    btnFollow.setFollow(true)
                }
                btnFollow.setLoading(false)
            } else if (data == "payload_follow_or_fans_list_show_loading") {
                val btnFollow = holder.getView<FollowButton>(R.id.btn_fans_follow)
                val view = holder.getView<View>(R.id.view)
                // The row view stays disabled until a hide-loading or status payload re-enables
                // it.
                view.isEnabled = false
                (mContext as Activity).runOnUiThread(ShowLoading(btnFollow))
            } else if (data == "payload_follow_or_fans_list_hide_loading") {
                val btnFollow = holder.getView<FollowButton>(R.id.btn_fans_follow)
                val view = holder.getView<View>(R.id.view)
                view.isEnabled = true
                (mContext as Activity).runOnUiThread(HideLoading(btnFollow))
            }
        }
    }

    protected fun bindUser(helper: BaseViewHolder, data: User?) {
        binding = DataBindingUtil.bind<FollowItemBinding>(helper.itemView)!!
        helper.addOnClickListener(R.id.view)
        helper.addOnClickListener(R.id.iv_avatar)
        ImageLoader.getInstance().load(mContext,data,binding.avatarView)
        binding.nameText.text = data?.nickname
        binding.descriptionText.text = data?.signature
        val btnFollow = helper.getView<FollowButton>(R.id.btn_fans_follow)
        btnFollow.setTextSize(12)

        // The button is hidden on the signed-in user's own row. With no login it is always shown.
        if (User.isLogin() && User.currentUser().userId == data?.userId) {
            btnFollow.visibility = View.GONE
        } else {
            btnFollow.visibility = View.VISIBLE
            val followStatus = data?.followStatus
            if (followStatus == 0 || followStatus == 2) {
                btnFollow.text = mContext.getString(R.string.component_home_attention)
                btnFollow.setFollow(false)
            } else if (followStatus == 1) {
                btnFollow.text = mContext.getString(R.string.component_home_attention_already)
                btnFollow.setFollow(true)
            } else if (followStatus == 3) {
                btnFollow.text = mContext.getString(R.string.component_home_attention_each_other)
                btnFollow.setFollow(true)
            }
        }


    }

    /**
     * Posted through runOnUiThread, which runs it at once on the UI thread or queues it there
     * otherwise.
     */
    private class ShowLoading(private val button: FollowButton) : Runnable {
        override fun run() {
            button.setLoading(true)
        }
    }

    private class HideLoading(private val button: FollowButton) : Runnable {
        override fun run() {
            button.setLoading(false)
        }
    }
}
