/*
 * Debug screen that lists every DebugEnum entry and switches the app to the chosen entry's API
 * address. Tapping a row shows a toast and asks for phone-state and storage permissions, clearing
 * caches if they are granted. It then wipes the default MMKV store, saves the URL to AppPrefs,
 * resets the user's pageType and closes the screen.
 */
package com.cybetix.witty.my.ui.debug

import android.Manifest
import android.os.Handler
import android.support.v7.widget.StaggeredGridLayoutManager
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.CacheCleaner
import com.cybetix.witty.base.utils.PermissionUtils
import com.cybetix.witty.base.widget.CustomToast
import com.cybetix.witty.my.R
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.component_my_activity_debug.*

class DebugActivity : BaseAppActivity() {

    override fun setLayout() {
        setContentView(R.layout.component_my_activity_debug)
    }

    override fun initListener() {
    }

    override fun initView() {
        setupToolbar(toolbar, true, "")
        // Shows the stored base URL before any row is picked.
        current_api.text = AppPrefs.instance.baseUrl
        val debugAdapter = DebugAdapter(null)
        // The adapter receives this same list, so a clicked position indexes straight into
        // DebugEnum order.
        val list = DebugEnum.values().asList()
        debugAdapter.setNewData(list)
        // One span, vertical: a plain single-column list.
        recyclerView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter = debugAdapter
        debugAdapter.setOnItemClickListener { _, _, position ->
            CustomToast(this@DebugActivity).setTitle(getString(R.string.component_my_exist_app_change_debug)).show()
            requestPermissions()
            //清空缓存数据
            MMKV.defaultMMKV().clear()
            val apiUrl = list[position].api_url
            current_api.text = apiUrl
            AppPrefs.instance.baseUrl = apiUrl
            // The changed object is assigned back to User.user, so its setter sees pageType set to
            // false.
            with(User.user) {
                pageType = false
                User.user = this
            }
            finish()
        }
    }

    private fun requestPermissions() {
        PermissionUtils.getInstance().requestPermission(this, object : PermissionUtils.PermissionCallback {
            override fun onGranted(permissions: MutableList<String>) {
                // Posts the cleanup to the looper of the thread running onGranted rather than
                // running it inside the callback.
                Handler().post {
                    CacheCleaner.clearAll(this@DebugActivity, cacheDir.path)
                }
            }

            override fun onDenied(permissions: MutableList<String>) {
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun initData() {
    }
}
