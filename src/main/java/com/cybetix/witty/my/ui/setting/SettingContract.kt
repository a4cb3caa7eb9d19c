/*
 * Contract declaring the view callback that receives a Base result, extending the shared base view
 * callback.
 */
package com.cybetix.witty.my.ui.setting

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base

interface SettingContract {

    interface SettingCallback : BaseContract.ViewCallback {
        fun onResult(base: Base)
    }

}
