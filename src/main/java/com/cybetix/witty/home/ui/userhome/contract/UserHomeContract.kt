/*
 * Declares the callbacks a user-home view implements so that its presenter can deliver pages of
 * jokes and comments. The same interface also reports the results of delete, report, remove and
 * unpraise actions back to the view, each tied to a position or page.
 */
package com.cybetix.witty.home.ui.userhome.contract

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.userhome.UserComment

interface UserHomeContract {

    interface CommentView : BaseContract.ViewCallback {
        fun showJokes(list: List<Joke>, currentPage: Int)
        fun showComments(list: List<UserComment>, currentPage: Int)
        fun appendJokes(list: List<Joke>, currentPage: Int)
        fun onDelete(item: Base, position: Int)
        fun onItemDeleted(item: Base, position: Int)
        fun onItemReported(item: Base, currentPage: Int, code: Int, reason: String)
        fun onRemoveItem(position: Int)
        fun onUnpraise(item: Base, position: Int)
    }
}
