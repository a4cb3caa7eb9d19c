package com.cybetix.witty.home.ui.message

import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User

/**
 * 消息
 */
data class Message(
    /**
     * 文章类型
     */
    var passageType: String? = null,
    /**
     * 创建时间
     */
    var createTime: String? = null,
    /**
     * 文章内容
     */
    var passageContent: String? = null,
    /**
     * 消息内容
     */
    var messageContent: String? = null,
    /**
     * 来源id
     */
    var sourceId: String? = null,
    /**
     * 消息分类
     */
    var category: String = "0",
    /**
     * 来源分类
     */
    var sourceType: String? = null,
    /**
     * 图片地址
     */
    var imageUrl: String? = null,
    /**
     * 视频地址
     */
    var videoUrl: String? = null,
    /**
     * 关联用户
     */
    var amuseUser: User? = null,
    /**
     * 跳转链接
     */
    var messageUrl: String? = null,
    /**
     * 操作类型
     */
    var operateType: Int? = null,
    /**
     * 点赞数量
     */
    var thumbNum: Int = 0
):Base()
