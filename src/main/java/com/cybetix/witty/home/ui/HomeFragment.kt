/*
 * Shows the home screen: a four-tab pager of list fragments under a tab indicator, with a refresh
 * button, search and sign-in entries, an upload progress bar and a lottery entry with a two-hour
 * countdown. initView wires everything in order: the presenter, the status-bar spacer, the network
 * receiver, the pager with its indicator, the click handlers and the RxBus event subscriptions.
 * The lottery flow runs from requestLottery through the presenter to showLottery, which starts a
 * per-second countdown that swaps the lottery button for a timer text. The countdown flags
 * lotteryChecked and countdownActive are shared by the countdown, the logout and lottery events,
 * and onResume. Companion flags expose the selected tab and the resumed state to other classes.
 */
package com.cybetix.witty.home.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.NetworkUtils
import com.cybetix.witty.base.constant.AppConfig
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.core.BaseAppFragment
import com.cybetix.witty.base.entity.HasLottery
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.rx.RxSchedulers
import com.cybetix.witty.base.utils.DateHelper
import com.cybetix.witty.base.utils.Utils
import com.cybetix.witty.base.widget.ScaleTransitionPagerTitleView
import com.cybetix.witty.home.R
import com.cybetix.witty.home.router.Navigator
import com.cybetix.witty.home.ui.list.fragment.FollowFragment
import com.cybetix.witty.home.ui.list.fragment.PictureFragment
import com.cybetix.witty.home.ui.list.fragment.RecommendFragment
import com.cybetix.witty.home.ui.list.fragment.VideoFragment
import com.dueeeke.videoplayer.player.VideoViewManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.component_home_fragment_home.*
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class HomeFragment : BaseAppFragment(), HomeContract.LotteryView {

    private var presenter: HomePresenter? = null
    private var connectivityReceiver: ConnectivityChangeBroadcastReceiver? = null
    private var videoViewManager: VideoViewManager? = VideoViewManager.instance()

    /**
     * Holds only the tip-display interval started from layout_lottery_tip, kept apart from the
     * countdown so each can be cleared on its own.
     */
    private var lotteryDisposables: CompositeDisposable? = null
    /**
     * Last lottery timestamp from showLottery, a string of epoch milliseconds.
     */
    private var lastLotteryTime = ""
    /**
     * Length of the current countdown in seconds; starts at two hours (7200) and is shortened by
     * startLotteryCountdown to the time left.
     */
    private var lotteryTotalSeconds = 60 * 60 * 2
    /**
     * Seconds left, recomputed on each countdown tick and reset to 7200 when the countdown ends.
     */
    private var lotteryRemainingSeconds = lotteryTotalSeconds
    /**
     * True while a countdown for an unfinished wait is running; a finished wait restarts the timer
     * only if this is still true.
     */
    private var countdownActive = false
    /**
     * Set on each running countdown tick, so requestLottery skips the presenter while a countdown
     * is on screen.
     */
    private var lotteryChecked = false

    private lateinit var pagerAdapter: HomePagerAdapter

    /**
     * Tab titles, in the same order as the fragments built in setupViewPager; the indicator uses
     * their count as its tab count.
     */
    val tabTitles: List<String> = listOf("关注", "推荐", "视频", "图文")

    inner class ConnectivityChangeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reacts only when the device is on mobile data; switching to other networks shows
            // nothing.
            if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action && NetworkUtils.isMobileData()) {
                showNoWifiTips()
            }
        }
    }

    override fun createContentView(): View {
        return View.inflate(mContext, R.layout.component_home_fragment_home, null)
    }

    override fun initView() {
        presenter = HomePresenter()
        presenter?.attachView(this)
        videoViewManager = VideoViewManager.instance()

        // Sizes the top spacer to the status bar height, so content starts below the status bar.
        val statusBarHeight = Utils.getStatusBarHeight(mContext!!)
        val lp = v_top!!.layoutParams as LinearLayout.LayoutParams
        lp.height = statusBarHeight
        v_top!!.layoutParams = lp

        registerNetworkReceiver()

        setupViewPager()

        // On logout the countdown is stopped and the plain lottery button returns; clearing
        // lotteryChecked lets the next login fetch the lottery state again.
        RxBus.getDefault().subscribe(
            this,
            "event_logout",
            object : RxBus.Callback<String>() {
                override fun onEvent(t: String) {
                    lotteryChecked = false
                    countdownActive = false
                    disposeCountdown()
                    showViews(btn_lottery)
                    hideViews(btn_text_lottery)
                }
            }
        )

        iv_refresh.setOnClickListener {
            iv_refresh.setRefreshing(true)
            refreshCurrentPage()
        }

        // A logged-in user opens sign-in; otherwise the navigator's login check runs instead.
        iv_sign_in!!.setOnClickListener {
            if (User.isLogin) {
                Navigator.instance.openSignIn()
            } else {
                Navigator.instance.checkLogin()
            }
        }

        iv_search!!.setOnClickListener { Navigator.instance.openSearch(mContext!!) }

        // Opens the lottery web page with the user's id appended as the userId query parameter; a
        // guest gets the login check.
        layout_lottery!!.setOnClickListener {
            if (User.isLogin) {
                Navigator.instance.openWebView(
                    mContext!!,
                    AppConfig.getLotteryWebViewUrl() + "?userId=" + User.instance.userId,
                    getString(R.string.limit_lottery)
                )
            } else {
                Navigator.instance.checkLogin()
            }
        }
        layout_lottery_tip!!.setOnClickListener {
            hideViews(layout_lottery_tip)
            showViews(layout_lottery)
            playFadeInAnimation()
            // Show the tip again after five seconds
            val supervise = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    if (aLong >= 5) {
                        playFadeOutAnimation()
                        disposeLotteryTimers()
                        showViews(layout_lottery_tip)
                        hideViews(layout_lottery)
                    }
                }
            addLotteryTimer(supervise)
        }
        RxBus.getDefault().subscribe(this, "publish_progress_show", object : RxBus.Callback<String>() {
            @SuppressLint("SetTextI18n")
            override fun onEvent(event: String?) {
                // View changes are posted to the UI thread, because the RxBus callback may run on
                // another thread.
                getActivity()?.runOnUiThread {
                    showViews(ll_progress)
                }
            }
        })

        RxBus.getDefault().subscribe(this, "publish_progress_hide", object : RxBus.Callback<String>() {
            @SuppressLint("SetTextI18n")
            override fun onEvent(event: String?) {
                getActivity()?.runOnUiThread {
                    hideViews(ll_progress)
                    // Hiding also resets the text and bar to 0%, so the next upload starts from an
                    // empty bar.
                    tv_progress_tips.text = "已完成 (0%)"
                    progress_bar.progress = 0
                }
            }
        })

        RxBus.getDefault().subscribe(this, "publish_progress_up", object : RxBus.Callback<Int>() {
            @SuppressLint("SetTextI18n")
            override fun onEvent(event: Int?) {
                // A null progress value is shown as 0%.
                var event = event
                if (event == null) {
                    event = 0
                }
                val progress = event
                getActivity()?.runOnUiThread {
                    tv_progress_tips.text = "已完成 ($progress%)"
                    progress_bar.progress = progress
                }
            }
        })
        RxBus.getDefault()
            .subscribe(this, "from_publish_to_recommend", object : RxBus.Callback<String>() {
                @SuppressLint("SetTextI18n")
                override fun onEvent(event: String?) {
                    // Switches to the second tab (index 1, the recommend list) after a publish,
                    // unless it is already showing.
                    if (viewPager!!.currentItem != 1) {
                        viewPager!!.currentItem = 1
                    }
                }
            })

        // Clearing countdownActive first means a lottery time more than two hours old will not
        // restart the timer.
        RxBus.getDefault().subscribe(this, "event_lottery", object : RxBus.Callback<String>() {
            override fun onEvent(event: String) {
                countdownActive = false
                requestLottery()
            }
        })
    }

    /**
     * Builds the four tab fragments in tabTitles order; the pager then starts on index 1.
     */
    private fun setupViewPager() {
        val fragments = listOf<BaseAppFragment>(
            FollowFragment.newInstance(),
            RecommendFragment.newInstance(),
            VideoFragment.newInstance(),
            PictureFragment.newInstance()
        )

        pagerAdapter = HomePagerAdapter(getChildFragmentManager(), fragments, tabTitles)
        viewPager!!.adapter = pagerAdapter

        // With four pages, a limit of 4 keeps every page alive when it is off screen.
        viewPager!!.offscreenPageLimit = 4

        setupMagicIndicator()

        // Set after setupMagicIndicator registers the page listener, so the listener sees the move
        // to tab 1 and sets the tab flags.
        viewPager!!.currentItem = 1
    }

    private fun setupMagicIndicator() {
        val normalColor = ContextCompat.getColor(mContext!!, R.color.gray_normal)
        val selectedColor = ContextCompat.getColor(mContext!!, R.color.gray_383845)
        val lineColor = ContextCompat.getColor(mContext!!, R.color.blue_37abfe)

        magicIndicator!!.setBackgroundColor(Color.WHITE)

        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = tabTitles[index]
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.setNormalColor(normalColor)
                simplePagerTitleView.setSelectedColor(selectedColor)
                // Tapping a title selects the page with the same index.
                simplePagerTitleView.setPadding(23, 0, 23, 0)
                simplePagerTitleView.setOnClickListener { viewPager!!.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth (14dp) and not at the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 14.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(lineColor)
                return indicator
            }
        })
        magicIndicator!!.setNavigator(commonNavigator)
        // Forwards pager scroll events to the indicator so it follows swipes, and keeps the
        // companion tab flags in step with the selected page.
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                magicIndicator!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator!!.onPageSelected(position)
                // All three flags are cleared first so at most one is true; index 3 sets no flag
                // and stops the playing video instead.
                isFollowTabSelected = false
                isRecommendTabSelected = false
                isVideoTabSelected = false
                when (position) {
                    0 -> isFollowTabSelected = true
                    1 -> isRecommendTabSelected = true
                    2 -> isVideoTabSelected = true
                    3 -> if (videoViewManager!!.currentVideoPlayer != null) {
                        videoViewManager!!.currentVideoPlayer.stopPlayback()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator!!.onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * Sends a refresh to whichever of the four page types is showing; any other item type is
     * ignored.
     */
    fun refreshCurrentPage() {
        val currentItem = viewPager.currentItem
        when (val item = pagerAdapter.getItem(currentItem)) {
            is FollowFragment -> {
                item.refresh()
            }
            is RecommendFragment -> {
                item.refresh()
            }
            is VideoFragment -> {
                item.refresh()
            }
            is PictureFragment -> {
                item.refresh()
            }
        }
    }

    fun setupListeners() {

    }

    /**
     * Returns early when the pager view does not exist, such as before initView or after the view
     * is destroyed; otherwise it passes the hidden state to the current page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (viewPager == null) {
            return
        }
        val currentItem = viewPager.currentItem
        when (val item = pagerAdapter.getItem(currentItem)) {
            is RecommendFragment -> {
                item.onHiddenStateChanged(hidden)
            }
            is FollowFragment -> {
                item.onHiddenStateChanged(hidden)
            }
            is VideoFragment -> {
                item.onHiddenStateChanged(hidden)
            }
            is PictureFragment -> {
                item.onHiddenStateChanged(hidden)
            }
        }
    }

    /**
     * Shows the no-wifi tip only on tabs 0 and 1, and only while it is hidden, so repeated
     * broadcasts do not stack timers; it hides again after two seconds.
     */
    fun showNoWifiTips() {
        val isRecommend = viewPager != null &&
            (viewPager.currentItem == 0 || viewPager.currentItem == 1)
        if (tv_no_wifi_tips.visibility == View.GONE && isRecommend) {
            tv_no_wifi_tips.visibility = View.VISIBLE
            val noWifiTipsDispose = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.main())
                .subscribe { tv_no_wifi_tips.visibility = View.GONE }
            addDisposable(noWifiTipsDispose)
        }
    }

    /**
     * The receiver registered here is unregistered in onDestroyView.
     */
    private fun registerNetworkReceiver() {
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        connectivityReceiver = ConnectivityChangeBroadcastReceiver()
        mContext?.registerReceiver(connectivityReceiver, intentFilter)
    }

    /**
     * Starts the countdown only for a status-200 reply with a non-empty lastTime.
     */
    override fun showLottery(hasLottery: HasLottery) {
        if (HttpState.STATUS_200.state == hasLottery.status && hasLottery.lastTime.length > 0) {
            lastLotteryTime = hasLottery.lastTime
            startLotteryCountdown(lastLotteryTime)
        }
    }

    /**
     * Each resume asks for the lottery state again; requestLottery skips this while a countdown is
     * running.
     */
    override fun onResume() {
        super.onResume()
        HomeFragment.isResumed = true
        requestLottery()
    }

    override fun onPause() {
        super.onPause()
        HomeFragment.isResumed = false
    }

    /**
     * Detaches the presenter, unregisters the receiver, releases the video player and stops the
     * countdown as the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
        mContext?.unregisterReceiver(connectivityReceiver)
        videoViewManager!!.stopPlayback()
        videoViewManager!!.releaseVideoPlayer()
        videoViewManager = null
        disposeCountdown()
    }

    override fun isImmersionEnabled(): Boolean {
        return false
    }

    fun isCacheEnabled(): Boolean {
        return false
    }

    fun showRefreshing() {
        if (iv_refresh != null) {
            iv_refresh.setRefreshing(true)
        }
    }

    fun hideRefreshing() {
        if (iv_refresh != null) {
            iv_refresh.setRefreshing(false)
        }
    }

    /**
     * Calls the presenter only for a logged-in user with no running countdown.
     */
    private fun requestLottery() {
        if (User.isLogin && !lotteryChecked) {
            presenter?.checkLogin()
        }
    }

    // Counts down the two-hour wait that started at the given timestamp (milliseconds)
    private fun startLotteryCountdown(time: String) {
        // An empty time starts nothing; any other value must be decimal digits, since toLong
        // throws otherwise.
        if (time.isEmpty()) {
            return
        }
        // Seconds since the timestamp, e.g. a time 30 minutes ago gives diff = 1800.
        val diff = ((System.currentTimeMillis() - time.toLong()) / 1000).toInt()
        // Compared against the full two-hour wait. When the
        // wait is over, the length goes back to two hours and a timer starts only if a countdown
        // is still marked active.
        if (diff >= 60 * 60 * 2) {
            lotteryTotalSeconds = 60 * 60 * 2
            if (!countdownActive) {
                return
            }
        } else {
            countdownActive = true
            // For diff = 1800 this gives 7200 - 1800 = 5400 seconds left.
            lotteryTotalSeconds = 60 * 60 * 2 - diff
        }
        // Ticks start at 0, so the first tick shows the full time at once; for a 5400-second
        // countdown tick 5400 ends it.
        val supervise = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong ->
                if (aLong >= lotteryTotalSeconds) {
                    // At the end the flags reset so the next requestLottery asks the presenter
                    // again, the plain button comes back, and clearing the countdown stops this
                    // interval.
                    countdownActive = false
                    lotteryChecked = false
                    lotteryRemainingSeconds = 60 * 60 * 2
                    showViews(btn_lottery)
                    hideViews(btn_text_lottery)
                    disposeCountdown()
                } else {
                    lotteryChecked = true
                    // For a total of 5400, tick 100 leaves 5300 seconds shown by
                    // DateHelper.formatSeconds.
                    lotteryRemainingSeconds = (lotteryTotalSeconds - aLong).toInt()

                    showViews(btn_text_lottery)
                    hideViews(btn_lottery)

                    tv_lottery!!.text = DateHelper.formatSeconds(lotteryRemainingSeconds)
                }
            }
        addCountdownTimer(supervise)
    }

    /**
     * Collects countdown subscriptions in compositeDisposable, created on first use, so
     * disposeCountdown can stop them all together.
     */
    private fun addCountdownTimer(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable?.add(disposable)
    }

    /**
     * clear() disposes the held subscriptions but keeps the container usable for later timers.
     */
    private fun disposeCountdown() {
        if (compositeDisposable != null) {
            compositeDisposable?.clear()
        }
    }

    private fun addLotteryTimer(disposable: Disposable) {
        if (lotteryDisposables == null) {
            lotteryDisposables = CompositeDisposable()
        }
        lotteryDisposables?.add(disposable)
    }

    /**
     * Clears the tip interval and leaves the container ready for the next tap.
     */
    private fun disposeLotteryTimers() {
        if (lotteryDisposables != null) {
            lotteryDisposables?.clear()
        }
    }

    private fun playFadeInAnimation() {
        AnimationUtils.loadAnimation(mContext!!, R.anim.fade_in_right).start()
    }

    private fun playFadeOutAnimation() {
        AnimationUtils.loadAnimation(mContext!!, R.anim.fade_out_right).start()
    }

    companion object {

        /**
         * Global flags for the selected tab, written by the page listener; index 3 clears all
         * three.
         */
        var isFollowTabSelected = false
        var isRecommendTabSelected = false
        var isVideoTabSelected = false
        /**
         * Written only by this class, in onResume and onPause.
         */
        var isResumed = true
            private set

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
