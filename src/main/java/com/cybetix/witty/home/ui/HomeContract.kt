/*
 * Defines the view callback through which the home presenter delivers lottery data.
 */
package com.cybetix.witty.home.ui

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.HasLottery

interface HomeContract {

    interface LotteryView : BaseContract.ViewCallback {

        fun showLottery(base: HasLottery)

    }

}
