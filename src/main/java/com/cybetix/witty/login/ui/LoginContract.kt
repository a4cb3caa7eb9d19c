/*
 * View callbacks the login presenter invokes: one after an SMS code is sent and one after a login
 * returns a user.
 */
package com.cybetix.witty.login.ui

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User

interface LoginContract {

    interface LoginContractView : BaseContract.ViewCallback {
        fun onSendCodeSuccess(base: Base)

        fun onLoginSuccess(user: User)

    }
}
