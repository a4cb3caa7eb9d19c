/*
 * Plain mutable holder that a JSON parser fills by property name. The two codes may stay null,
 * while the passage fields default to empty.
 */
package com.cybetix.witty.push

/**
 * 推送消息体，由个推透传数据或华为通知内容经 fastjson 解析而来。
 * messageType "1" 运营操作（operateType "3" 刷新小红点），"2" 点击跳转（operateType "1" 我的消息，"2" 文章详情）。
 */
class PushMessage {
    var messageType: String? = null
    var operateType: String? = null
    var category: String = ""
    var passageId: String = ""
    var passageType: String = ""
}
