/*
 * Dispatches CC calls sent to component_home, by action name, to handlers that either start
 * home-module activities or act on a HomeFragment passed in by the caller. A null cc, a null
 * action name or an unknown action does nothing. Handlers that reply call CC.sendCCResult on the
 * call's callId, and the two fragment handlers reply only when the passed fragment is a
 * HomeFragment. Activity starts add FLAG_ACTIVITY_NEW_TASK, either always or only when the
 * caller's context is not an Activity, because starting from a non-Activity context needs a new
 * task.
 */
package com.cybetix.witty.home.router

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.home.ui.HomeFragment
import com.cybetix.witty.home.ui.detail.DynamicDetailActivity
import com.cybetix.witty.home.ui.message.MessageActivity
import com.cybetix.witty.home.ui.publish.PublishActivity
import com.cybetix.witty.home.ui.user.UserBlackActivity
import com.cybetix.witty.home.ui.user.UserFansActivity
import com.cybetix.witty.home.ui.user.UserFollowActivity
import com.cybetix.witty.home.ui.userhome.UserHomeActivity

/**
 *
 *
 * @description
 * 主页相关的组件化CC路由器
 */
class HomeComponent : IComponent {
    /**
     * Returns false for every action; the handlers that reply call sendCCResult before onCall
     * returns.
     */
    override fun onCall(cc: CC?): Boolean {
        val actionName = cc?.actionName
        if (cc != null && actionName != null) {
            when (actionName) {
                "component_home_to_publish" -> openPublish(cc)
                "action_to_user_home" -> openUserHome(cc)
                "action_to_user_follow" -> openUserFollow(cc)
                "action_to_user_fans" -> openUserFans(cc)
                "action_home_fragment" -> replyHomeFragment(cc)
                "action_refresh_home_tab_fragment" -> refreshHomeTab(cc)
                "action_on_back_pressed_home_tab_fragment" -> handleBackPressed(cc)
                "action_to_user_black" -> openBlackList(cc)
                "action_passage_detail" -> openPassageDetail(cc)
                "component_home_to_my_message" -> openMessage(cc)
            }
        }
        return false
    }

    private fun openMessage(cc: CC) {
        val activity = cc.context
                ?: error("Required value was null.")
        val intent = Intent(activity, MessageActivity::class.java)
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun openBlackList(cc: CC) {
        val preActivity = cc.context
                ?: error("Required value was null.")

        val intent = Intent(preActivity, UserBlackActivity::class.java)
        // The black list is always opened for the logged-in user from the User singleton, whereas
        // the follow and fans actions here take the id from the call.
        intent.putExtra("key_of_user_id_key", User.getInstance().userId)
        preActivity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    }

    private fun openPassageDetail(cc: CC) {
        val preActivity = cc.context
                ?: error("Required value was null.")

        // The passage id and type arrive as Strings in data_map. The type goes through toInt, so
        // "2" becomes the Int extra 2, while non-numeric text throws NumberFormatException.
        val dataMap = cc.getParamItem<DataMap>("data_map")
        val passageId = dataMap.objectMap["action_item_passage_id"] as String
        val passageType = dataMap.objectMap["action_item_passage_type"] as String

        val intent = Intent(preActivity, DynamicDetailActivity::class.java)
        intent.putExtra("action_item_passage_id", passageId)
        intent.putExtra("action_item_passage_type", passageType.toInt())
        preActivity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    }


    private fun replyHomeFragment(cc: CC) {
        // Every call builds a new HomeFragment, so each caller gets its own instance under
        // action_item_home_fragment.
        CC.sendCCResult(cc.callId, CCResult.success("action_item_home_fragment", HomeFragment.newInstance()))
    }

    private fun refreshHomeTab(cc: CC) {
        // Only a HomeFragment is refreshed and acknowledged; any other fragment type, or none,
        // gets no reply here.
        val fragment = cc.getParamItem<Fragment>("action_item_home_tab_fragment")
        if (fragment is HomeFragment) {
            fragment.refreshCurrentPage()
            CC.sendCCResult(cc.callId, CCResult.success())
        }
    }

    private fun handleBackPressed(cc: CC) {
        val fragment = cc.getParamItem<Fragment>("action_item_home_tab_fragment")
        if (fragment is HomeFragment) {
            // The reply carries the fragment's isCacheEnabled() value under
            // action_item_key_back_pressed_status.
            val status = fragment.isCacheEnabled()
            val ccResult = CCResult.success()
            ccResult.addData("action_item_key_back_pressed_status", status)
            CC.sendCCResult(cc.callId, ccResult)
        }
    }

    private fun openPublish(cc: CC) {
        val preActivity = cc.context
        val intent = Intent(preActivity, PublishActivity::class.java)
        // NEW_TASK is added only for a non-Activity context. Started from an Activity,
        // PublishActivity gets type_key when one is given. Otherwise PUBLISH_JOKE_TYPE is required, and
        // null throws at the !!.
        if (preActivity !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val type = cc.getParamItem<Int>("PUBLISH_JOKE_TYPE")
        if (preActivity !is Activity || type != null) {
            intent.putExtra("type_key", type!!)
        }
        preActivity!!.startActivity(intent)
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun openUserHome(cc: CC) {
        val preActivity = cc.context
        val intent = Intent(preActivity, UserHomeActivity::class.java)
        // NEW_TASK is added only from a non-Activity context, as in openPublish. The position
        // defaults to 0 and the user may be null.
        if (preActivity !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val user = cc.getParamItem<User>("action_item_user")
        val userPosition = cc.getParamItem("action_item_user_position", 0)
        intent.putExtra("key_of_user", user)
        intent.putExtra("position_of_user", userPosition)
        preActivity!!.startActivity(intent)
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun openUserFollow(cc: CC) {
        val preActivity = cc.context
        val intent = Intent(preActivity, UserFollowActivity::class.java)
        // A null user id is passed through as it is.
        if (preActivity !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val userId = cc.getParamItem<String>("action_item_user_id")
        intent.putExtra("key_of_user_id_key", userId)
        preActivity!!.startActivity(intent)
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    /**
     * Mirrors openUserFollow but opens UserFansActivity; the id comes from action_item_user_id and
     * may be null.
     */
    private fun openUserFans(cc: CC) {
        val preActivity = cc.context
        val intent = Intent(preActivity, UserFansActivity::class.java)
        if (preActivity !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val userId = cc.getParamItem<String>("action_item_user_id")
        intent.putExtra("key_of_user_id_key", userId)
        preActivity!!.startActivity(intent)
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    /**
     * Callers address this router by the name component_home, and the action strings in onCall
     * must match what they send.
     */
    override fun getName(): String {
        return "component_home"
    }
}
