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

/**
 * Base screen. onCreate runs setContentLayout, initView, immersion bar setup, initData and
 * initListeners in that order, so views exist before data and listeners use them.
 */
abstract class BaseAppActivity : AppCompatActivity(), BaseContract.ViewCallback {

    private var skipPageTracking: Boolean = false

    init {
        // Lets AppCompat load vector drawables from resources. It is set in init so it is in place
        // before any layout inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    fun setSkipPageTracking(skip: Boolean) {
        skipPageTracking = skip
    }

    abstract fun setContentLayout()

    abstract fun initView()

    protected abstract fun initData()

    protected abstract fun initListeners()

    open var disposables: CompositeDisposable? = null

    open fun useImmersionBar(): Boolean = true

    open fun setupToolbar(toolbar: Toolbar, isShow: Boolean, title: String) {
        toolbar.title = title
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(isShow)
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
        setContentLayout()
        initView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        // Runs after initView so that a view with the id toolbar can be found.
        initImmersionBar()
        initData()
        initListeners()
    }

    override fun onRefresh() {
    }

    override fun onResume() {
        super.onResume()
        // Session tracking runs either way. The flag only drops onPageStart here and onPageEnd in
        // onPause, which keeps the two paired.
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
            // With a toolbar, the bar is laid out below the status bar. Without one, only the
            // status bar font is darkened.
            val toolbar = findViewById<View>(R.id.toolbar)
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
        // Destroys the bar only when useImmersionBar allowed it to be set up.
        if (useImmersionBar()) ImmersionBar.with(this).destroy()
        clearDisposables()
        RxBus.getDefault().unregister(this)
        // A failure while clearing Glide memory is ignored so the share API release below still
        // runs.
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
        // Created lazily. clear() leaves it usable, so disposables added after clearDisposables
        // are still tracked.
        if (disposables == null) disposables = CompositeDisposable()
        disposables?.add(mDisposable)
    }

    fun clearDisposables() {
        disposables?.clear()
    }

    override fun showNetworkError() {
        // The toast shows only when the device is offline; other errors stay silent here.
        if (!NetworkUtils.isConnected()) {
            CustomToast(this).setTitle(getString(R.string.net_error)).show()
        }
    }
}
