/*
 * Renders recommended users with a follow button, built the same way as a follow-list row but with
 * its own binding and button id. convert calls bindUser for full binds, while onBindViewHolder
 * sends every bind through updatePayload. There a string payload can refresh the button from the
 * user's stored followStatus or switch its loading state. The loading switches are posted via the
 * context cast to Activity, which those payloads require.
 */
package com.cybetix.witty.home.ui.list.adapter

import android.app.Activity
import android.databinding.DataBindingUtil
import android.view.View
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.widget.button.FollowButton
import com.cybetix.witty.home.R
import com.cybetix.witty.home.databinding.FansItemBaseBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 源文件描述：热门推荐的适配器
 */
class FansRecommendAdapter(data: MutableList<User>?) :
        BaseQuickAdapter<User, BaseViewHolder>(R.layout.component_home_item_fans_recommend, data) {
    /**
     * Reassigned per bind, so it holds only the last bound row's binding.
     */
    private lateinit var binding: FansItemBaseBinding

    override fun convert(helper: BaseViewHolder, item: User?) {
        bindUser(helper, item)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {

        updatePayload(holder, position, payloads)
    }

    fun updatePayload(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty())
            // With no payloads this falls back to a complete bind through the base class, which
            // calls convert.
            onBindViewHolder(holder, position)
        else {

            //只刷新某一部分数据
            val data = payloads[0]
            // Only payloads[0] is checked, and unknown values are ignored.
            if (data == "payload_follow_or_fans_list") {
                // Subtracting headerLayoutCount turns the adapter position into a data index;
                // position 2 with one header gives mData[1].
                val user = mData[position - headerLayoutCount]
                val btnFollow = holder.getView<FollowButton>(R.id.tv_subscribe)
                val followStatus = user.followStatus
                val view = holder.getView<View>(R.id.view)
                // Re-enabling the row view here undoes a show-loading payload without needing a
                // hide-loading one.
                view.isEnabled = true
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
                // Loading is cleared after the label is set, so a status refresh also ends any
                // spinner.
                btnFollow.setLoading(false)
            } else if (data == "payload_follow_or_fans_list_show_loading") {
                val btnFollow = holder.getView<FollowButton>(R.id.tv_subscribe)
                val view = holder.getView<View>(R.id.view)
                // Disabled so the row's clickable view ignores taps while the button is loading.
                view.isEnabled = false
                (mContext as Activity).runOnUiThread(ShowLoading(btnFollow))
            } else if (data == "payload_follow_or_fans_list_hide_loading") {
                val btnFollow = holder.getView<FollowButton>(R.id.tv_subscribe)
                val view = holder.getView<View>(R.id.view)
                view.isEnabled = true
                (mContext as Activity).runOnUiThread(HideLoading(btnFollow))
            }
        }
    }

    protected fun bindUser(helper: BaseViewHolder, data: User?) {
        binding = DataBindingUtil.bind<FansItemBaseBinding>(helper.itemView)!!
        helper.addOnClickListener(R.id.view)
        helper.addOnClickListener(R.id.iv_avatar)
        ImageLoader.getInstance().load(mContext,data,binding.avatar)
        binding.name.text = data?.nickname
        binding.sign.text = data?.signature
        val btnFollow = helper.getView<FollowButton>(R.id.tv_subscribe)
        btnFollow.setTextSize(12)

        // On the user's own row, when logged in and the ids match, the button is removed from the
        // layout. Otherwise it is shown and labelled by status.
        if (User.isLogin() && User.currentUser().userId == data?.userId) {
            btnFollow.visibility = View.GONE
        } else {
            btnFollow.visibility = View.VISIBLE
            val followStatus = data?.followStatus
            // 0 or 2 map to not followed, 1 to followed and 3 to mutual. Other values, including a
            // null user, keep the button's previous label.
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

    private class ShowLoading(private val button: FollowButton) : Runnable {
        override fun run() {
            button.setLoading(true)
        }
    }

    /**
     * Companion to ShowLoading, turning the spinner off on the UI thread.
     */
    private class HideLoading(private val button: FollowButton) : Runnable {
        override fun run() {
            button.setLoading(false)
        }
    }
}
