/*
 * Serializable holder of third-party login profile fields, each non-null and defaulting to empty.
 */
package com.cybetix.witty.base.entity

class QQLogin: java.io.Serializable{
    var unionid: String=""
    var openid: String=""
    var screen_name: String = ""
    var gender: String = ""
    var profile_image_url: String = ""
}
