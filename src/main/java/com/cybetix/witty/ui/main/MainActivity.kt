/*
 * Hosts the app's main screen: a bottom bar that switches between a home fragment and a "my"
 * fragment, plus a centre button that opens a publish dialog. Both fragments are fetched lazily
 * from the "component_home" and "component_my" components, kept in fields, and shown through
 * FragmentUtils.showHide over the shared fragmentList. Startup reads the starting tab from the
 * intent, creates the presenters, routes push and deep-link intents, wires the tab clicks and
 * RxBus events, and schedules a reminder tip. Presenter callbacks feed back into this state:
 * app-start data triggers the update check, and base info stops push-ID reporting. onDestroy
 * releases the video player, the caches and the subscriptions.
 */
package com.cybetix.witty.ui.main

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.CacheMemoryUtils
import com.blankj.utilcode.util.FragmentUtils
import com.cybetix.witty.DeepLinkHandler
import com.cybetix.witty.R
import com.cybetix.witty.base.aliyun.LogServiceManager
import com.cybetix.witty.base.constant.AppSite
import com.cybetix.witty.base.constant.AppStateManager
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.constant.TabState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.AppStart
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.HasLottery
import com.cybetix.witty.base.entity.MessageNumQuery
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserStatistics
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.manager.EventTracker
import com.cybetix.witty.base.scheduler.SchedulerTransformers
import com.cybetix.witty.base.updateapp.UpdateManager2
import com.cybetix.witty.base.utils.DeviceUtils
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.Rom
import com.cybetix.witty.base.utils.ViewAnimUtils
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.component.MainNavigator
import com.cybetix.witty.my.ui.MyContract
import com.cybetix.witty.my.ui.MyPresenter
import com.cybetix.witty.push.oppo.OppoMessageHandler
import com.cybetix.witty.ui.publish.PublishActionCallBack
import com.cybetix.witty.ui.publish.PublishDialog
import com.dueeeke.videoplayer.player.VideoViewManager
import com.taobao.sophix.SophixManager
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class MainActivity : BaseAppActivity(), MyContract.MyContractView, MainContract.MainView {

    // Cache - Fragment
    private var myFragment: Fragment? = null
    /**
     * Both fragments stay null until their component call succeeds; showHomeTab and showMyTab use
     * null to mean "not loaded yet" and call the component again.
     */
    private var homeFragment: Fragment? = null

    // Presenter
    private var myPresenter: MyPresenter? = null
    /**
     * mainPresenter loads app start data and reports push IDs; myPresenter loads the unread
     * message count.
     */
    private var mainPresenter: MainPresenter? = null

    // double click to finish
    private var exitPending: Boolean = false
    // home tab refresh
    private var refreshHome: Boolean = false
    /**
     * Becomes true only when showBase gets a 200 status; until then every tab action runs
     * registerPushClient again.
     */
    private var baseInfoLoaded: Boolean = false

    // Cache add
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Holds a TabState value; only the home and my clicks change it, so opening the publish dialog
     * leaves the previous tab recorded.
     */
    private var currentTab = TabState.TAB_HOME.state
    /**
     * Limits home refresh requests: it is cleared when a refresh is sent and set back 2000 ms
     * later by a timer.
     */
    private var firstClickHomeTab = true
    // video player manager
    private var videoManager: VideoViewManager? = VideoViewManager.instance()
    // app start state
    private var firstAppStart = true

    override fun initIntentTab() {
        // Falls back to the home tab when the extra is absent; restoreTab later maps this value,
        // and a value matching none of its three states shows no tab at all.
        currentTab = intent?.getIntExtra("current_tab", TabState.TAB_HOME.state)!!
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handle oppo message
        OppoMessageHandler.handleIntent(this, intent!!)
        // handle deep link
        DeepLinkHandler.instance.handleDeepLink(this, intent)
    }

    override fun onResume() {
        super.onResume()
        // 界面键盘遮挡
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        AppStateManager.setForeground(true)
    }

    override fun initData() {
        // handle oppo message
        OppoMessageHandler.handleIntent(this, intent)
        // Hot fix
        SophixManager.getInstance().queryAndLoadNewPatch()
        DeepLinkHandler.instance.handleDeepLink(this, intent)
        setupNavigation()
        subscribeEvents()
        if (!AppPrefs.getInstance().isFirstJokePublished()) {
            val currentTime = System.currentTimeMillis()
            // Launch time is read from the memory cache; if it is missing, the default of now
            // gives an interval of zero, so the full five-minute wait applies.
            val appLauncherTime = CacheMemoryUtils.getInstance()
                .get<Long>("app_launcher_time", System.currentTimeMillis())
            val interval = currentTime - appLauncherTime // Time interval
            val timeUp: Long = 5 * 60 * 1000  // Time up
            // Example: launched 2 minutes ago gives an interval of 120000 ms, so the timer below
            // waits 300000 - 120000 = 180000 ms; launched 6 minutes ago shows the tip at once.
            if (interval >= timeUp) {
                iv_tip.visibility = View.VISIBLE
                ViewAnimUtils.shakeView(iv_tip, 0)
            } else {
                val publishDisposable = Observable.timer(timeUp - interval, TimeUnit.MILLISECONDS)
                    .compose(SchedulerTransformers.SchedulerProvider.getInstance())
                    .subscribe {
                        // The flag is checked again because the user may have published, or
                        // dismissed the tip, during the wait.
                        if (!AppPrefs.getInstance().isFirstJokePublished()) {
                            iv_tip.visibility = View.VISIBLE
                            ViewAnimUtils.shakeView(iv_tip, 0)
                        }
                    }
                addDisposable(publishDisposable)
            }
        }
    }

    private fun setupNavigation() {
        restoreTab()

        // currentTab is set before showing, so restoreTab and the RxBus handlers see the new tab.
        navigation_home.setOnClickListener {
            currentTab = TabState.TAB_HOME.state
            showHomeTab()
        }
        navigation_publish.setOnClickListener {
            showPublishTab()
        }
        navigation_my.setOnClickListener {
            currentTab = TabState.TAB_MY.state
            showMyTab()
        }
        // Dismissing the tip marks the first joke as published, which stops both the immediate
        // check and the delayed check from showing it again.
        iv_tip.setOnClickListener {
            iv_tip.visibility = View.GONE
            AppPrefs.getInstance().markFirstJokePublished()
        }
    }

    private fun subscribeEvents() {
        RxBus.getDefault().subscribe(this, "event_message_red_point", object : RxBus.Callback<Int?>() {
            override fun onEvent(numObj: Int?) {
                // The red point shows only for a logged-in user when the value is exactly 0; any
                // other value, null included, hides it.
                if (User.isLogin() && null != numObj && numObj == 0) {
                    // Change Tab Red Point State.
                    runOnUiThread { showViews(iv_red_point) }
                } else {
                    runOnUiThread { hideViews(iv_red_point) }
                }
            }
        })
        RxBus.getDefault().subscribe(this, "change_tab_drawable", object : RxBus.Callback<Boolean>() {
            override fun onEvent(refresh: Boolean) {
                // Stored so that showHomeTab can reapply the refresh icon and label when the user
                // comes back to the home tab.
                refreshHome = refresh
                if (refresh) {
                    iv_home.setImageResource(R.drawable.ic_home_refresh)
                    tv_home.text = resources.getString(R.string.refresh)
                } else {
                    iv_home.setImageResource(R.drawable.navigation_hone)
                    tv_home.text = resources.getString(R.string.title_home)
                }
            }
        })
        RxBus.getDefault().subscribe(this, "from_publish_to_recommend", object : RxBus.Callback<String>() {
            override fun onEvent(s: String) {
                // Switches to home only when another tab is current; currentTab itself is not
                // updated here.
                if (currentTab != TabState.TAB_HOME.state) {
                    showHomeTab()
                }
            }
        })
        RxBus.getDefault().subscribe(this, "from_sign_in_to_home", object : RxBus.Callback<String>() {
            override fun onEvent(s: String) {
                if (currentTab != TabState.TAB_HOME.state) {
                    showHomeTab()
                }
            }
        })
        RxBus.getDefault().subscribe(this, "today_start_state", object : RxBus.Callback<String>() {
            override fun onEvent(s: String) {
                // Reloads app start data; showAppStart runs the update check only once but tracks
                // a launch on every successful load.
                mainPresenter?.loadAppStart()
            }
        })
    }

    private fun restoreTab() {
        when {
            currentTab == TabState.TAB_HOME.state -> showHomeTab()
            // The message tab value opens the publish dialog rather than a fragment.
            currentTab == TabState.TAB_MESSAGE.state -> showPublishTab()
            currentTab == TabState.TAB_MY.state -> showMyTab()
        }
    }

    override fun initPresenters() {
        // Turns loading on before the presenters exist, so it comes ahead of any presenter
        // callback.
        setLoading(true)
        // Presenter
        mainPresenter = MainPresenter()
        mainPresenter?.attachView(this)
        myPresenter = MyPresenter()
        myPresenter?.attachView(this)
        // load data
        mainPresenter?.loadAppStart()
        if (User.isLogin()) {
            // The unread count is requested only for logged-in users; onMessageNumLoaded handles
            // the result.
            myPresenter?.loadMessageNumQuery(User.getUser().userId)
        }
        val user = User.getUser()
        // pageType true marks the home context; showHomeTab sets it the same way and showMyTab
        // sets it to false.
        user.pageType = true
        User.setUser(user)
    }

    private fun resetTabState() {
        // Clears both tabs so that exactly one tab ends up selected after the caller selects its
        // own.
        iv_home.isSelected = false
        iv_my.isSelected = false
        tv_home.isSelected = false
        tv_my.isSelected = false
    }

    override fun initLayout() {
        setContentView(R.layout.activity_main)
    }

    private fun showHomeTab() {
        checkUserInfo()
        val user = User.getUser()
        user.pageType = true
        User.setUser(user)
        resetTabState()
        iv_home.isSelected = true
        tv_home.isSelected = true
        if (homeFragment == null) {
            // The first visit loads the fragment asynchronously with the result delivered on the
            // main thread; on success it is added to the list, attached to frameLayout and shown
            // while the others are hidden. If the call fails, homeFragment stays null and the next
            // home action tries again.
            CC.obtainBuilder("component_home")
                .setActionName("action_home_fragment")
                .build()
                .callAsyncCallbackOnMainThread(object : IComponentCallback {
                    override fun onResult(cc: CC, result: CCResult) {
                        if (result.isSuccess()) {
                            homeFragment = result.getDataItem<Fragment?>("action_item_home_fragment")
                            fragmentList.add(homeFragment as Fragment)
                            FragmentUtils.add(supportFragmentManager, homeFragment as Fragment, R.id.frameLayout)
                            FragmentUtils.showHide(homeFragment as Fragment, fragmentList)
                        }
                    }
                })
        } else {
            FragmentUtils.showHide(homeFragment as Fragment, fragmentList)
            // Reapplies the icon and label chosen by the last change_tab_drawable event; a tap
            // while in refresh mode is also logged as an analytics event.
            if (refreshHome) {
                MobclickAgent.onEvent(this@MainActivity, "shouyeshuaxin")
                iv_home.setImageResource(R.drawable.ic_home_refresh)
                tv_home.text = resources.getString(R.string.refresh)
            } else {
                iv_home.setImageResource(R.drawable.navigation_hone)
                tv_home.text = resources.getString(R.string.title_home)
            }
        }

        // During the first asynchronous load homeFragment is still null, so no refresh is sent;
        // later, when the fragment reports visible, at most one refresh action is sent per 2000 ms
        // window.
        if (null != homeFragment
            && homeFragment!!.isVisible
            && firstClickHomeTab
        ) {
            firstClickHomeTab = false
            CC.obtainBuilder("component_home")
                .setActionName("action_refresh_home_tab_fragment")
                .addParam("action_item_home_tab_fragment", homeFragment)
                .build()
                .call()

            // Re-arms firstClickHomeTab on the main thread after 2 s; for example, taps at 0 s and
            // 1 s send one refresh, and a tap at 2.5 s sends another.
            val tabRefreshDisposable = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { firstClickHomeTab = true }
            addDisposable(tabRefreshDisposable)
        }
    }

    private fun showPublishTab() {
        // Publishing counts as a tab action, so it can also trigger push-ID reporting.
        checkUserInfo()
        animatePublishStart()
        showPublishDialog()
        MobclickAgent.onEvent(this@MainActivity, "fabu")
    }

    private fun animatePublishStart() {
        val startAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_main_start)
        // fillAfter keeps the button in its rotated state until the end animation runs from the
        // dialog's onCancel.
        startAnim.fillAfter = true
        navigation_publish_img.startAnimation(startAnim)
    }

    private fun animatePublishEnd() {
        val endAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_main_end)
        endAnim.fillAfter = true
        navigation_publish_img.startAnimation(endAnim)
    }

    private fun showPublishDialog() {
        // Each option calls the publish action of "component_home" with PUBLISH_JOKE_TYPE 3 for
        // video, 2 for picture and 1 for text when the user is logged in; otherwise it sends the
        // user to the login check. Only onCancel rotates the button back.
        PublishDialog(this)
            .setActionCallBack(object : PublishActionCallBack {
                override fun onPublishVideo() {
                    if (User.isLogin()) {
                        CC.obtainBuilder("component_home")
                            .setActionName("component_home_to_publish")
                            .addParam("PUBLISH_JOKE_TYPE", 3)
                            .build()
                            .call()
                        MobclickAgent.onEvent(this@MainActivity, "fashipin")
                    } else {
                        MainNavigator.instance.checkLogin()
                    }
                }

                override fun onPublishPicture() {
                    if (User.isLogin()) {
                        CC.obtainBuilder("component_home")
                            .setActionName("component_home_to_publish")
                            .addParam("PUBLISH_JOKE_TYPE", 2)
                            .build()
                            .call()
                        MobclickAgent.onEvent(this@MainActivity, "fatupian")
                    } else {
                        MainNavigator.instance.checkLogin()
                    }
                }

                override fun onPublishText() {
                    if (User.isLogin()) {
                        CC.obtainBuilder("component_home")
                            .setActionName("component_home_to_publish")
                            .addParam("PUBLISH_JOKE_TYPE", 1)
                            .build()
                            .call()
                        MobclickAgent.onEvent(this@MainActivity, "fawenzi")
                    } else {
                        MainNavigator.instance.checkLogin()
                    }
                }

                override fun onCancel() {
                    animatePublishEnd()
                }
            }).show()
    }

    private fun showMyTab() {
        checkUserInfo()
        val user = User.getUser()
        // pageType false marks the "my" context for the shared User object, the opposite of the
        // home tab.
        user.pageType = false
        User.setUser(user)
        MobclickAgent.onEvent(this@MainActivity, "wode")
        resetTabState()
        iv_my.isSelected = true
        tv_my.isSelected = true
        // Follows the same lazy-load path as the home tab through "component_my", retrying on a
        // later visit if the call fails.
        if (myFragment == null) {
            CC.obtainBuilder("component_my")
                .setActionName("action_my_fragment")
                .build()
                .callAsyncCallbackOnMainThread(object : IComponentCallback {
                    override fun onResult(cc: CC, result: CCResult) {
                        if (result.isSuccess()) {
                            myFragment = result.getDataItem<Fragment?>("action_item_my_fragment")
                            fragmentList.add(myFragment as Fragment)
                            FragmentUtils.add(supportFragmentManager, myFragment as Fragment, R.id.frameLayout)
                            FragmentUtils.showHide(myFragment as Fragment, fragmentList)
                            // The home tab's normal icon and label are restored, but refreshHome
                            // is left as it is, so returning home shows the refresh state again.
                            tv_home.text = resources.getString(R.string.title_home)
                            iv_home.setImageResource(R.drawable.navigation_hone)
                        }
                    }
                })
        } else {
            FragmentUtils.showHide(myFragment as Fragment, fragmentList)
            tv_home.text = resources.getString(R.string.title_home)
            iv_home.setImageResource(R.drawable.navigation_hone)
        }
    }

    override fun showAppStart(appStart: AppStart) {
        // Only a 200 status is handled; other statuses are ignored without any feedback.
        if (HttpState.STATUS_200.state == appStart.status) {
            // firstAppStart limits the update check to the first successful load per activity
            // instance, even when today_start_state reloads app start data later.
            if (firstAppStart) {
                firstAppStart = false
                // App Update
                UpdateManager2.getInstance().checkUpdate(appStart.appVersion, this, container, false)
            }
            // Log
            EventTracker.getInstance().trackLaunch(this, appStart.newDeviceType!!)
        }
    }

    override fun showAppSites(appSite: List<AppSite>) {

    }

    override fun onUserLoaded(user: User) {

    }

    override fun onMessageNumLoaded(mMessageNumQuery: MessageNumQuery) {
        // Saves the unread count and shows the red point when it is positive; this method never
        // hides the point, which only the RxBus event does.
        if (HttpState.STATUS_200.state == mMessageNumQuery.status) {
            AppPrefs.getInstance().setMessageNum(mMessageNumQuery.unreadCount)
            // MsgNum
            if (mMessageNumQuery.unreadCount > 0) {
                runOnUiThread { showViews(iv_red_point) }
            }
        }
    }

    override fun onStatisticsLoaded(userStatistics: UserStatistics) {

    }

    override fun showBase(base: Base) {
        // Once base info loads, checkUserInfo stops reporting push IDs for the rest of this
        // activity's life.
        if (base.status == HttpState.STATUS_200.state) {
            baseInfoLoaded = true
        }
    }

    override fun onBaseLoaded(base: Base) {

    }

    override fun onLotteryLoaded(hasLottery: HasLottery) {

    }

    private fun checkUserInfo() {
        // Runs on every tab or publish action until baseInfoLoaded is true, so the report can be
        // repeated.
        if (!baseInfoLoaded) {
            // Report push client.
            registerPushClient()
        }
    }

    /**
     * Report push client.
     */
    private fun registerPushClient() {
        val rom = DeviceUtils.getInstance().getRomName()
        // ROMs of type OTHER report only the client ID, and only when it is non-empty.
        if (rom == Rom.OTHER.value) {
            val clientId = CacheMemoryUtils.getInstance().get("key_push_client_id", "")
            if (clientId.isNotEmpty()) {
                mainPresenter?.reportLogin("", clientId, "", 1)
            }
        } else if (rom == Rom.HUAWEI.value
            || rom == Rom.XIAOMI.value
            || rom == Rom.MEIZU.value
            || rom == Rom.OPPO.value
        ) {
            val clientId = CacheMemoryUtils.getInstance().get("key_push_client_id", "")
            val registrationId = CacheMemoryUtils.getInstance().get("key_push_reg_id", "")
            if (registrationId.isNotEmpty() && clientId.isNotEmpty()) {
                // Different IDs are reported together; identical IDs are both cleared from the
                // cache, so nothing is reported until new values are cached.
                if (registrationId != clientId) {
                    mainPresenter?.reportLogin("", clientId, registrationId, 1)
                } else {
                    CacheMemoryUtils.getInstance().put("key_push_reg_id", "")
                    CacheMemoryUtils.getInstance().put("key_push_client_id", "")
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The video manager gets the back key first, for example to leave fullscreen; only when it
        // declines does the double-press exit logic run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back listener if is fullscreen
            if (videoManager!!.onBackPressed()) return true
            // double to exit
            handleBackExit()
        }
        // Returns false for every key the video manager did not consume, including the back
        // presses handled by handleBackExit.
        return false
    }

    /**
     * Handle back exit.
     */
    private fun handleBackExit() {
        // The first press shows a toast and opens a 2000 ms window; a second press inside that
        // window finishes the activity. For example, presses at 0 s and 1.5 s exit, while a press
        // at 2.5 s shows the toast again.
        if (!exitPending) {
            exitPending = true
            CustomToast(this).setTitle("再按一次退出").show()
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The reset runs on the Timer's own background thread, not on the main thread.
                    exitPending = false
                }
            }, 2000)
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        // The system back path also lets the video manager consume the press before the default
        // finish.
        if (!videoManager!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear video player manager
        videoManager?.stopPlayback()
        videoManager?.releaseVideoPlayer()
        videoManager = null
        mainPresenter?.detachView()
        // clear animation
        navigation_publish_img.clearAnimation()
        unsubscribeAll()
        // Clears the whole memory cache, including the launch time and the push IDs that initData
        // and registerPushClient read.
        CacheMemoryUtils.getInstance().clear()
        ImageLoader.getInstance().clear()
        // Log Server
        AppPrefs.getInstance().setAppKillProcess(LogServiceManager.getInstance().buildLogJson())
    }

}
