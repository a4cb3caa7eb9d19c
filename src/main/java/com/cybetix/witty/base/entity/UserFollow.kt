/*
 * Holds a user id and its follow status, which is -1 until set.
 */
package com.cybetix.witty.base.entity

data class UserFollow(
    var userId: String = "",
    var followStatus: Int = -1 // 关注状态
) : Base()
