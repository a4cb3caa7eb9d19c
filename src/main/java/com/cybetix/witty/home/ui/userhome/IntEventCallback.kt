/*
 * Receives integer events from RxBus and does nothing with them.
 */
package com.cybetix.witty.home.ui.userhome

import com.blankj.rxbus.RxBus

class IntEventCallback : RxBus.Callback<Int>() {

    override fun onEvent(data: Int) {}

}
