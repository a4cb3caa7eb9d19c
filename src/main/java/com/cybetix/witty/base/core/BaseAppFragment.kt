/*
 * Holds the lifecycle glue every page fragment shares: the view from createContentView, optional
 * status-bar setup through ImmersionBar, page timing through MobclickAgent, and on destroy the
 * cleanup of RxJava subscriptions and the RxBus registration. Visibility means "user hint set and
 * not hidden", and every route to it passes through dispatchVisibility, which remembers the last
 * value it told. loadData sits behind the dataLoaded flag, so it runs at most once per fragment
 * instance, and always after initView.
 */
package com.cybetix.witty.base.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.NetworkUtils
import com.cybetix.witty.base.R
import com.cybetix.witty.base.widget.CustomToast
import com.gyf.barlibrary.ImmersionBar
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base page. onCreateView returns createContentView(); onViewCreated runs initView() and then
 * loadData() once, as soon as the page is visible to the user (lazy load in a ViewPager).
 * Visibility changes from setUserVisibleHint and onHiddenChanged reach setVisibility2,
 * onVisibilityChanged and onUserVisibleChanged; child pages hear of their parent's through
 * onFragmentVisibility.
 */
abstract class BaseAppFragment : Fragment(), BaseContract.ViewCallback {

    /**
     * Set in onAttach when the context is an Activity, otherwise null; showNetworkError checks it
     * before building a toast.
     */
    var mContext: Activity? = null

    /**
     * Holds the same value as mContext; the JvmName keeps this getter from clashing with
     * getHostActivity below.
     */
    @get:JvmName("hostActivityValue")
    var hostActivity: Activity? = null

    var immersionBar: ImmersionBar? = null

    open var disposables: CompositeDisposable? = null

    /**
     * Only another name for disposables, since both reads and writes go through, so the two always
     * hold the same instance.
     */
    var compositeDisposable: CompositeDisposable?
        get() = disposables
        set(value) {
            disposables = value
        }

    /**
     * Whether the detail screen opened from this page is in the foreground.
     */
    var isDetailResumed: Boolean = false

    /**
     * Set just before the first loadData and never cleared, so becoming visible again never
     * reloads.
     */
    private var dataLoaded = false

    // The visibility last told to the page, so each change is told once.
    private var visibleDispatched: Boolean? = null

    abstract fun createContentView(): View

    abstract fun initView()

    open fun loadData() {}

    open fun isImmersionEnabled(): Boolean = false

    open fun isImmersionBarEnabled(): Boolean = isImmersionEnabled()

    open fun initImmersionBar() {
        immersionBar?.init()
    }

    open fun setVisibility2(visible: Boolean, fromUserHint: Boolean) {}

    open fun onVisibilityChanged(isVisibleToUser: Boolean, fromUserHint: Boolean) {}

    open fun onUserVisibleChanged(isVisible: Boolean) {}

    open fun onFragmentVisibility(isParentVisible: Boolean, isVisibleToUser: Boolean) {}

    open fun hideLoading() {}

    fun getHostActivity(): Activity? = hostActivity

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as? Activity
        hostActivity = context as? Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createContentView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bar needs an Activity; without one the setup is skipped and immersionBar stays null.
        if (isImmersionBarEnabled() && hostActivity != null) {
            immersionBar = ImmersionBar.with(hostActivity!!)
            initImmersionBar()
        }
        // initView runs first so that loadData finds the views ready; the load itself still waits
        // for visibility.
        initView()
        loadDataIfVisible()
    }

    private fun loadDataIfVisible() {
        // All three must hold: not yet loaded, a view to fill, and visible now. For example, a
        // ViewPager page created off-screen has its hint false here, so its load waits until the
        // hint turns true.
        if (!dataLoaded && view != null && isUserVisible()) {
            dataLoaded = true
            loadData()
        }
    }

    fun isUserVisible(): Boolean = userVisibleHint && !isHidden

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        dispatchVisibility(isVisibleToUser && !isHidden, true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        dispatchVisibility(!hidden && userVisibleHint, false)
        // Children are told only while the fragment is added; each gets the parent's new state
        // together with its own hint, not its full visibility.
        if (isAdded) {
            childFragmentManager.fragments.forEach {
                if (it is BaseAppFragment) it.onFragmentVisibility(!hidden, it.userVisibleHint)
            }
        }
    }

    /**
     * Tells the page of a change only once its view exists (a ViewPager sets the hint before the
     * page is created); onResume tells the state it starts with.
     */
    private fun dispatchVisibility(visible: Boolean, fromUserHint: Boolean) {
        // visibleDispatched starts null, so the first call with a view and resumed state always
        // passes; after that only real changes pass. For example, resume tells true, a repeated
        // true is dropped, and a later false is told.
        if (view == null || !isResumed || visibleDispatched == visible) return
        visibleDispatched = visible
        setVisibility2(visible, fromUserHint)
        onVisibilityChanged(visible, fromUserHint)
        onUserVisibleChanged(visible)
        if (visible) loadDataIfVisible()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName)
        // onPause leaves visibleDispatched alone, so coming back with the same visibility tells
        // nothing again.
        dispatchVisibility(isUserVisible(), false)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        clearDisposables()
        // As BaseAppActivity does: the fragments subscribe to RxBus with themselves as the subscriber.
        RxBus.getDefault().unregister(this)
    }

    fun addDisposable(disposable: Disposable) {
        // Created on first use; clearDisposables only clears it, so the container stays usable and
        // later additions are still accepted.
        if (disposables == null) disposables = CompositeDisposable()
        disposables?.add(disposable)
    }

    fun clearDisposables() {
        disposables?.clear()
    }

    open fun showViews(vararg view: View) {
        view.forEach { it.visibility = View.VISIBLE }
    }

    open fun hideViews(vararg view: View) {
        view.forEach { it.visibility = View.GONE }
    }

    override fun showNetworkError() {
        // The toast shows only when the device is offline; other errors stay silent here.
        if (!NetworkUtils.isConnected() && mContext != null) {
            CustomToast(mContext).setTitle(getString(R.string.net_error)).show()
        }
    }

    override fun onRefresh() {
    }
}
