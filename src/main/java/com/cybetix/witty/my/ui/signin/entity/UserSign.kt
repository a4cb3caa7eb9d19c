/*
 * Holds a user's gold coin total and kept-days count.
 */
package com.cybetix.witty.my.ui.signin.entity

import com.cybetix.witty.base.entity.Base

class UserSign : Base() {
    var goldCoinTotalNum: Int = 0
    var keepDays: Int = 0
}
