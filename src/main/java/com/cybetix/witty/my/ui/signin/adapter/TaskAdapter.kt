/*
 * Binds each task row with its icon, name, coin reward, details and a coloured completion count
 * rendered from HTML. It also sets a state button whose text, colour and background come from the
 * task status. Taps on the state button go to the adapter's child-click listener.
 */
package com.cybetix.witty.my.ui.signin.adapter

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.my.R
import com.cybetix.witty.my.ui.signin.entity.UserTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TaskAdapter(data: List<UserTask>?) :
    BaseQuickAdapter<UserTask, BaseViewHolder>(R.layout.component_my_item_task, data) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // An empty payload list means a full rebind through the two-argument overload, which ends
        // in convert.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads[0]
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: UserTask) {
        val tvName = helper.getView<TextView>(R.id.item_task_name)
        val img = helper.getView<ImageView>(R.id.item_task_type)
        val tvScore = helper.getView<TextView>(R.id.item_task_gold)
        val tvDetails = helper.getView<TextView>(R.id.item_task_details)
        helper.addOnClickListener(R.id.item_task_state)
        ImageLoader.getInstance().load(mContext, item.taskIcon, img, R.drawable.img_default_avatar)
        tvName.text = item.taskName
        tvScore.text = "+" + item.taskGoldCoinNum
        tvDetails.text = item.taskDetail
        setProgress(helper, item.taskCompleteNum, item.taskTotalNum)
        setStateView(helper, item.taskStatus)
    }

    private fun setProgress(holder: BaseViewHolder, current: Int, count: Int) {
        val progress = holder.getView<TextView>(R.id.item_task_progress)
        // With 3 done out of 5 this renders 完成(3/5), with the 3 in the highlight colour and the
        // rest in gray.
        progress.text =
            Html.fromHtml("<html><body style='margin:0;padding:0'><font color='#999999'>完成(</font><font color='#FFC045'>$current</font><font color='#999999'>/$count)</font></body></html>")
    }

    private fun setStateView(holder: BaseViewHolder, status: Int) {
        val state = holder.getView<TextView>(R.id.item_task_state)
        // Status 0 offers 去完成 and status 1 offers 领取. Every other value shows the greyed 已完成
        // state.
        when (status) {
            TASKING -> {
                state.text = "去完成"
                state.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                state.setBackgroundResource(R.drawable.img_task_state_tasking)
            }
            TASKING_COMPLETE -> {
                state.text = "领取"
                state.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                state.setBackgroundResource(R.drawable.img_task_state_receive)
            }
            else -> {
                state.text = "已完成"
                state.setTextColor(ContextCompat.getColor(mContext, R.color.gray_A6A6A6))
                state.setBackgroundResource(R.drawable.img_task_state_complete)
            }
        }
    }

    /**
     * These are the status codes compared in setStateView, and every value other than these two
     * falls to the completed branch.
     */
    companion object {
        private const val TASKING = 0
        private const val TASKING_COMPLETE = 1
    }
}
