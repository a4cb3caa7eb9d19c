/*
 * Declares the contract between the profile screen's presenter and its view, with one callback for
 * each kind of loaded result, each receiving the parsed entity of one request.
 */
package com.cybetix.witty.my.ui

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.HasLottery
import com.cybetix.witty.base.entity.MessageNumQuery
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.base.entity.UserStatistics

interface MyContract {
    /**
     * Each request in MyPresenter feeds exactly one of these callbacks from its success handler;
     * errors go to showNetworkError instead.
     */
    interface MyContractView : BaseContract.ViewCallback {
        /**
         * 绑定登录用户信息
         */
        fun onUserLoaded(user: User)

        /**
         *   抽奖状态
         */
        fun onLotteryLoaded(hasLottery: HasLottery)

        /**
         * 用户页面消息通知展示
         */
        fun onMessageNumLoaded(messageNumQuery: MessageNumQuery)

        /**
         * 返回结果
         */
        fun onBaseLoaded(base: Base)

        /**
         * 当前会员的历史统计信息
         */
        fun onStatisticsLoaded(userStatistics: UserStatistics)
    }
}
