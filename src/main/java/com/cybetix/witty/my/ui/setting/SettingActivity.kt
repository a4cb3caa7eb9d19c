/*
 * Settings screen that shows version and cache size, toggles for video autoplay, links to about,
 * blacklist and legal pages, cache clearing, and logout. Logout goes through a LoginPresenter
 * created in initData and attached with this activity as its SettingCallback. The presenter
 * answers through onResult, which on status 200 clears login data, saves the user, opens the tab
 * screen and posts logout events on RxBus. The switch listeners are shared objects that write
 * straight to AppPrefs. onDestroy detaches the presenter.
 */
package com.cybetix.witty.my.ui.setting

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.rxbus.RxBus
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.cybetix.witty.base.constant.AppConfig
import com.cybetix.witty.base.constant.HttpState
import com.cybetix.witty.base.constant.TabState
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.core.DataMap
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.CacheCleaner
import com.cybetix.witty.base.utils.CacheSizeUtils
import com.cybetix.witty.base.utils.FileCacheUtils
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.utils.PermissionUtils
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.base.widget.SwitchButton
import com.cybetix.witty.base.widget.dialog.BaseDialog
import com.cybetix.witty.my.R
import com.cybetix.witty.my.b.AppRouter
import com.umeng.analytics.MobclickAgent

/**
 * Description:设置界面
 */

class SettingActivity : BaseAppActivity(), SettingContract.SettingCallback {

    /**
     * Stays null until initData runs. Calls through ?. are skipped while it is unset.
     */
    private var presenter:LoginPresenter?=null


    @SuppressLint("SetTextI18n")
    override fun initView() {
        //Toolbar设置
        val toolbar=findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar, true, "")
        //软件版本号
        val versionName=AppUtils.getAppVersionName()
        // A version name of "3.0.1" is shown as "V3.0.1".
        findViewById<TextView>(R.id.tv_version).text="V$versionName"

        //登出按钮
        if (User.isLogin()) {
            // Visibility is decided once, from the login state when the view is built.
            findViewById<TextView>(R.id.logout).visibility= View.VISIBLE
        } else {
            findViewById<TextView>(R.id.logout).visibility= View.GONE
        }

        //缓存大小
        val totalCache=CacheSizeUtils.getTotalCacheSize(this)
        // The size text is computed here and computed again only after a cache clear.
        findViewById<TextView>(R.id.tv_cache).text=totalCache



        //清除缓存
        findViewById<RelativeLayout>(R.id.layout_clear_cache).setOnClickListener {
            //友盟统计
            MobclickAgent.onEvent(this, "woyehuozan")

            // Clearing happens only in onGranted. onDenied just logs the denied permission list.
            PermissionUtils.getInstance().requestPermission(this, object : PermissionUtils.PermissionCallback {
                override fun onGranted(permissions: List<String>) {
                    // The Handler is bound to the current thread's looper, so the clearing runs
                    // after the click callback returns.
                    Handler().post {
                        //清除缓存
                        val cacheDir=cacheDir
                        // Two separate directories are cleared. One is the activity's cacheDir
                        // through CacheCleaner, the other is FileCacheUtils' cache directory.
                        CacheCleaner.clearAll(this@SettingActivity, cacheDir.path)
                        //清除App 内部缓存
                        clearAppCache(this@SettingActivity)

                        // The Boolean result of clearAppCache is not checked, so this toast shows
                        // on every run of this block.
                        CustomToast(this@SettingActivity).setTitle("缓存清理成功").show()
                        //更新缓存大小
                        findViewById<TextView>(R.id.tv_cache).text=CacheSizeUtils.getTotalCacheSize(this@SettingActivity)
                    }
                }

                override fun onDenied(permissions: List<String>) {
                    LogUtils2.e(permissions.toString())
                }

            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)


        }

        //关于App
        findViewById<RelativeLayout>(R.id.layout_about_app).setOnClickListener {
            AppRouter.getInstance().openAbout(this)
        }

        //登出
        findViewById<TextView>(R.id.logout).setOnClickListener {
            //友盟统计
            MobclickAgent.onEvent(this, "shezhi_tc")
            //dialog
            BaseDialog(this)
                .setTitle(getString(R.string.component_my_confirm_logout))
                .setNegativeButton("确定",
                    DialogInterface.OnClickListener { dialog,_ ->
                        dialog.dismiss()
                        // The user id is read when confirm is pressed, not when the dialog was
                        // opened.
                        val userId=User.getUser().userId
                        //网络请求
                        presenter?.logout(userId)
                        //友盟统计
                        MobclickAgent.onEvent(this, "shezhi_tjtc")

                    })
                .setPositiveButton("取消", DismissDialogListener)
                .setPositiveButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.gray_light))
                .setNegativeButtonStyle(R.drawable.cancel_btn_radius_true_selector, ContextCompat.getColor(this, R.color.blue_37abfe))
                .show3()
        }


        //版本更新
        findViewById<RelativeLayout>(R.id.layout_app_version).setOnClickListener(AppVersionClickListener)

        //黑名单
        findViewById<RelativeLayout>(R.id.layout_user_black_list).setOnClickListener(BlackListClickListener)


        //用户协议
        findViewById<RelativeLayout>(R.id.layout_user_agreement).setOnClickListener {
                // These legal pages open their configured URLs unchanged, with no timestamp
                // parameter.
                AppRouter.getInstance().openWebView(this,AppConfig.getUserAgreementUrl(),getString(R.string.user_agreement))
        }

        //社区公约
        findViewById<RelativeLayout>(R.id.layout_community_protocol).setOnClickListener {
                AppRouter.getInstance().openWebView(this,AppConfig.getConventionUrl(),getString(R.string.community_protocol))
        }

        //隐私政策
        findViewById<RelativeLayout>(R.id.layout_privacy_policy).setOnClickListener {
                AppRouter.getInstance().openWebView(this,AppConfig.getPrivacyPolicyUrl(),getString(R.string.privacy_policy))
        }


        //移动网络播放
        findViewById<SwitchButton>(R.id.switch_button).isChecked= AppPrefs.getInstance().isMobileAutoVideoPlay()
        //移动网络播放监听器
        findViewById<SwitchButton>(R.id.switch_button).setOnCheckedChangeListener(MainSwitchListener)

        //Wifi网络播放
        findViewById<SwitchButton>(R.id.wifi_switch_button).isChecked= AppPrefs.getInstance().isWifiAutoVideoPlay()
        //Wifi网络播放监听器
        findViewById<SwitchButton>(R.id.wifi_switch_button).setOnCheckedChangeListener(WifiSwitchListener)

    }


    override fun initData() {
        // Attached here so the presenter can call onResult and showNetworkError on this activity.
        presenter=LoginPresenter()
        presenter?.attachView(this)
    }

    override fun initContentView() {
        setContentView(R.layout.component_my_activity_setting)
    }

    override fun onResult(base: Base) {
        // The when subject is the 200 constant, and the branch compares base.status against it.
        // Any other status falls through with no action.
        when(HttpState.STATUS_200.state){
        base.status->{
            //如果是使用友盟统计用户登录量或登录率，可以在注销方法中统计当前注销用户使用产品的时长
            MobclickAgent.onProfileSignOff();
            //请求状态返回200，表示注销成功
            CustomToast(this).setTitle(getString(R.string.logout)).show()
            //退出登陆数据清理
            User.clearLoginInfo()
            //User页面类型设置
            var user=User.getUser()
            // The user is fetched again after clearLoginInfo, then pageType is set to false and
            // the user is saved back.
            user.pageType = false
            User.saveUser(user)
            //页面跳转-首页
            var dataMap=DataMap()
            // Opens the tab screen with "current_tab" set to the My tab. The code 101 is passed
            // through unchanged.
            dataMap.objectMap["current_tab"]=TabState.TAB_MY.state
            AppRouter.getInstance().openTab(101, dataMap)
            // The user id here is read after login info has been cleared.
            presenter?.pushLogin(User.getUser().userId,2)
            // Subscribers must use these tags. "event_logout" carries an empty string, and
            // "event_message_red_point" carries the Int 8.
            RxBus.getDefault().post("", "event_logout")
            RxBus.getDefault().post(8, "event_message_red_point")
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter that was attached in initData.
        presenter?.detachView()
    }

    override fun showNetworkError() {
        super.showNetworkError()
        // The extra toast shows only when NetworkUtils reports no connection. Other errors get
        // just the base handling.
        if (!NetworkUtils.isConnected()){
            CustomToast(this).setTitle(resources.getString(R.string.net_error)).show()
        }
    }



    override fun onFinish() {
    }


    /*
        清楚App内部缓存

    */
    fun clearAppCache(context:Context):Boolean{
        val fileCacheDirectory= FileCacheUtils.getCacheDirectory(context)
        Log.d("clearDefaultCache", "cacheDirectory：" + fileCacheDirectory.path)
        // Returns whatever clearCacheDirectory reports for the directory logged above.
        return FileCacheUtils.clearCacheDirectory(fileCacheDirectory)
    }



}
