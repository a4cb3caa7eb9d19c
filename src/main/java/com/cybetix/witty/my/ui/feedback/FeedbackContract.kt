/*
 * Declares the view callback that receives the feedback submission response.
 */
package com.cybetix.witty.my.ui.feedback

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base

interface FeedbackContract {

    interface FeedbackView : BaseContract.ViewCallback {
        fun onSubmitSuccess(base: Base)
    }

}
