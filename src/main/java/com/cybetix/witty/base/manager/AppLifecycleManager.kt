/*
 * Registers an ActivityLifecycleTracker on the Application, so that each switch to the foreground
 * or background updates AppStateManager's running flag and logs analytics. On each background
 * switch the current time is saved in AppPrefs. On the next foreground switch that time is read
 * back to decide whether a cold-start count is also sent. A foreground switch also posts a
 * today_start_state RxBus event and a launch event. onLastDestroyed logs the kill only once per
 * foreground session.
 */
package com.cybetix.witty.base.manager

import android.app.Application
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.aliyun.LogServiceManager
import com.cybetix.witty.base.constant.AppStateManager
import com.cybetix.witty.base.utils.ActivityLifecycleTracker
import com.cybetix.witty.base.utils.LogUtils2
import java.util.Date

/**
 * App 声明周期管理
 */
class AppLifecycleManager private constructor() {

    /**
     * The singleton lives in a nested holder object, so it is created on first access. instance
     * and getInstance() return the same object.
     */
    companion object {
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance = Holder.holder

        @JvmStatic
        fun getInstance(): AppLifecycleManager = instance
    }

    private object Holder {
        val holder = AppLifecycleManager()
    }

    /**
     * Set on each foreground switch and cleared by onLastDestroyed, so the kill is logged only
     * after a foreground has been seen.
     */
    private var appRunning = false

    fun init(app:Application){
        val activityLifecycleTracker = ActivityLifecycleTracker()
        activityLifecycleTracker.register(app, object : ActivityLifecycleTracker.ForegroundListener {

            override fun onForeground() {
                //app 从后台 -> 前台
                appRunning = true
                LogUtils2.info("BaseApplication  应用切到前台处理")
                RxBus.getDefault().post("", "today_start_state")
                AppStateManager.setAppRun(true)
                EventTracker.getInstance().trackAppLaunch(app)//应用启动

                //上次退出app 是否超过10秒
                val current: Long = Date().time
                val last: Long = AppPrefs.instance.getAppBackgroundTime()
                // Integer division drops the fraction. With the background time at 1,000,000 ms
                // and the foreground at 1,015,000 ms, second is 15 and a cold start is counted. A
                // gap of 10,900 ms gives 10, which does not count. If the background time was
                // never stored, last is 0, so the first foreground always counts as cold.
                val second = (current - last) / 1000
                if (second > 10) {
                    //阿里云日志-冷启动上传
                    val analyticsHelper = LogServiceManager.getInstance().analytics
                    analyticsHelper.clientCount(LogServiceManager.ACTION_TYPE_COLD_CLIENT)
                }
            }

            override fun onBackground() {
                //app 从前台 -> 后台
                LogUtils2.info("BaseApplication  应用切到后台处理")
                // This must be written here so the next onForeground can measure how long the app
                // was away.
                AppPrefs.instance.setAppBackgroundTime()
                AppStateManager.setAppRun(false)
                //阿里云日志-热启动上传
                val analyticsHelper = LogServiceManager.getInstance().analytics
                // A hot-client count is sent on every background switch, whatever the length of
                // the stay.
                analyticsHelper.clientCount(LogServiceManager.ACTION_TYPE_HOT_CLIENT)
            }

            override fun onLastDestroyed() {
                // Logs the kill only if a foreground was seen. The tracker stays registered, so a
                // reopen in the same process is tracked again.
                if (appRunning) {
                    appRunning = false
                    LogUtils2.info("BaseApplication  应用被杀死")
                }
            }
        })
    }
}
