/*
 * Defines the view callback for retain responses, which passes the caller's index back with each
 * result.
 */
package com.cybetix.witty.home.ui.retain

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base

interface RetainContract {

    interface RetainView : BaseContract.ViewCallback {

        fun onRetainResult(base: Base, index: Int)

    }

}
