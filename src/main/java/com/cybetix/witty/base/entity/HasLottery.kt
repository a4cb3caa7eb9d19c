/*
 * Holds a single lastTime string, which stays empty until it is set.
 */
package com.cybetix.witty.base.entity

class HasLottery : Base() {
    var lastTime: String = ""
}
