/*
 * Answers calls to the component named component_login, handling only the action_check_login
 * action by opening LoginActivity. It copies the caller's callId and an optional login-type value
 * into the Intent, so the activity can tie its outcome back to the originating call.
 */
package com.cybetix.witty.login.component

import android.app.Activity
import android.content.Intent

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponent
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.login.ui.LoginActivity

class LoginComponentHandler : IComponent {

    override fun onCall(cc: CC?): Boolean {
        // A null call or any other action name falls through to return false.
        when (cc?.actionName) {
            "action_check_login" -> {
                return startLoginActivity(
                        cc
                )
            }
        }
        return false
    }

    private fun startLoginActivity(cc: CC): Boolean {
        val context = cc.context

        val intent = Intent(context, LoginActivity::class.java)

        if (context !is Activity) {
            //非Activity的context都必须加这个flag
            //Caused by: android.util.AndroidRuntimeException: Calling startActivity() from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // The data_map parameter is optional; without it, or without its objectMap, no login-type
        // extra is added.
        val dataMap = cc.getParamItem<DataMap>(
                "data_map"
        )

        if (null != dataMap && null != dataMap.objectMap) {
            // If objectMap has no entry for the key, toString() on the null value puts the text
            // "null" into the extra, not an absent value.
            intent.putExtra(
                    "action_item_login_enum",
                    dataMap.objectMap["action_item_login_enum"].toString()
            )
        }

        intent.putExtra("callId", cc.callId)
        context.startActivity(intent)

        // 启动Activity是异步的，callId随Intent传给LoginActivity
        return true
    }

    override fun getName(): String {
        return "component_login"
    }
}
