/*
 * Holds a follow status value, which stays -1 until something assigns it.
 */
package com.cybetix.witty.home.ui.user

import com.cybetix.witty.base.entity.Base

class Follow : Base() {
    var followStatus = -1
}
