/*
 * Shortens counts for display, truncating to tenths of 10000.
 */
package com.cybetix.witty.base.utils

/**
 * 数量显示: counts below 10000 as they are, larger ones in units of 10000 with one decimal
 * ("1.2w").
 */
object NumberFormatter2 {

    @JvmStatic
    fun format(number: Int): String {
        if (number < 10000) return number.toString()
        // 19999 gives 19 tenths, so "1.9w"; 20000 gives 20, so "2w" without ".0".
        val tenths = number / 1000
        return if (tenths % 10 == 0) "${tenths / 10}w" else "${tenths / 10}.${tenths % 10}w"
    }

    @JvmStatic
    fun formatNumber(number: Int): String = format(number)
}
