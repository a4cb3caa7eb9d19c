/*
 * Carries only the number of gold coins from a task award.
 */
package com.cybetix.witty.my.ui.signin.entity

import com.cybetix.witty.base.entity.Base

class TaskAwardReceive : Base() {
    var goldCoinNum: Int = 0
}
