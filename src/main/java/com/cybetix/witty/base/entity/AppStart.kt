/*
 * Carries an optional app version record and a nullable device-type string, both null by default.
 */
package com.cybetix.witty.base.entity

class AppStart : Base() {

    var appVersion: AppVersion? = null
    var newDeviceType: String? = null
}
