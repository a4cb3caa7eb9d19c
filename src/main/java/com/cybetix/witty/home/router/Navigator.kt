/*
 * Gathers the app's page jumps into one shared instance. Fourteen methods build an explicit Intent
 * with extras and FLAG_ACTIVITY_NEW_TASK and start it from the given context. The login, sign-in,
 * user-center and tab-drawable methods instead send CC calls to other components by name. Methods
 * that take a nullable context throw via error() when it is null, and the rest rely on Kotlin's
 * non-null parameters. The constructor is private, so callers reach the object through instance or
 * getInstance().
 */
package com.cybetix.witty.home.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.billy.cc.core.component.CC
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.webview.WebViewActivity
import com.cybetix.witty.base.widget.dialog.report.Report
import com.cybetix.witty.home.ui.detail.CommentReplyActivity
import com.cybetix.witty.home.ui.detail.DynamicDetailActivity
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.message.Message
import com.cybetix.witty.home.ui.message.MessageDetailActivity
import com.cybetix.witty.home.ui.message.MessageNotificationActivity
import com.cybetix.witty.home.ui.message.UserAddressActivity
import com.cybetix.witty.home.ui.report.ReportActivity
import com.cybetix.witty.home.ui.search.SearchActivity
import com.cybetix.witty.home.ui.user.UserFansActivity
import com.cybetix.witty.home.ui.user.UserFollowActivity
import com.cybetix.witty.home.ui.userhome.UserHomeActivity
import com.cybetix.witty.home.widget.video.CacheIjkVideoView

import java.io.Serializable

/**
 *
 *
 * @description
 * 页面跳转
 */
class Navigator private constructor() {

    /**
     * 首页进入详情页
     * @param from 页面来源
     */
    fun openDetail(context: Context?, from: Int, joke: Joke?, position: Int = 0) {
        // The nullable context is checked once here, and the smart cast lets the following lines
        // use it as non-null.
        context ?: error("Required value was null.")
        context.startActivity(Intent(context, DynamicDetailActivity::class.java)
                .putExtra("joke", joke)
                .putExtra("position", position)
                .putExtra("from", from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Same extras as openDetail plus delete_position, and here position has no default, so the
     * caller must supply it.
     */
    fun openDetailWithDeletePosition(context: Context?, from: Int, joke: Joke?, position: Int, deletePosition: Int) {
        context ?: error("Required value was null.")
        context.startActivity(Intent(context, DynamicDetailActivity::class.java)
                .putExtra("joke", joke)
                .putExtra("position", position)
                .putExtra("from", from)
                .putExtra("delete_position", deletePosition)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * 详情页
     *
     * @param from 页面来源
     */
    fun openDetailWithTransition(activity: Activity?, from: Int, joke: Joke?, transitionView: View, position: Int = 0) {
        activity ?: error("Required value was null.")
        (transitionView as CacheIjkVideoView).currentPlayState
        // Uses the same extras and flag as openDetail and passes no ActivityOptions with the
        // start.
        activity.startActivity(Intent(activity, DynamicDetailActivity::class.java)
                .putExtra("joke", joke)
                .putExtra("position", position)
                .putExtra("from", from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openDetailById(context: Context?, passageId: String?, passageType: Int?) {
        context ?: error("Required value was null.")
        // The cast to Serializable? makes putExtra store a boxed, possibly null Int, whereas
        // HomeComponent puts a primitive Int under the same key.
        context.startActivity(Intent(context, DynamicDetailActivity::class.java)
                .putExtra("action_item_passage_id", passageId)
                .putExtra("action_item_passage_type", passageType as Serializable?)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openUserHome(context: Context?, user: User) {
        context ?: error("Required value was null.")
        // Only the User object is passed; no position_of_user extra is set, unlike the routes to
        // UserHomeActivity in HomeComponent and CheckLoginHandler.
        context.startActivity(Intent(context, UserHomeActivity::class.java)
                .putExtra("key_of_user", user)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }


    /**
     * 跳转到粉丝
     */
    fun openUserFans(context: Context?, userId: String) {
        context ?: error("Required value was null.")
        // Fans and follow pages read the user id from the same key_of_user_id_key extra.
        context.startActivity(Intent(context, UserFansActivity::class.java)
                .putExtra("key_of_user_id_key", userId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * 跳转到关注的人
     */
    fun openUserFollow(context: Context?, userId: String) {
        context ?: error("Required value was null.")
        context.startActivity(Intent(context, UserFollowActivity::class.java)
                .putExtra("key_of_user_id_key", userId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** -----------------------------社区 模块 -------------------------------*/

    /* ==--==-- 举报 --==--==*/

    fun openReport(mContext: Context, requestType: Int, reportType: Int, mReport: Report, mReportId: String) {
        // There is no null guard here; every argument is non-nullable.
        mContext.startActivity(Intent(mContext, ReportActivity::class.java)
                .putExtra("report", mReport)
                .putExtra("requestType", requestType)
                .putExtra("reportType", reportType)
                .putExtra("reportId", mReportId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * 跳转到登录
     */
    fun checkLogin() {
        // callAsync with no callback, so the login outcome is not observed here, unlike in
        // CheckLoginHandler.
        CC.obtainBuilder("component_login")
            .setActionName("action_check_login")
            .build().callAsync()
    }

    /**
     * 检查登录
     */
    fun checkLoginWithData(map: DataMap?) {
        // Same login call as checkLogin, but the DataMap rides along under data_map, the key that
        // HomeComponent and CheckLoginHandler read.
        CC.obtainBuilder("component_login")
            .setActionName("action_check_login")
            .addParam("data_map", map)
            .build().callAsync()
    }

    /**
     * 跳转到用户中心
     */
    fun openUserCenter() {
        // The target is addressed only by component and action name strings, which must match the
        // receiving component.
        CC.obtainBuilder("component_my").setActionName("action_to_user_center")
            .build().callAsync()
    }

    /* ==--==-- 评论 --==--==*/

    /***
     * 跳转到评论回复详情
     * @param requestType   请求类型
     * @param mPid  pid
     * @param mChannelId    channelId
     * @param comment   评论
     */
    fun openCommentReply(
        mContext: Context,
        requestType: Int,
        mPid: String,
        mChannelId: String,
        passageUserId: String,
        comment: Joke.Comment?
    ) {
        // Unlike openMessageDetail, this also passes key_passageUserId.
        mContext.startActivity(Intent(mContext, CommentReplyActivity::class.java)
                .putExtra("item_comment", comment)
                .putExtra("requestType", requestType)
                .putExtra("key_pid", mPid)
                .putExtra("key_channelId", mChannelId)
                .putExtra("key_passageUserId", passageUserId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /* ==--==-- 消息 --==--==*/

    /***
     * 跳转到消息详情
     * @param message
     */
    fun openMessageNotification(context: Context?, message: Message) {
        context ?: error("Required value was null.")
        context.startActivity(Intent(context, MessageNotificationActivity::class.java)
                .putExtra("item_message", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /***
     * 跳转到消息回复详情
     * @param requestType   消息类型
     * @param mPid  pid
     * @param mChannelId    channelId
     * @param comment   消息
     */
    fun openMessageDetail(
        mContext: Context,
        requestType: Int,
        mPid: String,
        mChannelId: String,
        comment: Joke.Comment?
    ) {
        // Carries the same comment, requestType, pid and channel extras as openCommentReply, but
        // without a passage user id.
        mContext.startActivity(Intent(mContext, MessageDetailActivity::class.java)
                .putExtra("item_comment", comment)
                .putExtra("requestType", requestType)
                .putExtra("key_pid", mPid)
                .putExtra("key_channelId", mChannelId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /* ==--==-- 选项 --==--==*/

    /***
     * 修改选中tab的图片
     * @param selected  是否选中
     */
    fun changeTabDrawable(selected: Boolean) {
        // Uses the synchronous call(), so the calling thread waits until component_main has
        // handled the tab drawable change.
        CC.obtainBuilder("component_main").setActionName("action_change_tab_drawable")
            .addParam("key_change_tab_drawable", selected).build().call()
    }

    /* ==--==-- 搜索 --==--==*/

    fun openSearch(mContext: Context) {
        mContext.startActivity(Intent(mContext, SearchActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openWebView(context: Context, intentUrl: String, intentTitle: String) {
        // Here the flag is added before the extras; the order makes no difference because each
        // builder call returns the same Intent.
        context.startActivity(Intent(context, WebViewActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("intent_url", intentUrl)
                .putExtra("intent_title", intentTitle))
    }

    fun openUserAddress(context: Context, sourceId: String) {
        context.startActivity(Intent(context, UserAddressActivity::class.java)
                .putExtra("sourceId", sourceId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openSignIn() {
        // Fire-and-forget like checkLogin: the result of the sign-in call is not observed.
        CC.obtainBuilder("component_my").setActionName("action_to_sign_in")
            .build().callAsync()
    }

    companion object {

        /**
         * Holder's single Navigator is created under JVM class-initialisation rules, so exactly
         * one instance exists even with concurrent first access.
         */
        private object Holder { val navigator = Navigator() }

        /**
         * JvmName makes the Java getter instance() rather than getInstance(), which leaves that
         * name free for the explicit method below.
         */
        @get:JvmName("instance")
        val instance: Navigator = Holder.navigator

        /**
         * Java callers use Navigator.getInstance(), and Kotlin callers get the same object through
         * instance.
         */
        @JvmStatic
        fun getInstance(): Navigator = instance
    }
}
