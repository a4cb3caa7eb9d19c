/*
 * Serializable holder of third-party login profile fields, all nullable and null by default.
 */
package com.cybetix.witty.base.entity

class SinaLogin: java.io.Serializable{
    var id: String?=null
    var screen_name: String?=null
    var gender: String?=null
    var profile_image_url: String?=null

}
