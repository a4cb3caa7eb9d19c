/*
 * Enumerates external platforms, and each constant's state string matches its own name.
 */
package com.cybetix.witty.base.entity

enum class ThirdPlatform(val state: String) {
    QQ("QQ"),
    QZONE("QZONE"),
    SINA("SINA"),
    WECHAT("WECHAT"),
    WECHATTIMELINE("WECHATTIMELINE"),
    COPY("COPY"),
    DINGTALK("DINGTALK")
}
