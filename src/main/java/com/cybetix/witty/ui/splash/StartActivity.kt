/*
 * Runs the splash screen: it may ask for permissions, stores a clock offset from a server time,
 * sets up domains, the daily start report and log upload, and then opens the main activity after
 * one second. Control flows from initData to startSplashCountdown to continueStartup, which runs
 * whether the time fetch succeeds or fails. MainPresenter and RetainReporter are attached in
 * initData, detached in onDestroy, and answer through the MainView and RetainView callbacks. State
 * is shared through the memory cache keys key_domain and key_today_start and through AppPrefs.
 */
package com.cybetix.witty.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.CacheMemoryUtils
import com.cybetix.witty.R
import com.cybetix.witty.base.aliyun.LogService
import com.cybetix.witty.base.constant.AppSite
import com.cybetix.witty.base.constant.DomainConfig
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.AppStart
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.ntp.TimeSync
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.utils.PermissionUtils
import com.cybetix.witty.component.MainNavigator
import com.cybetix.witty.home.ui.retain.RetainContract
import com.cybetix.witty.home.ui.retain.RetainReporter
import com.cybetix.witty.ui.main.MainContract
import com.cybetix.witty.ui.main.MainPresenter
import me.jessyan.autosize.internal.CancelAdapt
import java.util.concurrent.TimeUnit

class StartActivity : BaseAppActivity(), RetainContract.RetainView, MainContract.MainView, CancelAdapt {

    private var mainPresenter: MainPresenter? = null
    private var retainReporter: RetainReporter? = null

    override fun recordLaunchTime() {
        CacheMemoryUtils.getInstance()
            .put("app_launcher_time", System.currentTimeMillis())
    }

    override fun initLayout() {
        setContentView(R.layout.activity_start)
    }

    override fun initSdk() {
        EventTracker.getInstance().trackAppLaunch(this)
    }

    override fun initData() {
        mainPresenter = MainPresenter()
        mainPresenter?.attachView(this)
        retainReporter = RetainReporter()
        retainReporter?.attachView(this)
        AppPrefs.getInstance().setStartTime()
        // Permissions are requested only while the stored choice is 0. Granting sets it to 1, so
        // later launches skip the prompt, while denying leaves it at 0, so the prompt returns on
        // the next launch. Both outcomes continue to the countdown.
        if (AppPrefs.getInstance().getUserChoosePermissions() == 0) {
            PermissionUtils.getInstance().requestPermission(
                this,
                object : PermissionUtils.PermissionCallback {
                override fun onGranted(permissions: List<String>) {
                    startSplashCountdown()
                    AppPrefs.getInstance().setUserChoosePermissions(1)
                }

                override fun onDenied(permissions: List<String>) {
                    startSplashCountdown()
                }
            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        } else {
            startSplashCountdown()
        }
    }

    private fun loadDomains() {
        val appSites = AppPrefs.getInstance().getAppSite()
        // With no saved site list, the built-in DomainConfig sites are serialized and saved both
        // in memory and in preferences; otherwise the saved string is reused as is. Either way,
        // loadAppSiteList then fetches a server list, which showAppSites applies.
        if (appSites.isEmpty()) {
            val defaultSites = DomainConfig.appSites
            CacheMemoryUtils.getInstance().put(
                "key_domain",
                JSON.toJSONString(defaultSites)
            )
            AppPrefs.getInstance().setAppSite(JSON.toJSONString(defaultSites))
        } else {
            CacheMemoryUtils.getInstance().put("key_domain", appSites)
        }
        mainPresenter?.loadAppSiteList()
    }

    /**
     * Trace: if key_today_start is false and today's state is unset, a type 1 retain report is
     * sent. If onRetainResult then gets status 200, both flags become true and later calls do
     * nothing. If preferences already mark today, only the memory flag is set and nothing is sent.
     */
    private fun checkTodayStart() {
        val checkSt =
            CacheMemoryUtils.getInstance()
                .get("key_today_start", false)
        if (!checkSt && AppPrefs.getInstance().isTodayStartState()) {
            CacheMemoryUtils.getInstance().put("key_today_start", true)
            return
        }
        if (!checkSt) {
            retainReporter?.reportRetain("", "", "", 1)
        }
    }

    @SuppressLint("CheckResult")
    private fun startSplashCountdown() {
        val disposable = TimeSync.fetchTime()
            .compose(SchedulerTransformers.applyIoMain())
            .subscribe({ serverTime ->
                AppPrefs.getInstance().setTimeStamp(serverTime - System.currentTimeMillis())
                continueStartup()
            }, {
                // Without a server time the stored offset is kept and startup continues.
                continueStartup()
            })
        addDisposable(disposable)
    }

    private fun continueStartup() {
        loadDomains()
        checkTodayStart()
        // Log upload is marked pending before the STS token fetch starts.
        LogService.getLazyInstance().setPendingUpload(true)
        LogService.getLazyInstance().fetchStsToken()
        navigateNext()
    }

    private fun navigateNext() {
        // Navigation waits a fixed second and does not wait for the site list or retain requests;
        // results that arrive after onDestroy find the presenters detached.
        val disposable = io.reactivex.Observable.timer(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                MainNavigator.instance.openMainActivity(this)
                finish()
            }
        addDisposable(disposable)
    }

    override fun showAppStart(appStart: AppStart) {

    }

    override fun showAppSites(appSite: List<AppSite>) {
        // An empty server list is ignored, which keeps whatever loadDomains put in the cache and
        // preferences.
        if (appSite.isNotEmpty()) {
            CacheMemoryUtils.getInstance().put(
                "key_domain",
                JSON.toJSONString(appSite)
            )
            AppPrefs.getInstance().setAppSite(JSON.toJSONString(appSite))
        }
    }

    override fun shouldShowProgress(): Boolean {
        return false
    }

    override fun onRetainResult(base: Base, type: Int) {
        // Only a status 200 reply to a type 1 report changes state, and only when today's flag is
        // not already set in preferences.
        if (HttpState.STATUS_200.state == base.status) {
            if (type == 1 && !AppPrefs.getInstance().isTodayStartState()) {
                AppPrefs.getInstance().setTodayStartState(true)
                CacheMemoryUtils.getInstance().put("key_today_start", true)
            }
        }
    }

    override fun showBase(base: Base) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mainPresenter?.detachView()
        retainReporter?.detachView()
    }

    // 禁用返回键
    override fun onBackPressed() {
    }
}
