/*
 * Answers CC calls to component_home_check_login by asynchronously asking component_login to run
 * action_check_login. When that succeeds, it records a MobclickAgent event and opens a home page
 * chosen by the caller's intent_type parameter. The original call is answered only from inside the
 * login callback, so onCall returns before any result exists. Each open helper throws if the
 * caller's context is null and adds FLAG_ACTIVITY_NEW_TASK, since that context need not be an
 * Activity.
 */
package com.cybetix.witty.home.router

import android.content.Intent

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.billy.cc.core.component.IComponentCallback
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.home.ui.message.MessageActivity
import com.cybetix.witty.home.ui.user.UserFansActivity
import com.cybetix.witty.home.ui.user.UserFollowActivity
import com.cybetix.witty.home.ui.userhome.UserHomeActivity
import com.umeng.analytics.MobclickAgent

/**
 *
 *
 * @description
 * 检查登录
 */
class CheckLoginHandler : IComponent {
    /**
     * Returning true tells CC that the result will be sent later through CC.sendCCResult, which
     * happens in the login callback below.
     */
    override fun onCall(cc: CC?): Boolean {
        checkLoginAndRoute(cc)
        return true
    }

    private fun checkLoginAndRoute(cc: CC?) {
        //检查登录
        CC.obtainBuilder("component_login").setActionName("action_check_login").build().callAsync(object : IComponentCallback {
            // loginCall is the inner login call; cc is the outer call captured from
            // checkLoginAndRoute, and the reply targets its callId.
            override fun onResult(loginCall: CC, result: CCResult) {
                // Only when ccResult.isSuccess() holds is the login result replaced with a plain
                // success. Otherwise the login component's result is forwarded unchanged.
                var ccResult = result
                //校验结果
                if (ccResult.isSuccess()) {
                    ccResult = CCResult.success()
                    // The analytics event is recorded only on login success, and before any page
                    // is opened.
                    MobclickAgent.onEvent(cc?.context, "woye_dlcg")
                    //按跳转类型打开对应页面
                    val type = cc?.getParamItem<Int>("intent_type")
                    // Types 201, 202 and 506 all take the same branch into openUserHome.
                    if (type != null && type == 201) {
                        openUserHome(cc)
                    } else if (type != null && type == 202) {
                        openUserHome(cc)
                    } else if (type != null && type == 506) {
                        openUserHome(cc)
                    } else if (type != null && type == 503) {
                        //跳转到关注的用户
                        openUserFollow(cc)
                    } else if (type != null && type == 504) {
                        //跳转到粉丝
                        openUserFans(cc)
                    } else if (type != null && type == 203) {
                        //跳转到消息
                        openMessage(cc)
                    }
                }
                // This runs on both branches, so the outer caller gets exactly one result even
                // when no page was opened.
                CC.sendCCResult(cc?.callId, ccResult)
            }
        })
    }

    private fun openMessage(cc: CC?) {
        val activity = cc?.context
                ?: error("Required value was null.")
        val intent = Intent(activity, MessageActivity::class.java)
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun openUserFollow(cc: CC?) {
        val activity = cc?.context
                ?: error("Required value was null.")
        val intent = Intent(activity, UserFollowActivity::class.java)
        // Follow and fans pages are opened for the logged-in user's own id from the User
        // singleton, not for an id taken from the call.
        intent.putExtra("key_of_user_id_key", User.getInstance().userId)
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun openUserFans(cc: CC?) {
        val activity = cc?.context
                ?: error("Required value was null.")
        val intent = Intent(activity, UserFansActivity::class.java)
        intent.putExtra("key_of_user_id_key", User.getInstance().userId)
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun openUserHome(cc: CC?) {
        val activity = cc?.context
                ?: error("Required value was null.")
        val intent = Intent(activity, UserHomeActivity::class.java)
        // data_map is optional; without it, or without its object map, no position_of_user extra
        // is set.
        val dataMap = cc?.getParamItem<DataMap>("data_map")
        if (dataMap != null && dataMap.objectMap != null) {
            // When the object map is present, action_item_user_position must hold an Int for this
            // cast to succeed.
            val position = dataMap.objectMap["action_item_user_position"] as Int
            intent.putExtra("position_of_user", position)
        }
        // The User singleton is attached only when logged in; otherwise UserHomeActivity gets no
        // key_of_user extra.
        if (User.isLogin()) {
            intent.putExtra("key_of_user", User.getInstance())
        }
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Other components reach this handler through CC.obtainBuilder by this exact name.
     */
    override fun getName(): String {
        return "component_home_check_login"
    }
}
