/*
 * Settings-style screen with three tappable entries, each opening an in-app web page through
 * AppRouter, titled with a matching string resource. initContentView sets the layout, initView
 * sets up the toolbar and registers the three click handlers, and initData and onFinish have empty
 * bodies.
 */
package com.cybetix.witty.my.ui.godcommentcentre

import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cybetix.witty.base.constant.AppConfig
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.my.R
import com.cybetix.witty.my.b.AppRouter

class GodCommentCentreActivity : BaseAppActivity() {

    override fun initContentView() {
        setContentView(R.layout.component_my_activity_god_comment_centre)
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar, true, "")
        initClickListeners()

    }

    private fun initClickListeners() {
        findViewById<RelativeLayout>(R.id.layout_god_comment_hand).setOnClickListener {
            // A fresh millisecond timestamp is appended as a "time" query parameter, so each tap
            // builds a different URL, for example base URL plus "?time=123456".
            AppRouter.getInstance().openWebView(this,AppConfig.getGodCommentPage1Url() + "?time=" + System.currentTimeMillis(),getString(R.string.component_my_god_comment_hand))
        }

        findViewById<RelativeLayout>(R.id.layout_appraisal).setOnClickListener {
            AppRouter.getInstance().openWebView(this,AppConfig.getGodCommentPage2Url() + "?time=" + System.currentTimeMillis(),getString(R.string.component_my_god_comment_appraisal))
        }

        findViewById<ImageView>(R.id.god_comment_detailed).setOnClickListener {
            AppRouter.getInstance().openWebView(this,AppConfig.getGodCommentPage3Url() + "?time=" + System.currentTimeMillis(),getString(R.string.component_my_god_comment_detailed))
        }
    }

    override fun initData() {

    }


    override fun onFinish() {

    }
}
