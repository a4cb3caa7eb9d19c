/*
 * Sets up the app process at startup: the share-platform keys are set when the object is
 * constructed, and storage and action-time tracking start in every process. Everything else in
 * onCreate runs only in the process whose name matches the package. That covers HTTP DNS,
 * component registration for the CC router, analytics, crash reporting, lifecycle and push setup,
 * Glide memory trimming, swipe-back and the X5 web core. The order matters in a few places: MMKV
 * comes first, and the process check must come before any main-process-only SDK starts.
 */
package com.cybetix.witty

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.support.v4.content.ContextCompat
import com.billy.android.swipe.SmartSwipeBack
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.AppUtils
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.manager.AppLifecycleManager
import com.cybetix.witty.base.utils.ActionTimeTracker
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.UMengUtil
import com.cybetix.witty.base.utils.Utils
import com.cybetix.witty.base.widget.imagebroswer.view.ImagePreviewActivity
import com.cybetix.witty.base.widget.imageloader.ClipImageActivity
import com.cybetix.witty.component.MainComponent
import com.cybetix.witty.home.router.CheckLoginHandler
import com.cybetix.witty.home.router.HomeComponent
import com.cybetix.witty.login.component.LoginComponentHandler
import com.cybetix.witty.my.b.CheckLoginComponent
import com.cybetix.witty.my.b.MyComponent
import com.cybetix.witty.home.ui.detail.CommentReplyActivity
import com.cybetix.witty.push.PushDispatcher
import com.cybetix.witty.ui.main.MainActivity
import com.cybetix.witty.ui.splash.StartActivity
import com.bumptech.glide.Glide
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.tencent.msdk.dns.HttpDnsCache
import com.tencent.msdk.dns.MSDKDnsResolver
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

/**
 * Must be the application class named in the manifest, or none of this setup runs.
 */
class BaseApplication : Application() {
    /**
     * Keeps the single filter object that decides which activities get swipe-back handling; it is
     * handed to initSwipeBack.
     */
    private val swipeFilter = SwipeFilter

    /**
     * An init block runs when the Application object is constructed, before onCreate, so the share
     * platforms are configured before any activity can start a share.
     */
    init {
        // QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        // 微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        // 新浪微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html")
        // 钉钉
        PlatformConfig.setDing("YOUR_DINGTALK_APP_ID")
    }

    override fun onCreate() {
        super.onCreate()
        val context: Context = this
        // Runs before the process check, so every process, including secondary ones, can use MMKV
        // storage.
        MMKV.initialize(context)
        ActionTimeTracker.getInstance().init(applicationContext as Application)
        // 仅在主进程中继续初始化
        if ("com.cybetix.witty" != getProcessName(context, android.os.Process.myPid())) {
            return
        }
        // API 28 is Android 9; older versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Utils.reflectionAndroidP()
        }
        // blankj工具类初始化
        com.blankj.utilcode.util.Utils.init(this)
        // httpdns
        initHttpDns()
        // All debug and verbose switches below are hard-coded off, so changing them means editing
        // this method.
        LogUtils2.setDebug(false)
        CC.enableVerboseLog(false)
        CC.enableDebug(false)
        CC.enableRemoteCC(false)
        // 注册各模块的 CC 组件
        arrayOf(MainComponent(), HomeComponent(), CheckLoginHandler(), LoginComponentHandler(), MyComponent(),
            CheckLoginComponent()).forEach { CC.registerComponent(it) }
        // Retrofit url manager
        RetrofitUrlManager.getInstance()
            .setDebug(false)
        // 友盟
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", UMengUtil.getLazyInstance().getChannelName(applicationContext),
            UMConfigure.DEVICE_TYPE_PHONE, "")
        UMConfigure.setLogEnabled(false)
        MobclickAgent.openActivityDurationTrack(false)
        // bugly
        initCrashReport()
        // AppLifecycle注册
        AppLifecycleManager.getInstance().init(applicationContext as Application)
        // 执行注册
        registerComponentCallbacks(memoryCallbacks)
        // PushDisPath 初始化
        PushDispatcher.instance.init(applicationContext as Application)
        // config debug
        DomainConfig.debug = false
        // swipe
        initSwipeBack()
        // x5
        initX5()
    }

    /**
     * Every activity gets sliding-back behaviour except those the filter rejects.
     */
    private fun initSwipeBack() {
        SmartSwipeBack.activitySlidingBack(this, swipeFilter, 0, ContextCompat.getColor(this, R.color.transparent_80),
            1073741824, 30, 0.0f, 1)
    }

    /**
     * Sets up the HTTP DNS resolver with a 1000 ms lookup timeout and registers a network-change
     * receiver so the DNS cache can react to connectivity changes.
     */
    private fun initHttpDns() {
        // 设置 httpdns HTTPDNS 配置
        val appId = "YOUR_HTTPDNS_APP_ID"
        val token = "YOUR_HTTPDNS_TOKEN"
        val secretKey = "YOUR_HTTPDNS_SECRET_KEY"
        val encryptType = false // 数据加密类型开关
        // 1 * 1000 gives 1000 ms.
        val timeoutMills = 1 * 1000 // 解析失败时，超时时间设置
        MSDKDnsResolver.getInstance().init(applicationContext, appId, token, secretKey, encryptType, timeoutMills)
        MSDKDnsResolver.getInstance().WGSetDnsOpenId("YOUR_HTTPDNS_APP_ID")
        // From API 24, CONNECTIVITY_ACTION is delivered only to receivers registered at runtime,
        // not to ones declared in the manifest, so the receiver is registered here; it is never
        // unregistered and lives as long as the process.
        if (Build.VERSION.SDK_INT >= 24) {
            // 注册网络变化监听
            applicationContext.registerReceiver(HttpDnsCache.ConnectivityChangeReceiver(), IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    /**
     * Only logs whether the X5 view initialised; core-init completion is ignored.
     */
    private class X5InitCallback : QbSdk.PreInitCallback {
        override fun onViewInitFinished(finished: Boolean) {
            LogUtils2.log("onViewInitFinished is $finished")
        }

        override fun onCoreInitFinished() {}
    }

    /**
     * Registered in onCreate after the process check, so only the main process trims Glide in
     * response to memory pressure.
     */
    private val memoryCallbacks: ComponentCallbacks2 = object : ComponentCallbacks2 {
        override fun onTrimMemory(level: Int) {
            // When the UI is hidden the whole in-memory image cache is cleared, and then
            // trimMemory still runs for the same level.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                Glide.get(applicationContext).clearMemory()
            }
            try {
                // Any exception from trimming is swallowed so that a memory callback cannot crash
                // the app.
                Glide.get(applicationContext).trimMemory(level)
            } catch (e: Exception) {
            }
        }

        override fun onLowMemory() {
            Glide.get(applicationContext).clearMemory()
        }

        override fun onConfigurationChanged(newConfig: Configuration?) {}
    }

    /**
     * @param context
     * @param pID
     * @return 当前进程名
     */
    private fun getProcessName(context: Context, pID: Int): String? {
        // Scans the running processes for the given pid; the result is null if the list is null or
        // no entry matches.
        var processName: String? = null
        val am = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningAppList = am.runningAppProcesses ?: return processName
        for (processInfo in runningAppList) {
            if (processInfo.pid == pID) {
                processName = processInfo.processName
                return processName
            }
        }
        return processName
    }

    private fun initCrashReport() {
        val context = applicationContext
        CrashReport.setIsDevelopmentDevice(context, false)
        val packageName = context.packageName
        // Looked up separately from getProcessName, through the analytics helper.
        val processName: String? = UMengUtil.getLazyInstance().getCurrentProcessName(context)
        //运用strategy将设置的信息放到bugly中
        val strategy = CrashReport.UserStrategy(context)
        strategy.appChannel =
            UMengUtil.getLazyInstance().getChannelName(context)
        strategy.appVersion = AppUtils.getAppVersionName()
        // Crash data is uploaded only from the process whose name equals the package name.
        strategy.setUploadProcess(processName == packageName)
        // 1000L * 20 gives 20000 ms, so reports are delayed 20 seconds after start.
        strategy.appReportDelay = 1000L * 20 // 设置启动20秒后再上报
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    private fun initX5() {
        val cb = X5InitCallback()
        QbSdk.initX5Environment(applicationContext, cb)
    }

    /**
     * 过滤 不需要滑动关闭的
     */
    private object SwipeFilter : SmartSwipeBack.ActivitySwipeBackFilter {
        /**
         * Returns false for the five listed activities and any of their subclasses, because
         * isInstance also matches subclasses; a null activity matches none of them and gets true.
         */
        override fun onFilter(activity: Activity?): Boolean {
            for (it in arrayOf(MainActivity::class.java, StartActivity::class.java, ClipImageActivity::class.java,
                ImagePreviewActivity::class.java, CommentReplyActivity::class.java)) {
                if (it.isInstance(activity)) return false
            }
            return true
        }
    }
}
