/*
 * Declares the callbacks a joke list screen receives: page results, report and delete outcomes and
 * item removal, plus a separate callback for liking a joke.
 */
package com.cybetix.witty.home.ui.list.contract

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.home.ui.list.entity.Joke

/**
 * 笑话列表的契约接口
 */
interface JokeListContract {
    interface JokeView : BaseContract.ViewCallback {
        fun showJokeList(list: MutableList<Joke>, page: Int)
        fun onItemReported(data: Base, reportTag: Int, reportType: Int, extra: String)
        fun onItemDeleted(data: Base, type: Int)
        fun onRemoveItem(position: Int)
    }

    interface ThumbsUpCallback<in T> {
        /**
         * type defaults to 0 when callers omit it.
         */
        fun thumbsUp2Joke(position: Int, jokeId: String, tag: String, extra: String, type: Int = 0)
    }
}
