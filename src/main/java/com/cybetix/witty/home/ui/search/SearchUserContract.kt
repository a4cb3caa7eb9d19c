/*
 * Declares the callbacks a search screen's view gives its presenter: state and loading changes,
 * item actions, thumb and follow updates, and delivery of found users or jokes. A separate generic
 * interface declares one thumbs-up request on a joke.
 */
package com.cybetix.witty.home.ui.search

import com.cybetix.witty.base.core.BaseContract
import com.cybetix.witty.base.entity.Base
import com.cybetix.witty.base.entity.User
import com.cybetix.witty.home.ui.list.entity.Joke
import com.cybetix.witty.home.ui.user.Follow

interface SearchUserContract {
    interface SearchUserView : BaseContract.ViewCallback{
        fun onStateChanged(status: Int, isLoading: Boolean)

        fun onBaseAction(base: Base, position: Int)

        fun onThumbStatusChanged(base: Base, position: Int, status: Int, thumbStatus: String)

        fun onFollowChanged(follow: Follow, position: Int, isFollow: Boolean)

        /**
         * 显示搜索到的用户列表
         */
        fun showUsers(userList: List<User>)

        fun showJokes(jokeList: List<Joke>)
    }

    interface ThumbsUpView<in T>{
        /**
         * Callers that leave out status pass 0.
         */
        fun thumbsUp2Joke(nId: Int, sContentType:String, mGoodType:String, userId:String, status: Int = 0)
    }

}
