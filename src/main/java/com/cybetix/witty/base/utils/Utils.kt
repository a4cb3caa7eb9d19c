/*
 * Stateless helpers for screen geometry, window dimming, number checks and the hidden-API warning,
 * each usable alone with no setup.
 */
package com.cybetix.witty.base.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager

/**
 * 通用工具
 */
object Utils {

    /**
     * Android P shows a warning dialog on the first use of a hidden API; marking the warning as
     * shown keeps it away.
     */
    @JvmStatic
    fun reflectionAndroidP() {
        // Sets the flag on the current ActivityThread by reflection; if the class, method or field
        // is missing or blocked, the exception is only logged.
        try {
            val activityThread = Class.forName("android.app.ActivityThread")
            val current = activityThread.getDeclaredMethod("currentActivityThread")
            current.isAccessible = true
            val thread = current.invoke(null)
            val warningShown = activityThread.getDeclaredField("mHiddenApiWarningShown")
            warningShown.isAccessible = true
            warningShown.setBoolean(thread, true)
        } catch (e: Exception) {
            LogUtils2.log("reflectionAndroidP: " + e.message)
        }
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Looks the platform dimension up by name; where it is absent the id is 0 and the height
        // is 0.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * Whole or decimal numbers, e.g. "12" and "12.5".
     */
    @JvmStatic
    fun isNumeric(str: String?): Boolean {
        if (str.isNullOrEmpty()) return false
        // The whole string must fit: "-3" and "0.5" pass; "12.", ".5", "+1" and "1e3" fail.
        return str.matches(Regex("-?\\d+(\\.\\d+)?"))
    }

    /**
     * True when the view sits in the upper half of the screen, so a popup goes below it.
     */
    @JvmStatic
    fun viewOnScreenPartOfTop(view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val screenHeight = view.resources.displayMetrics.heightPixels
        // Compares the view's vertical centre with mid-screen: on a 1920 px screen, top 800 and
        // height 200 give centre 900, less than 960, so true.
        return location[1] + view.height / 2 < screenHeight / 2
    }

    /**
     * Dims the window behind a popup: 1 is no dimming.
     */
    @JvmStatic
    fun backgroundAlpha(activity: Activity?, alpha: Float) {
        val window = activity?.window ?: return
        val params = window.attributes
        params.alpha = alpha
        if (alpha == 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Assigning attributes back is what applies the new alpha and flags to the shown window.
        window.attributes = params
    }
}
