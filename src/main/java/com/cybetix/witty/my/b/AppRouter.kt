/*
 * Opens screens for the "my" module and starts other modules through one shared instance. Routing
 * works in two ways. Activities of this module, and WebViewActivity, are started directly with
 * FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can be passed in. Screens owned by other
 * components (login, home, main) are reached by building a CC call from a component name, an
 * optional action and parameters. Every CC call uses callAsync with no callback, so callers never
 * learn the result.
 */
package com.cybetix.witty.my.b

import android.content.Context
import android.content.Intent
import com.billy.cc.core.component.CC
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.webview.WebViewActivity
import com.cybetix.witty.my.ui.debug.DebugActivity
import com.cybetix.witty.my.ui.feedback.FeedbackActivity
import com.cybetix.witty.my.ui.godcommentcentre.GodCommentCentreActivity
import com.cybetix.witty.my.ui.setting.AboutActivity
import com.cybetix.witty.my.ui.setting.SettingActivity
import com.cybetix.witty.my.ui.signin.GarageActivity
import com.cybetix.witty.my.ui.signin.MarketActivity
import com.cybetix.witty.my.ui.signin.SignInRuleActivity
import com.cybetix.witty.my.ui.usercenter.UserNameActivity
import com.cybetix.witty.my.ui.usercenter.UserSexActivity
import com.cybetix.witty.my.ui.usercenter.UserSignActivity

/**
 * 功能描述: 我界面路由
 */
class AppRouter private constructor() {

    companion object {
        fun getInstance(): AppRouter {
            return SingletonHolder.instance
        }
    }

    /**
     * A Kotlin object is initialised on first access, so the single AppRouter is created lazily
     * when getInstance is first called. The private constructor leaves getInstance as the only way
     * to reach it.
     */
    private object SingletonHolder {
        val instance = AppRouter()
    }

    /**
     * Passes the map to the login component's check action under "data_map"; a null map is still
     * added as a parameter.
     */
    fun checkLoginWithData(map: DataMap?) {
        CC.obtainBuilder("component_login")
            .setActionName("action_check_login")
            .addParam("data_map", map)
            .build()
            .callAsync()
    }

    fun openSetting(mContext: Context) {
        mContext.startActivity(Intent(mContext, SettingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Only userId is sent, under "action_item_user_id"; the context is not passed on to the call.
     */
    fun openUserFans(mContext: Context, userId: String) {
        CC.obtainBuilder("component_home")
            .setActionName("action_to_user_fans")
            .addParam("action_item_user_id", userId)
            .build()
            .callAsync()
    }

    fun openUserFollow(mContext: Context, userId: String) {
        CC.obtainBuilder("component_home")
            .setActionName("action_to_user_follow")
            .addParam("action_item_user_id", userId)
            .build()
            .callAsync()
    }

    fun openGodCommentCentre(mContext: Context) {
        mContext.startActivity(Intent(mContext, GodCommentCentreActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openFeedback(mContext: Context) {
        mContext.startActivity(Intent(mContext, FeedbackActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openUserName(mContext: Context) {
        mContext.startActivity(Intent(mContext, UserNameActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openUserSign(mContext: Context) {
        mContext.startActivity(Intent(mContext, UserSignActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openAbout(mContext: Context) {
        mContext.startActivity(Intent(mContext, AboutActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openUserSex(mContext: Context) {
        mContext.startActivity(Intent(mContext, UserSexActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openDebug(mContext: Context) {
        mContext.startActivity(Intent(mContext, DebugActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Sends the tab number under "intent_type" together with the map, to the main component's
     * "action_current_tab" action.
     */
    fun openTab(tab: Int, map: DataMap?) {
        CC.obtainBuilder("component_main")
            .setActionName("action_current_tab")
            .addParam("intent_type", tab)
            .addParam("data_map", map)
            .build()
            .callAsync()
    }

    // 主页登录验证
    fun openHomeWithLoginCheck(tab: Int, map: DataMap?) {
        // No action name is set, so the call is addressed by component name alone. The tab number
        // travels under "intent_type".
        CC.obtainBuilder("component_home_check_login")
            .addParam("intent_type", tab)
            .addParam("data_map", map)
            .build()
            .callAsync()
    }

    // 跳转他人主页
    fun openUserHome(user: User, position: Int = 0) {
        // The position defaults to 0 when the caller omits it; the User object is passed under
        // "action_item_user".
        CC.obtainBuilder("component_home")
            .setActionName("action_to_user_home")
            .addParam("action_item_user", user)
            .addParam("action_item_user_position", position)
            .build()
            .callAsync()
    }

    /**
     * Puts the URL and title into the intent under the extra keys "intent_url" and "intent_title".
     */
    fun openWebView(context: Context, intentUrl: String, intentTitle: String) {
        context.startActivity(Intent(context, WebViewActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("intent_url", intentUrl)
            .putExtra("intent_title", intentTitle))
    }

    // 我的消息
    fun openMyMessage() {
        // The action string begins with "component_home_", unlike the other action names here; it
        // must be sent exactly as written.
        CC.obtainBuilder("component_home")
            .setActionName("component_home_to_my_message")
            .build()
            .callAsync()
    }

    // 黑名单
    fun openUserBlack() {
        CC.obtainBuilder("component_home")
            .setActionName("action_to_user_black")
            .build()
            .callAsync()
    }

    fun openGarage(context: Context) {
        context.startActivity(Intent(context, GarageActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openSignInRule(context: Context) {
        context.startActivity(Intent(context, SignInRuleActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openMarket(context: Context) {
        context.startActivity(Intent(context, MarketActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Performs the same login check as checkLoginWithData, but sends no "data_map" parameter.
     */
    fun checkLogin() {
        CC.obtainBuilder("component_login")
            .setActionName("action_check_login")
            .build()
            .callAsync()
    }
}
