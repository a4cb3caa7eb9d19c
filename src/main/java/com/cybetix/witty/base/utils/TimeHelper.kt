/*
 * Formats a millisecond timestamp string as a relative age, throttles repeated clicks through one
 * shared timestamp, and renders milliseconds as zero-padded seconds.
 */
package com.cybetix.witty.base.utils

import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

object TimeHelper {

    //距今多久
    fun formatTimeAgo(time: String?): String {
        if (null == time || "null" == time) return "未知"

        val strTime: String
        val curDate = System.currentTimeMillis()
        val ms: Long
        try {
            // Non-numeric input throws here and returns the unknown label.
            ms = curDate - time.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            return "未知"
        }

        val day = 24 * 60 * 60 * 1000L
        val hour = 60 * 60 * 1000L
        val minute = 60 * 1000L

        // Branches are tried in order, so a boundary such as exactly one minute takes the earlier
        // one; 150000 ms gives 150000 / 60000 = 2 minutes, and future times more than a minute
        // ahead fall to the full-date branch.
        when {
            -minute <= ms && minute >= ms -> strTime = "刚刚"
            minute <= ms && hour >= ms -> strTime = (ms / minute).toString() + "分钟之前"
            hour <= ms && day >= ms -> strTime = (ms / hour).toString() + "小时之前"
            day <= ms && 365 * day >= ms ->
                strTime = TimeUtils.millis2String(time.toLong(),
                        SimpleDateFormat("MM-dd", Locale.getDefault()))
            else -> strTime = TimeUtils.millis2String(time.toLong(),
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
        }

        return strTime
    }

    private var lastClickTime: Long = 0

    /**
     * Every call overwrites the shared lastClickTime, so true means under two seconds since the
     * previous call; the first call returns false.
     */
    fun isDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeD = currentTime - lastClickTime
        lastClickTime = currentTime
        return timeD < 2000
    }

    fun formatSeconds(time: Long): String {
        // 1500 ms becomes 1 second, printed as 0000000001.
        return String.format("%010d", time / 1000)
    }
}
