/*
 * Defines both sides of publishing: the view receives a published Joke or an upload token, and the
 * publisher sends a post whose type picks the content kind.
 */
package com.cybetix.witty.home.ui.publish.contract

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.home.ui.list.entity.Joke

/**
 * 发布 协议
 */

interface PublishContract {

    interface PublishView : BaseContract.ViewCallback{
        fun onPublishSucceeded(joke: Joke)

        fun onTokenLoaded(token: QiniuToken)
    }

    interface Publisher< T> {

        /**
         * The optional fields default to null, but width and height default to "0", so callers who
         * omit them still send both.
         */
        fun publish(type: Int,
                     userId : String,
                     videoUrl : String? = null,
                     imageUrls : List<String>? = null,
                     content : String? = null,
                     width : String? ="0",
                     height : String?="0")

    }
}
