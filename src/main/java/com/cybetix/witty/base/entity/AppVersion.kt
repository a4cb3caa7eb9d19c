/*
 * Describes an app release; every text field is nullable and updateType starts at zero.
 */
package com.cybetix.witty.base.entity

class AppVersion : Base() {
    var des: String? = null
    var name: String? = null
    var downloadUrl: String? = null
    var currentVersion: String? = null
    var minSupport: String? = null
    var updateType: Int = 0
}
