/*
 * Groups a follow-action interface with the callbacks a user list screen implements to show,
 * append, refresh and update rows; each list callback carries an Int type.
 */
package com.cybetix.witty.home.ui.user.contract

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.home.ui.user.Follow

interface UserContract {
    interface FollowApi<T> {
        /**
         * size and flag default to 0 and false, so callers may leave them out.
         */
        fun userFollowAction(userId: String, followedUserId: String, pageNum: Int, type: Int, size: Int = 0, flag: Boolean = false)
    }

    interface UserListView : BaseContract.ViewCallback {
        fun showUserList(items: List<User>, type: Int)
        fun appendUserList(items: List<User>, type: Int)
        fun updateFollowState(data: Follow, type: Int, followed: Boolean)
        fun showItemLoading(position: Int, show: Boolean)
        fun refreshUserList(data: List<User>, type: Int)
        fun setPageState(type: Int)
    }
}
