/*
 * View click listener whose onClick returns without doing anything.
 */
package com.cybetix.witty.home.ui.detail

import android.view.View

object DynamicDetailNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
