/*
 * Shared click handler that opens the current user's home at position 1 when logged in, or
 * otherwise passes that same position through the login check.
 */
package com.cybetix.witty.my.ui

import android.view.View
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.my.b.AppRouter

internal object CommentClickListener : View.OnClickListener {

override fun onClick(v: View) {
if (User.isLogin()) {
// Taps that TimeHelper reports as a double click are dropped.
if (!TimeHelper.isDoubleClick()) {
    AppRouter.getInstance().openUserHome(User.currentUser, 1)
}
} else {
    val data = DataMap()
    data.objectMap["action_item_user_position"] = 1
    AppRouter.getInstance().openHomeWithLoginCheck(201, data)
}
}
}
