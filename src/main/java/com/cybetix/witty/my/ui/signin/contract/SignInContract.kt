/*
 * Declares the callbacks a sign-in view implements on top of BaseContract.ViewCallback. They cover
 * sign info, the sign result, tasks and their awards, the garage and market pendant lists, errors
 * and the task count.
 */
package com.cybetix.witty.my.ui.signin.contract

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.my.ui.signin.entity.CarPendantSellList
import com.cybetix.witty.my.ui.signin.entity.TaskAwardReceive
import com.cybetix.witty.my.ui.signin.entity.UserCarPendantList
import com.cybetix.witty.my.ui.signin.entity.UserSign
import com.cybetix.witty.my.ui.signin.entity.UserSignInfo
import com.cybetix.witty.my.ui.signin.entity.UserTask

interface SignInContract {
    interface View2 : BaseContract.ViewCallback {
        fun showSignInfo(info: UserSignInfo)
        fun showSign(sign: UserSign)
        fun showResult(result: Base)
        fun showTasks(tasks: List<UserTask>)
        fun showTaskAward(award: TaskAwardReceive)
        fun showGarage(garage: List<UserCarPendantList>, currentId: Int)
        fun showMarket(market: CarPendantSellList)
        fun showError(baseResult: Base)
        fun showTaskCount(taskCount: Int)
    }
}
