/*
 * About screen that shows the app version and hides an entry to a debug page behind repeated logo
 * taps. Each tap increments a counter held on the activity. A Handler-posted reset task zeroes the
 * counter after one second with no taps. Five or more quick taps open the debug page, but only
 * when the analytics channel name is "atest".
 */
package com.cybetix.witty.my.ui.setting

import android.annotation.SuppressLint
import android.os.Handler
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.utils.UMengUtil
import com.cybetix.witty.my.R
import com.cybetix.witty.my.b.AppRouter

/**
 * Description:关于App页面
 */

class AboutActivity : BaseAppActivity() {
    private val handler=Handler()
    private var clickCount=0
    /**
     * Every tap removes this task first. Every tap that does not open the debug page reposts it
     * for one second later, so only a full second without taps resets the count.
     */
    private val resetTask=Runnable { clickCount=0 }

    override fun initView() {
        val toolbar= findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar,true,"")
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        //软件版本号
        val versionName= AppUtils.getAppVersionName()
        // For example, a version name of "2.1" shows as the version label, a space, then "2.1".
        findViewById<TextView>(R.id.tv_version).text="${getString(R.string.component_my_version)} $versionName"
        //多次点击跳转测试页面
        findViewById<ImageView>(R.id.iv_logo).setOnClickListener {
            //重置任务移除
            handler.removeCallbacks(resetTask)
            //点击纪念数++
            clickCount++
            //点击5次或以上，此版本为测试版，则跳转测试页
            if (clickCount>=5&&"atest"==UMengUtil.getLazyInstance().getChannelName(this))
            {
                AppRouter.getInstance().openDebug(this)
                // Starts the next run from zero. No reset task is posted on this path.
                clickCount=0
            }
            //一秒后重制点击计数
            else handler.postDelayed(resetTask,1000)
        }
    }

    override fun initContentView() {
        setContentView(R.layout.component_my_activity_about_app)
    }

    override fun onFinish() {

    }

}
