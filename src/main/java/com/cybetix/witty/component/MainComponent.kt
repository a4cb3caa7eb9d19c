/*
 * CC router component registered as "component_main". It handles two action names: one starts
 * MainActivity on a tab taken from the caller's DataMap, and the other forwards a Boolean over
 * RxBus under the tag "change_tab_drawable". Both handlers send a success result synchronously
 * before onCall returns false. Calls with any other action name return false without sending a
 * result.
 */
package com.cybetix.witty.component

import android.content.Intent
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.ui.main.MainActivity

class MainComponent : IComponent {
    override fun onCall(cc: CC?): Boolean {

        when (cc?.actionName) {
            "action_current_tab" -> showCurrentTab(cc!!)
            "action_change_tab_drawable" -> changeTabDrawable(cc!!)
        }

        return false
    }

    private fun showCurrentTab(cc: CC) {
        val context = checkNotNull(cc.context)

        val dm: DataMap = cc.getParamItem("data_map")
        // The cast throws if "current_tab" is missing or is not an Int.
        val currentTab = dm.objectMap["current_tab"] as Int

        // FLAG_ACTIVITY_NEW_TASK is needed because the caller's context may not be an Activity.
        context.startActivity(Intent(context, MainActivity::class.java)
            .putExtra("current_tab", currentTab)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )

        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun changeTabDrawable(cc: CC) {
        checkNotNull(cc.context)

        // May be null if the caller omitted the parameter, and null is posted as is.
        val changeTabDrawable: Boolean? = cc.getParamItem("key_change_tab_drawable")

        RxBus.getDefault().post(changeTabDrawable, "change_tab_drawable")

        CC.sendCCResult(cc.callId, CCResult.success())
    }

    override fun getName(): String {
        return "component_main"
    }
}
