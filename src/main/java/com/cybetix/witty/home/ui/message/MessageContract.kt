/*
 * Declares the callbacks a message screen implements so its presenter can deliver loaded message
 * pages, follow outcomes, upload results and page or row specific errors.
 */
package com.cybetix.witty.home.ui.message

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.home.ui.user.Follow

interface MessageContract {

    interface MessageView : BaseContract.ViewCallback {

        fun showMessageList(page: Int, messageList: List<Message>)

        fun showUploadResult(base: Base)


        fun showFollowResult(follow: Follow, position: Int)

        fun showFollowError(position: Int)

        fun showMessageError(page: Int)

    }

}
