/*
 * Drives the personal-center screen: it draws the cached User, asks MyPresenter for the profile,
 * statistics, read status and lottery state, and writes each callback's result into the synthetic
 * views. Login state is checked at every entry point, so a logged-out user sees placeholder values
 * and most clicks lead to a login flow instead. RxBus events for logout, follow changes, the
 * message dot, the lottery and the vehicle image feed back into the same refresh methods. A
 * lottery countdown lives in shared fields and is driven by a one-second interval held in
 * disposables; onResume and event_lottery reach it through resumeCountdownIfNeeded,
 * loadLotteryStatus, onLotteryLoaded and then scheduleCountdown.
 */
package com.cybetix.witty.my.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.constant.AppConfig
import com.cybetix.witty.base.constant.AppStateManager
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.constant.LoginEnum
import com.cybetix.witty.base.core.BaseAppFragment
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.HasLottery
import com.cybetix.witty.base.entity.MessageNumQuery
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserFollow
import com.cybetix.witty.base.entity.UserStatistics
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.ImageLoader
import com.cybetix.witty.base.utils.NumberFormatter
import com.cybetix.witty.base.utils.NumberFormatter2
import com.cybetix.witty.base.utils.TimeHelper
import com.cybetix.witty.base.utils.Utils
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.my.R
import com.cybetix.witty.my.b.AppRouter
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.component_my_fragment_my.*

/**
 * 个人中心页面
 */
class MyFragment : BaseAppFragment(), MyContract.MyContractView {

    // True while an interval tick is showing a remaining time; while it is set,
    // resumeCountdownIfNeeded does not request lottery status, so a second timer is not started.
    private var lotteryRunning = false
    // Set by event_lottery or by a window that is still running; when the last lottery is older
    // than the window, scheduleCountdown starts a fresh full countdown only if this is true.
    private var countdownStarted = false
    // Creates the composite on first use, so every countdown subscription ends up in one place
    // that disposeAll can clear.
    private fun addDisposable2(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    // Uses clear rather than dispose, so every subscription in it is stopped but the composite
    // stays usable and later countdowns can still be added.
    private fun disposeAll() {
        if (disposables != null) {
            disposables?.clear()
        }
    }

    /**
     * 抽抽乐获得时间
     */
    private var lastLotteryTime = "";

    /**
     * 抽抽乐倒计时的秒数
     */
    private var countdownSeconds = 7200;
    // Created in loadData; calls made before then are skipped by the safe-call operator.
    private var presenter: MyPresenter? = null

    override fun createContentView(): View {
        return LayoutInflater.from(hostActivity).inflate(R.layout.component_my_fragment_my, null)
    }


    // The view is attached before any request so that results can come back through the
    // MyContractView callbacks; the profile is fetched only for a logged-in user.
    override fun loadData() {
        presenter = MyPresenter()
        presenter?.attachView(this)
        if (User.isLogin()) {
            presenter?.loadUserInfo()
        }
    }

    override fun initView() {
        bindClickListeners()
        subscribeEvents()
        setupListeners()
        lazyLoad()
    }

    /**
     * 懒加载一些无关紧要的界面
     */
    private fun lazyLoad() {
        if (User.isLogin()) {
            // The red dot follows the stored message count; for a logged-out user it is left as it
            // is.
            if (AppPrefs.instance.messageNum > 0) {
                hostActivity?.let {
                    it.runOnUiThread { showViews(
                        red_point
                    ) }
                }
            } else {
                hostActivity?.let { it.runOnUiThread { hideViews(
                    red_point
                ) } }
            }
        }
    }

    /**
     * 顶部state栏
     */
    private fun setupListeners() {
        //获取状态栏高度
        val statusBarHeight = Utils.getStatusBarHeight(hostActivity!!)
        // Sizes the v_top spacer to the status bar height so the content sits below the status
        // bar; hostActivity must be attached, or the !! above throws.
        val layoutParams = v_top.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = statusBarHeight
        v_top.layoutParams = layoutParams
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        //点击头像跳转
        layout_user_info.setOnClickListener {
            if (User.isLogin()) {
                // Quick repeat taps that TimeHelper reports as a double click are ignored, so the
                // user home is not opened twice.
                if (!TimeHelper.isDoubleClick()) {
                    AppRouter.getInstance().openUserHome(User.currentUser)
                }
            } else {
                openLoginPage()
            }
        }

        layout_thumb_up.setOnClickListener {
            MobclickAgent.onEvent(hostActivity, "woyehuozan")
            if (User.isLogin()) {
                // The toast depends only on the label text: it is skipped when the text is exactly
                // "0", which is what refreshUserInfo writes when logged out, and otherwise
                // whatever onStatisticsLoaded last wrote decides it.
                if (tv_thumb_up.text != "0") {
                    CustomToast(hostActivity)
                        .setTitle(getString(R.string.component_my_many_thumb_up))
                        .show()
                }
            } else {
                openLoginPage()
            }
        }

        layout_attention.setOnClickListener {
            if (User.isLogin()) {
                AppRouter.getInstance().openUserFollow(hostActivity!!, User.currentUser.userId)
            } else {
                AppRouter.getInstance().openHomeWithLoginCheck(503, null)
            }
            // The analytics event is sent whether or not the user is logged in.
            MobclickAgent.onEvent(hostActivity, "wodeguanzhu")
        }

        layout_fans.setOnClickListener {
            if (User.isLogin()) {
                AppRouter.getInstance().openUserFans(hostActivity!!, User.currentUser.userId)
            } else {
                AppRouter.getInstance().openHomeWithLoginCheck(504, null)
            }
            MobclickAgent.onEvent(hostActivity, "wodefensi")
        }
        // Each of the three shared listener objects opens the user home at a fixed position (0, 1
        // or 2), or passes that position to the login check.
        layout_publish.setOnClickListener(PublishClickListener)
        layout_comment.setOnClickListener(CommentClickListener)
        layout_my_thumb_up.setOnClickListener(ThumbUpClickListener)
        layout_my_message.setOnClickListener {
            if (User.isLogin()) {
                //点击清除小红点
                MobclickAgent.onEvent(hostActivity, "xiaoxi")
                AppRouter.getInstance().openMyMessage()
                // Marks messages as read; a successful reply arrives in onBaseLoaded, which clears
                // the stored count and the red dot.
                presenter?.updateReadStatus(User.currentUser.userId)
            } else {
                AppRouter.getInstance().openHomeWithLoginCheck(203, null)
            }
        }
        layout_god_comment_centre.setOnClickListener {
            AppRouter.getInstance().openGodCommentCentre(hostActivity!!)
        }
        layout_feedback.setOnClickListener {
            AppRouter.getInstance().openFeedback(hostActivity!!)
        }
        layout_setting.setOnClickListener {
            AppRouter.getInstance().openSetting(hostActivity!!)
        }
        layout_lottery.setOnClickListener {
            if (User.isLogin()) {
                // The lottery page gets the user id appended as a userId query parameter.
                AppRouter.getInstance().openWebView(
                    hostActivity!!,
                    AppConfig.getLotteryUrl() + "?userId=" + User.currentUser.userId,
                    getString(R.string.limit_lottery)
                )
            } else {
                AppRouter.getInstance().checkLogin()
            }
        }
        // The vehicle image and its frame both open the garage, so a tap anywhere on the pendant
        // area behaves the same.
        iv_vehicle.setOnClickListener {
            if (User.isLogin()) {
                AppRouter.getInstance().openGarage(hostActivity!!)
            } else {
                AppRouter.getInstance().checkLogin()
            }
        }
        fl_vehicle.setOnClickListener {
            if (User.isLogin()) {
                AppRouter.getInstance().openGarage(hostActivity!!)
            } else {
                AppRouter.getInstance().checkLogin()
            }
        }
    }

    private fun subscribeEvents() {
        // Logout stops every running interval and resets both lottery flags, so the receive layout
        // shows again and the next resume can request lottery status.
        RxBus.getDefault().subscribe(this, "event_logout", object : RxBus.Callback<String>() {
            override fun onEvent(t: String) {
                lotteryRunning = false
                countdownStarted = false
                disposeAll()
                showViews(layout_receive)
                hideViews(tv_unlocking)
            }
        })
        RxBus.getDefault().subscribe(this, "publish_first_joke",object :RxBus.Callback<String>(){
            override fun onEvent(p: String?) {
                // Acts only once the stored flag says the first joke has been published.
                if (AppPrefs.instance.isFirstJokePublished) {
                    clearDisposables()
                }
            }
        })
        RxBus.getDefault().subscribe(this, "change_follow_status",object : RxBus.Callback<UserFollow>() {
            override fun onEvent(userFollow: UserFollow) {
                // A follow or unfollow elsewhere changes the counts, so the statistics are
                // requested again.
                requestUserStatistics()
            }
        })
        RxBus.getDefault().subscribe(this, "event_message_red_point",object : RxBus.Callback<Int>() {
            override fun onEvent(red: Int?) {
                // The dot is shown only for a logged-in user when the posted value is 0; any other
                // value, such as the 8 that onBaseLoaded posts, or null, hides it.
                if (User.isLogin() && red == 0) {
                    hostActivity?.let {
                        it.runOnUiThread { showViews(
                            red_point
                        ) }
                    }
                } else {
                    hostActivity?.let { it.runOnUiThread { hideViews(
                        red_point
                    ) } }
                }
            }
        })

        RxBus.getDefault().subscribe(this, "event_lottery",object : RxBus.Callback<String>() {
            override fun onEvent(string: String) {
                // Lets scheduleCountdown start a full countdown even when the last lottery time is
                // older than the window, as long as no timer is running yet.
                countdownStarted = true
                resumeCountdownIfNeeded()
            }
        })
        /**
         * 设置汽车图片
         */
        RxBus.getDefault().subscribe(this, "sign_in_img",object : RxBus.Callback<String>() {
            override fun onEvent(s: String) {
                // Reloads the pendant from the cached user, so User.currentUser must already hold
                // the new URL.
                loadVehicleImage(User.currentUser.carPendantImageUrl)
            }
        })
    }

    /**
     * 恢复倒计时动画
     */
    private fun resumeCountdownIfNeeded() {
        // Skips the request while a timer is ticking, so repeated resumes do not stack several
        // intervals on the same views.
        if (User.isLogin() && !lotteryRunning) {
            presenter?.loadLotteryStatus()
        }
    }
    override fun onResume() {
        super.onResume()
        // Redraws from the cached User first, then asks for fresh statistics and lottery state.
        refreshUserInfo()
        requestUserStatistics()
        AppStateManager.setForeground(true)
        resumeCountdownIfNeeded()
    }

    override fun onPause() {
        super.onPause()
        AppStateManager.setForeground(false)
    }

    /**
     * 设置认证标记
     */
    private fun updateVerifiedBadge(user: User) {
        // Mark 1 shows the yellow badge, mark 2 the red one, and any other value hides the badge.
        when (user.mark) {
            1 -> {
                showViews(iv_avatar_v)
                ImageLoader.getInstance().load(
                    hostActivity,
                    R.drawable.ic_v_yellow_normal,
                    iv_avatar_v
                )
            }
            2 -> {
                showViews(iv_avatar_v)
                ImageLoader.getInstance().load(
                    hostActivity,
                    R.drawable.ic_v_red_normal,
                    iv_avatar_v
                )
            }
            else -> {
                hideViews(iv_avatar_v)
            }
        }
    }

    /**
     * 统计数据
     */
    private fun requestUserStatistics() {
        if (User.isLogin()) {
            presenter?.loadUserStatistics(User.currentUser.userId)
        }
    }

    /**
     * 刷新个人信息
     */
    private fun refreshUserInfo() {
        if (User.isLogin()) {
            val user = User.currentUser
            tv_user_name.text = user.nickname
            tv_user_sign.text = user.signature
            // A null or empty signature falls back to the placeholder string.
            if (TextUtils.isEmpty(user.signature)) {
                tv_user_sign.text = getString(R.string.user_no_sign)
            } else {
                tv_user_sign.text = user.signature
            }

            // With no avatar the default background is used; otherwise the avatar image is also
            // loaded as the background.
            if (user.avatar.isNullOrEmpty()) {
                iv_avatar_bg.setImageResource(R.drawable.img_default_bg)
            } else {
                ImageLoader.getInstance().load(
                    activity,
                    user.avatar ?: "",
                    iv_avatar_bg
                )
            }
            ImageLoader.getInstance().load(
                this,
                user,
                iv_avatar
            )
            updateVerifiedBadge(user)
            loadVehicleImage(user.carPendantImageUrl)
        } else {
            // Logged-out state: placeholder texts, zero counters, a hidden badge, default images
            // and an empty vehicle URL.
            tv_user_name.text  = getString(R.string.component_my_login_or_register)
            tv_user_sign.text = getString(R.string.component_my_welcome_to_modou)
            tv_fans.text = "0"
            tv_thumb_up.text = "0"
            tv_attention.text = "0"
            iv_avatar_v.visibility =View.GONE
            iv_avatar_bg.setImageResource(R.drawable.img_default_bg)
            ImageLoader.getInstance().load(this, R.drawable.img_default_avatar, iv_avatar)
            loadVehicleImage("")
        }
    }

    private fun loadVehicleImage(imageUrl: String) {
        ImageLoader.getInstance().load(activity, imageUrl, iv_vehicle, R.drawable.img_default_vehicle)
    }
    /**
     * 设置状态栏颜色
     */
    override fun initImmersionBar() {
        immersionBar?.statusBarDarkFont(true, 0.2f)?.keyboardEnable(false)?.init()
    }

    /**
     * 设置统计值
     */
    override fun onStatisticsLoaded(userStatistics: UserStatistics) {
        // Counts are written only for a 200 status, and a null count is formatted as 0; any other
        // status leaves the previous labels in place.
        if (userStatistics.status == HttpState.STATUS_200.state) {
            tv_thumb_up.text =  NumberFormatter2.format(userStatistics.thumbNum ?: 0)
            tv_attention.text =
                NumberFormatter2.format(userStatistics.concernNum ?: 0)
            tv_fans.text =  NumberFormatter2.format(userStatistics.fansNum ?: 0)
        }
    }
    override fun onMessageNumLoaded(mMessageNumQuery: MessageNumQuery) {
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    /**
     * 修改已读消息状态
     */
    override fun onBaseLoaded(base: Base) {
        if (HttpState.STATUS_200.state == base.status) {
            // On success the stored count is zeroed, so lazyLoad will not show the dot again, and
            // the event posted below makes this fragment's own subscriber hide it.
            AppPrefs.instance.messageNum = 0
            hostActivity?.let { it.runOnUiThread { hideViews(
                red_point
            ) } }
            RxBus.getDefault().post(8, "event_message_red_point")
        }
    }

    override fun onUserLoaded(user: User) {
        if (HttpState.STATUS_200.state == user.status) {
            // The fresh user replaces the cached one before the redraw, because refreshUserInfo
            // reads User.currentUser.
            User.currentUser = user
            refreshUserInfo()
        }
    }
    /**
     * 抽奖
     */
    override fun onLotteryLoaded(hasLottery: HasLottery) {
        if (HttpState.STATUS_200.state == hasLottery.status) {
            // An empty lastTime leaves any running countdown and the views untouched.
            if (hasLottery.lastTime.length > 0) {
                lastLotteryTime = hasLottery.lastTime
                //倒计时
                scheduleCountdown(lastLotteryTime)
            }
        }
    }

    // Turns the stored timestamp, which must parse with toLong and is treated as milliseconds,
    // into the seconds still left in a 7200-second window, then counts them down with a one-second
    // interval. Example: a last time 1,000,000 ms ago gives temp 1000, so countdownSeconds becomes
    // 6200 and the first tick shows 6200. temp is compared with the current countdownSeconds
    // field, not with 7200.
    private fun scheduleCountdown(lastLotteryTime: String) {
        if (lastLotteryTime.length == 0) {
            return
        }
        val nowTime = System.currentTimeMillis()
        // Elapsed whole seconds; the integer division drops the remainder.
        val temp = ((nowTime - lastLotteryTime.toLong()) / 1000).toInt()
        // Once the window has passed, a fresh 7200-second countdown starts only if
        // countdownStarted was set; otherwise no timer is created.
        if (temp >= countdownSeconds) {
            countdownSeconds = 7200  //7200秒
            if (!countdownStarted) {
                return
            }
        } else {
            countdownStarted = true
            countdownSeconds = 7200 - temp
        }
        // The interval emits 0, 1, 2 and so on each second, the first value at once; it runs on io
        // and is observed on the main thread, so the callback can change views.
        addDisposable2(
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{

                    // The tick number equals the elapsed seconds; when it reaches countdownSeconds
                    // the flags reset, the receive layout returns, and disposeAll stops this
                    // interval and any other one in the composite.
                    if (it >= countdownSeconds) {
                        countdownStarted = false
                        lotteryRunning = false
                        remainingSeconds = 7200
                        showViews(layout_receive)
                        hideViews(tv_unlocking)
                        disposeAll()
                    }else{
                        lotteryRunning = true
                        // Seconds left, for example 6200 - 15 = 6185 at tick 15, formatted into
                        // the unlocking text.
                        remainingSeconds = (countdownSeconds - it).toInt()
                        showViews(tv_unlocking)
                        hideViews(layout_receive)
                        tv_unlocking.text =String.format(getString(R.string.unlocking), NumberFormatter.format(remainingSeconds))
                    }
                }
        )
    }

    // Last value shown in the unlocking text; only the interval callback writes it, and it resets
    // to 7200 when the countdown ends.
    private var remainingSeconds = 7200;

    /**
     * 打开登录页
     */
    private fun openLoginPage() {
        // The login enum value is carried in the DataMap so the login flow receives it.
        val data = DataMap()
        data.objectMap["action_item_login_enum"] = LoginEnum.TYPE_WOYE_DLCG.state
        AppRouter.getInstance().checkLoginWithData(data)
    }

    companion object {
        fun newInstance(): MyFragment {
            return MyFragment()
        }
    }

    // Detaches the presenter, stops all countdown intervals and clears lotteryRunning, so the next
    // onResume can request lottery status again.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
        disposeAll()
        lotteryRunning = false
    }
}
