/*
 * Declares the contract between the detail screen's actions and its view callbacks. CommentActions
 * lists the requests for posting comments, replying, and liking a joke or a comment. DetailView
 * extends the base view callback with the results the screen receives: the loaded joke, user
 * comment, first and further pages of comments, added or updated comments, an upload token, and
 * removal, update, delete or report results for list items.
 */
package com.cybetix.witty.home.ui.detail.contract

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.QiniuToken
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.userhome.UserComment

interface DetailContract {
    interface CommentActions<T> {
        /**
         * The images default to an empty list, so a text-only comment can leave them out; oftenId
         * defaults to 0 in both like calls.
         */
        fun comment(type: Int, jokeId: String, commentId: String, parentId: String, content: String, images: ArrayList<String> = arrayListOf())
        fun replyComment(type: Int, jokeId: String, commentId: String, replyCommentId: String, replyUserId: String, parentId: String, content: String, images: ArrayList<String> = arrayListOf())
        fun thumbsUp2Joke(type: Int, jokeId: String, jokeType: String, commentId: String, oftenId: Int = 0)
        fun thumbsUp2Comment(type: Int, jokeId: String, commentId: String, oftenId: Int = 0)
    }

    interface DetailView : BaseContract.ViewCallback {
        fun onJokeLoaded(joke: Joke)
        fun onUserCommentLoaded(userComment: UserComment)
        fun onCommentsLoaded(comments: List<Joke.Comment>)
        fun onMoreCommentsLoaded(comments: List<Joke.Comment>)
        fun onCommentAdded(comment: Joke.Comment)
        fun onCommentUpdated(comment: Joke.Comment, position: Int)
        fun onTokenLoaded(token: QiniuToken)
        fun onItemRemoved(item: Base)
        fun onItemRemovedAt(item: Base, position: Int)
        fun onItemUpdated(item: Base, position: Int)
        fun onItemDeleted(item: Base, viewType: Int)
        fun onItemReported(item: Base, viewType: Int, types: Int, reason: String)
    }
}
