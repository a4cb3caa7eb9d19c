/*
 * Declares the view callbacks for editing user info: one receives an upload token and the other
 * receives the result of an edit request.
 */
package com.cybetix.witty.my.ui.usercenter

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken

/**
 * 用户信息编辑
 */
interface UserEditContract {

    interface UserEditView : BaseContract.ViewCallback {
        fun onTokenReceived(token: QiniuToken)

        fun onEditResult(base: Base)
    }
}
