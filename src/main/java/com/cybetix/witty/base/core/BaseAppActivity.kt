/*
 * Base screen that fixes the lifecycle every activity shares. onCreate hides the soft keyboard and
 * then calls a chain of empty hooks that subclasses override, setting up the status bar after the
 * view hooks and before the presenter and data hooks. onResume and onPause report to
 * MobclickAgent. onDestroy clears the Rx subscriptions gathered by addDisposable and releases the
 * status bar, RxBus, Glide memory and share API resources.
 */
package com.cybetix.witty.base.core

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.NetworkUtils
import com.cybetix.witty.base.R
import com.cybetix.witty.base.widget.CustomToast
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseAppActivity : AppCompatActivity(), BaseContract.ViewCallback {

    /**
     * Set through setSkipPageTracking; when true, only session events are sent, with no page start
     * or page end.
     */
    private var skipPageTracking: Boolean = false

    init {
        // Runs at construction, before onCreate, and turns on vector drawables loaded from
        // resources for compat widgets; the switch is static, so it holds for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    fun setSkipPageTracking(skip: Boolean) {
        skipPageTracking = skip
    }

    open fun setContentLayout() {}

    open fun initView() {}

    protected open fun initData() {}

    protected open fun initListeners() {}

    // Further steps of onCreate under the names the screens override; each runs in its group
    // (window, intent, layout, views, presenters, data, listeners) in the order of onCreate.
    protected open fun recordLaunchTime() {}

    protected open fun setupWindow() {}

    protected open fun initWindow() {}

    protected open fun parseIntent() {}

    protected open fun readIntentData() {}

    protected open fun initIntent() {}

    protected open fun initExtras() {}

    protected open fun initIntentExtras() {}

    protected open fun readArguments() {}

    protected open fun initIntentTab() {}

    protected open fun initLayout() {}

    protected open fun setLayout() {}

    protected open fun initContentView() {}

    protected open fun initBinding() {}

    protected open fun initViews() {}

    protected open fun setupViews() {}

    protected open fun initToolbar() {}

    protected open fun setupToolbar() {}

    protected open fun initWebView() {}

    protected open fun initSdk() {}

    protected open fun initPresenter() {}

    protected open fun initPresenters() {}

    protected open fun bindData() {}

    protected open fun onReady() {}

    protected open fun initListener() {}

    open fun hideLoading() {}

    open fun onRefresh2() {}

    open fun setLoading(loading: Boolean) {}

    open fun shouldShowProgress(): Boolean = true

    open fun onEmpty() {}

    open fun showEmpty() {}

    open fun onFinish() {}

    /**
     * Every finish passes through onFinish first, including the one triggered by the toolbar Up
     * button.
     */
    override fun finish() {
        onFinish()
        super.finish()
    }

    fun unsubscribeAll() {
        clearDisposables()
    }

    fun setVisible(vararg view: View) {
        view.forEach { it.visibility = View.VISIBLE }
    }

    /**
     * INVISIBLE keeps the views' layout space, unlike hideViews, which uses GONE.
     */
    fun setInvisible(vararg view: View) {
        view.forEach { it.visibility = View.INVISIBLE }
    }

    fun selectViews(vararg view: View) {
        view.forEach { it.isSelected = true }
    }

    fun unselectViews(vararg view: View) {
        view.forEach { it.isSelected = false }
    }

    open var disposables: CompositeDisposable? = null

    open fun useImmersionBar(): Boolean = true

    /**
     * isShow toggles the Up arrow; a tap on it arrives as android.R.id.home, which
     * onOptionsItemSelected turns into finish.
     */
    open fun setupToolbar(toolbar: Toolbar, isShow: Boolean, title: String) {
        toolbar.title = title
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(isShow)
    }

    /**
     * This overload differs from the no-argument initToolbar hook that onCreate calls; subclasses
     * call it with their own toolbar.
     */
    open fun initToolbar(toolbar: Toolbar, isHomeAsUp: Boolean, homeTitle: String) {
        setupToolbar(toolbar, isHomeAsUp, homeTitle)
    }

    open fun hideViews(vararg view: View) {
        if (view.isNotEmpty()) view.forEach {
            it.visibility = View.GONE
        }
    }

    open fun showViews(vararg view: View) {
        if (view.isNotEmpty()) view.forEach {
            it.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        recordLaunchTime()
        setupWindow()
        initWindow()
        parseIntent()
        readIntentData()
        initIntent()
        initExtras()
        initIntentExtras()
        readArguments()
        initIntentTab()
        // The layout hooks follow every intent hook, so extras are already read when the content
        // view is chosen, and they come before the view hooks, which need inflated views.
        setContentLayout()
        initLayout()
        setLayout()
        initContentView()
        initBinding()
        initView()
        initViews()
        setupViews()
        initToolbar()
        setupToolbar()
        initWebView()
        // From API 24 on, each activity creation replaces the process VM policy with one built
        // with no checks, so any VM checks set up earlier no longer apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        // Runs after the layout and view hooks because it looks up R.id.toolbar in the content
        // view.
        initImmersionBar()
        initSdk()
        // Presenters exist before initData and the later data hooks run, and listeners are
        // attached last.
        initPresenter()
        initPresenters()
        initData()
        bindData()
        onReady()
        initListeners()
        initListener()
    }

    override fun onRefresh() {
    }

    override fun onResume() {
        super.onResume()
        // Both branches report the session; only the page start event depends on the flag, and
        // onPause pairs it with a page end under the same localClassName.
        if (skipPageTracking) {
            MobclickAgent.onResume(this)
        } else {
            MobclickAgent.onResume(this)
            MobclickAgent.onPageStart(localClassName)
        }
    }

    override fun onPause() {
        super.onPause()
        if (skipPageTracking) {
            MobclickAgent.onPause(this)
        } else {
            MobclickAgent.onPause(this)
            MobclickAgent.onPageEnd(localClassName)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun initImmersionBar() {
        if (useImmersionBar()) {
            val toolbar = findViewById<View>(R.id.toolbar)
            // A toolbar found in the layout is passed as the title bar so the library pads it
            // below the status bar; without one, only the dark status bar font is applied, with
            // 0.2 as the fallback alpha.
            if (toolbar != null) {
                ImmersionBar.with(this)
                    .keyboardEnable(true)
                    .titleBar(toolbar)
                    .statusBarDarkFont(true, 0.2f)
                    .init()
            } else {
                ImmersionBar.with(this)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true, 0.2f)
                    .init()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bar is destroyed only if useImmersionBar says it was set up, so an override should
        // return the same value throughout the activity's life.
        if (useImmersionBar()) ImmersionBar.with(this).destroy()
        clearDisposables()
        RxBus.getDefault().unregister(this)
        // Any exception from clearing Glide's memory cache is swallowed, so the share API release
        // below still runs.
        try {
            Glide.get(this).clearMemory()
        } catch (e: Exception) {
        }
        UMShareAPI.get(this).release()
    }

    /**
     * 字体缩放改变时重新获取资源
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) resources
        if (useImmersionBar()) ImmersionBar.with(this).init()
        super.onConfigurationChanged(newConfig)
    }

    fun addDisposable(mDisposable: Disposable) {
        if (disposables == null) disposables = CompositeDisposable()
        disposables?.add(mDisposable)
    }

    /**
     * CompositeDisposable.clear disposes every held subscription but keeps the container usable,
     * so addDisposable still works after unsubscribeAll.
     */
    fun clearDisposables() {
        disposables?.clear()
    }

    override fun showNetworkError() {
        // The toast appears only when there is no connection; when connected, the call shows
        // nothing.
        if (!NetworkUtils.isConnected()) {
            CustomToast(this).setTitle(getString(R.string.net_error)).show()
        }
    }
}
