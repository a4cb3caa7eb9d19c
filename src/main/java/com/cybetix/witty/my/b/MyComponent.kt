/*
 * Handles calls to "component_my" by their action name. "action_my_fragment" replies with a new
 * MyFragment. The user-centre and sign-in actions start their activity and reply with a plain
 * success. Every handled action sends its result inside onCall, so onCall returns false.
 */
package com.cybetix.witty.my.b

import android.app.Activity
import android.content.Intent
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.cybetix.witty.my.ui.MyFragment
import com.cybetix.witty.my.ui.signin.SignInActivity
import com.cybetix.witty.my.ui.usercenter.UserCenterActivity

class MyComponent : IComponent {

    override fun getName(): String = "component_my"

    override fun onCall(cc: CC?): Boolean {
        // A branch can only match when actionName is non-null, and that implies cc is non-null,
        // which the `!!` relies on.
        when (cc?.actionName) {
            // 获取我的界面内容
            "action_my_fragment" -> openMyFragment(cc!!)
            // 个人中心
            "action_to_user_center" -> openUserCenter(cc!!)
            // 签到中心
            "action_to_sign_in" -> openSignIn(cc!!)
        }
        return false
    }

    // 获取我的界面内容
    private fun openMyFragment(cc: CC) {
        // Each call creates a new fragment and returns it under the key "action_item_my_fragment".
        val result = CCResult.success("action_item_my_fragment", MyFragment.newInstance())
        CC.sendCCResult(cc.callId, result)
    }

    // 个人中心
    private fun openUserCenter(cc: CC) {
        val context = cc.context
        val intent = Intent(context, UserCenterActivity::class.java)
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as an application context. An Activity context keeps the current
        // task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        val result = CCResult.success()
        CC.sendCCResult(cc.callId, result)
    }

    // 签到中心
    private fun openSignIn(cc: CC) {
        val context = cc.context
        val intent = Intent(context, SignInActivity::class.java)
        // Follows the same rule as the user-centre path: the new-task flag is added only for a
        // context that is not an Activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        val result = CCResult.success()
        CC.sendCCResult(cc.callId, result)
    }

}
