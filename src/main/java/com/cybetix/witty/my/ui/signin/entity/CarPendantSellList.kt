/*
 * Pairs a gold coin total with a nullable list of CarPendant items, empty by default.
 */
package com.cybetix.witty.my.ui.signin.entity

import com.cybetix.witty.base.entity.Base

class CarPendantSellList : Base() {
    var goldCoinTotalNum: Int = 0
    var carPendantSellList: ArrayList<CarPendant>? = ArrayList()
}
