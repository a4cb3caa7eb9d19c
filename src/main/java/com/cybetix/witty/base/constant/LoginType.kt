/*
 * Login methods, each tagged with its own integer code in steps of 100.
 */
package com.cybetix.witty.base.constant

/**
 * 登录方式
 */
enum class LoginType(val state: Int) {

    TYPE_PHONE(100),

    TYPE_QQ(200),

    TYPE_WECHAT(300),

    TYPE_WEIBO(400),
}
