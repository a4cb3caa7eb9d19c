/*
 * Formats countdown seconds for display.
 */
package com.cybetix.witty.base.utils

import java.util.Locale

/**
 * 倒计时显示
 */
object DateHelper {

    /**
     * Seconds as "HH:mm:ss", e.g. 7200 gives "02:00:00".
     */
    @JvmStatic
    fun formatSeconds(seconds: Int): String {
        // Negative input shows 00:00:00; hours are not capped, so 360000 gives "100:00:00".
        val s = if (seconds < 0) 0 else seconds
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }
}
