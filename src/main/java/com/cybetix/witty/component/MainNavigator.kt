/*
 * Process-wide navigation helper reached through MainNavigator.instance, which is backed by a
 * private holder object. Two methods start MainActivity directly with FLAG_ACTIVITY_NEW_TASK, so
 * any Context works; one of them opens it on the "my" tab. The others fire asynchronous CC calls
 * to the home and login components by component and action name, and ignore the results.
 */
package com.cybetix.witty.component

import android.content.Context
import android.content.Intent
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.ActivityUtils
import com.cybetix.witty.base.constant.TabState
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.ui.main.MainActivity

class MainNavigator private constructor() {

    private object MainNavigatorHolder {
        private val INSTANCE = MainNavigator()

        val instance: MainNavigator
            get() = INSTANCE
    }

    fun openMainIfAbsent(mContext: Context) {
        // Opens MainActivity on the "my" tab only when no instance of it is already in the
        // activity stack, so an existing main screen is not duplicated.
        if (!ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            openMainOnMyTab(mContext)
        }
    }

    fun openMainActivity(context: Context?) {
        // checkNotNull throws IllegalStateException when the context is null.
        checkNotNull(context)
        context.startActivity(Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun openMainOnMyTab(context: Context?) {
        checkNotNull(context)
        context.startActivity(Intent(context, MainActivity::class.java)
            .putExtra("current_tab", TabState.TAB_MY.state)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * The map is passed as "data_map" even when null; the home component must handle that case.
     */
    fun openPassageDetail(map: DataMap?) {
        CC
            .obtainBuilder("component_home")
            .setActionName("action_passage_detail")
            .addParam("data_map", map)
            .build()
            .callAsync()
    }


    fun checkLogin() {
        CC
            .obtainBuilder("component_login")
            .setActionName("action_check_login")
            .build()
            .callAsync()
    }

    fun openMyMessage() {
        CC
            .obtainBuilder("component_home")
            .setActionName("component_home_to_my_message")
            .build()
            .callAsync()
    }

    companion object {

        val instance: MainNavigator = MainNavigatorHolder.instance
    }

}
