/*
 * Shows a static sign-in rules page: it only sets its layout and a toolbar, passing true where
 * SignInActivity passes false, and loads no data.
 */
package com.cybetix.witty.my.ui.signin

import android.support.v7.widget.Toolbar

import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.my.R

class SignInRuleActivity : BaseAppActivity() {

    override fun initLayout() {
        setContentView(R.layout.component_my_activity_sign_in_rule)
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, true, "")
    }

    override fun initData() {

    }

    override fun hideLoading() {

    }
}
