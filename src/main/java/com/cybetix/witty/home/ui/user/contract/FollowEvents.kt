/*
 * Declares the callbacks a view implements to get results of follow, statistics and block-list
 * requests, besides the base view callbacks.
 */
package com.cybetix.witty.home.ui.user.contract

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.UserStatistics
import com.cybetix.witty.home.ui.user.Follow

interface FollowEvents {
    interface FollowEventsView : BaseContract.ViewCallback {
        fun onFollowSuccess(data: Follow)
        fun onStatisticsLoaded(statistics: UserStatistics)
        fun onBlackActionResult(data: Base)
    }
}
