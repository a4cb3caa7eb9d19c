/*
 * One sign-in entry inside UserSignInfo, holding its status, kept days and coin amount.
 */
package com.cybetix.witty.my.ui.signin.entity

import com.cybetix.witty.base.entity.Base

class SignList : Base() {
    var signStatus: Int = 0
    var keepDays: Int = 0
    var signGoldCoinNum: Int = 0
}
