/*
 * Shows one notification Message received through the "item_message" intent extra. readIntentData
 * stores it in a field, and bindData fills the avatar, nickname, content and relative time from
 * that field. If bindData runs before readIntentData, it reads a null message and fills nothing
 * useful.
 */
package com.cybetix.witty.home.ui.message

import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.home.R
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class MessageNotificationActivity : BaseAppActivity() {
    private var message: Message? = null


    override fun readIntentData() {
        // The non-null cast throws if the extra is missing or is not a Message.
        message = intent.getSerializableExtra("item_message") as Message
    }

    override fun setLayout() {
        setContentView(R.layout.component_home_activity_message_notification)
    }

    override fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // An empty string is passed as the toolbar title, so no title text is set.
        setupToolbar(toolbar, true, "")
    }

    override fun bindData() {
        ImageLoader.getInstance().load(this, message?.amuseUser, findViewById<QMUIRadiusImageView>(R.id.notification_avatar))
        findViewById<TextView>(R.id.notification_nickname).setText(message?.amuseUser?.nickname)
        findViewById<TextView>(R.id.notification_content).setText(message?.messageContent)
        findViewById<TextView>(R.id.notification_time).setText(TimeHelper.formatTimeAgo(message?.createTime))

    }


    companion object {
    }

}
