/*
 * Singleton click listener that opens the user blacklist screen for a logged-in user, and
 * otherwise calls the router's login check.
 */
package com.cybetix.witty.my.ui.setting

import android.view.View
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.my.b.AppRouter

object BlackListClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (User.isLogin()) {
            AppRouter.getInstance().openUserBlack()
        } else {
            AppRouter.getInstance().checkLogin()
        }
    }
}
