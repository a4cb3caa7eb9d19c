/*
 * A singleton click listener whose onClick takes no action for any view.
 */
package com.cybetix.witty.my.ui.setting

import android.view.View

/**
 * Description:版本点击事件对象
 */
object AppVersionClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
