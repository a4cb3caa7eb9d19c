/*
 * Binds each Message row to a single item layout, choosing which views are visible from the
 * message's category, and can refresh only the follow button when it is given a payload. A full
 * bind goes from convert to convertMessage. That sets the text and images, registers the child
 * click ids and runs the per-category branch. A partial bind goes through onBindViewHolder with
 * one of three string payloads: refresh the follow state from the item's user, show the button's
 * loading state, or hide it. Both the full and the partial path use updateFollowButton, so
 * followStatus maps to the same label either way.
 */
package com.cybetix.witty.home.ui.message

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.base.widget.button.FollowButton
import com.cybetix.witty.home.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class MessageAdapter(data: List<Message>?) : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.component_home_layout_item_message, data) {
    override fun convert(helper: BaseViewHolder?, item: Message) {
        // Every full bind ends up in convertMessage; payload-only binds are handled in
        // onBindViewHolder below.
        convertMessage(helper!!, item as Message)
    }

    /**
     * An empty payload list falls back to a full bind. Otherwise only the first payload is
     * compared, and a payload that matches none of the three strings changes nothing.
     */
    override fun onBindViewHolder(helper: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(helper, position)
        } else {
            // 关注的异步更新
            if (payloads[0] == "payload_message_list") {
                // mData holds only items, while position counts header views too. With one header,
                // adapter position 3 reads data index 2.
                val message = mData[position - headerLayoutCount] as Message
                val user = message.amuseUser
                val view = helper.getView<View>(R.id.view)
                val followButton = helper.getView<FollowButton>(R.id.tv_subscribe)
                // If the message has no user, neither the label nor the loading state changes.
                user?.let {
                    updateFollowButton(view, followButton, user)
                    followButton.setLoading(false)
                }
            } else if (payloads[0] == "payload_message_list_show_loading") {
                val followButton = helper.getView<FollowButton>(R.id.tv_subscribe)
                val view = helper.getView<View>(R.id.view)
                // The R.id.view container stays disabled until updateFollowButton or the
                // hide-loading payload enables it again.
                view.isEnabled = false
                (mContext as Activity).runOnUiThread { followButton.setLoading(true) }
            } else if (payloads[0] == "payload_message_list_hide_loading") {
                val followButton = helper.getView<FollowButton>(R.id.tv_subscribe)
                val view = helper.getView<View>(R.id.view)
                view.isEnabled = true
                (mContext as Activity).runOnUiThread { followButton.setLoading(false) }
            }
        }
    }

    protected fun convertMessage(helper: BaseViewHolder, item: Message) {
        val view = helper.getView<View>(R.id.view)
        val content = helper.getView<TextView>(R.id.content)
        val thumbNum = helper.getView<TextView>(R.id.thumb_num)
        val ivThumbUp = helper.getView<ImageView>(R.id.iv_thumb_up)
        val tvSubscribe = helper.getView<FollowButton>(R.id.tv_subscribe)
        val commentText = helper.getView<RoundTextView>(R.id.comment_text)
        val avatar = helper.getView<QMUIRadiusImageView>(R.id.avatar)
        val ivMessage = helper.getView<QMUIRadiusImageView>(R.id.iv_message)
        val ivPassage = helper.getView<QMUIRadiusImageView>(R.id.comment_image)
        helper.addOnClickListener(R.id.view)
        helper.addOnClickListener(R.id.avatar)
        helper.addOnClickListener(R.id.nickname)
        helper.addOnClickListener(R.id.item_root)

        // The count is formatted into the thumb-up string resource. Whether it is shown depends on
        // the category branch below.
        helper.setText(R.id.thumb_num, String.format(mContext.getString(R.string.component_home_thumb_up_num), item.thumbNum))

        helper.setText(R.id.content, item.messageContent)
        helper.setText(R.id.nickname, item.amuseUser?.nickname)
        helper.setText(R.id.create_time, TimeHelper.formatTimeAgo(item.createTime))
        ImageLoader.getInstance().loadImage(mContext, item.amuseUser, avatar)
        // A null messageUrl is passed as an empty string along with the message placeholder
        // drawable.
        ImageLoader.getInstance().loadImage(mContext, item.messageUrl ?: "", ivMessage, R.drawable.component_home_ic_message)
        bindVerifiedMark(helper, item.amuseUser)

        // 1、2：显示关联动态  4：显示关注按钮
        when (item.category.toInt()) {
            // Category 1 shows the linked passage. The message text and the message image each
            // appear only when they are non-empty.
            1 -> {
                commentText.visibility = View.VISIBLE
                ivPassage.visibility = View.VISIBLE
                ivThumbUp.visibility = View.GONE
                tvSubscribe.visibility = View.GONE
                view.visibility = View.GONE
                thumbNum.visibility = View.GONE

                if (item.messageContent.isNullOrEmpty()) {
                    content.visibility = View.GONE
                } else {
                    content.visibility = View.VISIBLE
                }

                if (item.messageUrl.isNullOrEmpty()) {
                    ivMessage.visibility = View.GONE
                } else {
                    ivMessage.visibility = View.VISIBLE
                }
                bindPassageContent(item, commentText, ivPassage, helper)
            }
            // Category 2 shows the linked passage with the thumb icon. The message text and the
            // message image are always hidden.
            2 -> {
                commentText.visibility = View.VISIBLE
                ivPassage.visibility = View.VISIBLE
                ivThumbUp.visibility = View.VISIBLE
                content.visibility = View.GONE
                tvSubscribe.visibility = View.GONE
                view.visibility = View.GONE
                ivMessage.visibility = View.GONE
                // A count of 0 hides the number but keeps the thumb icon.
                if (item.thumbNum > 0)
                    thumbNum.visibility = View.VISIBLE
                else
                    thumbNum.visibility = View.GONE

                bindPassageContent(item, commentText, ivPassage, helper)
            }
            // Category 3 shows only the message text.
            3 -> {
                commentText.visibility = View.GONE
                ivPassage.visibility = View.GONE
                tvSubscribe.visibility = View.GONE
                view.visibility = View.GONE
                ivThumbUp.visibility = View.GONE
                thumbNum.visibility = View.GONE
                ivMessage.visibility = View.GONE
                content.visibility = View.VISIBLE

            }
            // Category 4 shows the message text and the follow button, with its container sized
            // below.
            4 -> {
                commentText.visibility = View.GONE
                ivPassage.visibility = View.GONE
                ivThumbUp.visibility = View.GONE
                thumbNum.visibility = View.GONE
                ivMessage.visibility = View.GONE
                content.visibility = View.VISIBLE
                tvSubscribe.visibility = View.VISIBLE
                view.visibility = View.VISIBLE

                // The container is set to 76×32 dp each time this category is bound.
                val layoutParams = view.layoutParams
                layoutParams.height = ConvertUtils.dp2px(32f)
                layoutParams.width = ConvertUtils.dp2px(76f)
                view.layoutParams = layoutParams
                // With no user, the button stays visible and keeps whatever label the recycled
                // holder last had.
                item.amuseUser?.let {
                    updateFollowButton(view, tvSubscribe, it)
                }
            }
        }
    }

    /**
     * 绑定点赞和评论显示
     */
    private fun bindPassageContent(message: Message, textView: RoundTextView, ivPassage: QMUIRadiusImageView, helper: BaseViewHolder) {

        // 动态卡片展示类型 1：文字 2：图片 3：视频
        when (message.passageType?.toInt()) {
            // Type 1 puts the passage text in the round text view and hides the image. For a null
            // or unknown type, both views keep the VISIBLE state the caller set.
            1 -> {
                textView.visibility = View.VISIBLE
                ivPassage.visibility = View.GONE
                helper.setText(R.id.comment_text, message.passageContent)
            }
            2 -> {
                textView.visibility = View.GONE
                ivPassage.visibility = View.VISIBLE
                // imageUrl is force-unwrapped, so a picture passage with a null imageUrl throws
                // here.
                ImageLoader.getInstance().loadImage(mContext, message.imageUrl!!, ivPassage, R.drawable.component_home_ic_message)
            }
            3 -> {
                textView.visibility = View.GONE
                ivPassage.visibility = View.VISIBLE
                // The video passage shows videoUrl through the image loader, in the same view as a
                // picture.
                ImageLoader.getInstance().loadImage(mContext, message.videoUrl!!, ivPassage, R.drawable.component_home_ic_message)
            }
        }
    }

    /**
     * The container is enabled again on every call. Status 0 gives the follow label and 1 gives
     * the followed label; any other status hides both the button and its container. Statuses 0 and
     * 1 leave visibility as the caller set it.
     */
    private fun updateFollowButton(view: View, tvSubscribe: FollowButton, user: User) {

        val followStatus = user.followStatus
        view.isEnabled = true

        when (followStatus) {
            0 -> {
                tvSubscribe.setText(mContext.getString(R.string.component_home_attention))
                tvSubscribe.setFollow(false)
            }
            1 -> {
                tvSubscribe.setText(mContext.getString(R.string.component_home_attention_already))
                tvSubscribe.setFollow(true)
            }
            else -> {
                view.visibility = View.GONE
                tvSubscribe.visibility = View.GONE
            }
        }
    }

    /**
     * Mark 1 gives the gold badge and mark 2 the red one. A null user or any other mark hides the
     * badge.
     */
    private fun bindVerifiedMark(helper: BaseViewHolder, user: User?) {
        val mark = user?.mark
        val ivAvatarV = helper.getView<ImageView>(R.id.iv_avatar_v)
        when (mark) {
            1 -> {
                ivAvatarV.visibility = View.VISIBLE                // 金V
                ImageLoader.getInstance().loadImage(mContext, R.drawable.ic_v_yellow_normal, ivAvatarV)
            }
            2 -> {
                ivAvatarV.visibility = View.VISIBLE                // 红V
                ImageLoader.getInstance().loadImage(mContext, R.drawable.ic_v_red_normal, ivAvatarV)
            }
            else -> {
                ivAvatarV.visibility = View.GONE
            }
        }
    }
}
