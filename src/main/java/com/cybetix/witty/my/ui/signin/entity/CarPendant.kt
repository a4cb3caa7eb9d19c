/*
 * Holds one car pendant from the sale list: its id, name, image URL, price and numeric buy status.
 */
package com.cybetix.witty.my.ui.signin.entity

import com.cybetix.witty.base.entity.Base

class CarPendant : Base() {
    var carPendantId: Int = 0
    var carPendantName: String = ""
    var carPendantImageUrl: String = ""
    var carPendantPrice: Int = 0
    var buyStatus: Int = 0
}
