/*
 * Picks one of ten color resource IDs uniformly at random; the result is a resource ID, so callers
 * must resolve it to an actual color.
 */
package com.cybetix.witty.base.utils

import com.cybetix.witty.base.R

import java.util.Random

object RandomColor {

    private val  colors: Array<Int>  = arrayOf(R.color.random_color1, R.color.random_color2, R.color.random_color3, R.color.random_color4, R.color.random_color5,
            R.color.random_color6, R.color.random_color7, R.color.random_color8, R.color.random_color9, R.color.random_color10)

    fun nextColor(): Int {
        val nextInt = Random().nextInt(colors.size)
        return colors[nextInt]
    }
}
