package com.cybetix.witty.base.entity

/**
 * 用户统计数据
 */
data class UserStatistics(
    var thumbNum: Int? = null,  //获赞数量
    var concernNum: Int? = null, //关注数量
    var fansNum: Int? = null
) : Base()
