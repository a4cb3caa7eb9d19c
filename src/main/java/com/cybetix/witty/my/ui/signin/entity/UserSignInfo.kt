/*
 * Holds a gold coin total, a pendant image URL and a nullable list of SignList entries.
 */
package com.cybetix.witty.my.ui.signin.entity

import com.cybetix.witty.base.entity.Base

class UserSignInfo : Base() {
    var goldCoinTotalNum: Int = 0
    var carPendantImageUrl: String = ""
    var signList: ArrayList<SignList>? = ArrayList()
}
