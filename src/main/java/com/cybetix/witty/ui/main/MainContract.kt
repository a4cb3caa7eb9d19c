/*
 * Declares the callbacks through which the main presenter hands a site list, start information and
 * a base response back to its view.
 */
package com.cybetix.witty.ui.main

import com.cybetix.witty.base.constant.AppSite
import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.AppStart
import com.cybetix.witty.base.entity.Base

interface MainContract {

    interface MainView : BaseContract.ViewCallback {
        fun showAppSites(appSite: List<AppSite>)
        fun showAppStart(appStart: AppStart)
        fun showBase(base: Base)
    }
}
