/*
 * Provides one lazily built shared instance whose helpers read this app's own install data: a
 * channel value from manifest meta-data, the current process name and the version name. Every
 * companion accessor returns that same object. Failures are swallowed and reported as null or an
 * empty string.
 */
package com.cybetix.witty.base.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager

class UMengUtil private constructor() {

    companion object {
        @get:JvmName("instanceValue")
        val instance: UMengUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UMengUtil()
        }

        @get:JvmName("lazyInstanceValue")
        val lazyInstance: UMengUtil
            get() = instance

        @JvmStatic
        fun getInstance(): UMengUtil = instance

        @JvmStatic
        fun getLazyInstance(): UMengUtil = instance
    }

    fun getChannelName(context: Context?): String? {
        context ?: return null

        var channelName: String? = null
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // Kotlin's nullable toString makes a missing UMENG_CHANNEL key return the text
                    // null; an actual null comes only from a null context, missing package data or
                    // a lookup failure.
                    channelName = applicationInfo.metaData.get("UMENG_CHANNEL").toString()
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return channelName
    }

    fun getCurrentProcessName(context: Context): String {
        val pid = android.os.Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            // Matches this process's pid against the running app processes; no match returns an
            // empty string.
            if (process.pid == pid) {
                return process.processName
            }
        }
        return ""
    }

    fun getVersionName(context: Context): String? {
        return try {
            //获取包管理器
            val pm = context.packageManager
            //获取包信息
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            //返回版本号
            packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
