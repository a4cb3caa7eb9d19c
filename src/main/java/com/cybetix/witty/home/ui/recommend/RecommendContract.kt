/*
 * Defines the view callback that receives the server response to a recommendation report.
 */
package com.cybetix.witty.home.ui.recommend

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base

interface RecommendContract {

    interface RecommendView : BaseContract.ViewCallback {

        fun onResult(base: Base)

    }

}
