/*
 * Resolves the theme's actionBarSize attribute to a pixel height, returning -1 when the theme does
 * not define it.
 */
package com.cybetix.witty.base.utils

import android.content.Context
import com.cybetix.witty.base.R

object ActionBarHelper {
    fun getActionBarHeight(context: Context): Int {
        val obtainStyledAttributes = context.obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
        val height = obtainStyledAttributes.getDimensionPixelSize(0, -1)
        obtainStyledAttributes.recycle()
        return height
    }
}
