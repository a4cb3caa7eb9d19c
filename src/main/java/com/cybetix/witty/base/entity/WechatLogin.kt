/*
 * Holds a WeChat login's profile fields as nullable strings, and is Serializable for passing
 * around.
 */
package com.cybetix.witty.base.entity

import java.io.Serializable

/**
 * 第三方登录类（微信）
 */
class WechatLogin : Serializable {
    var unionid: String? = null        //登录用户唯一标识
    var screen_name: String? = null     //微信昵称
    var gender: String? = null         //性别
    var profile_image_url: String? = null    //头像
}
