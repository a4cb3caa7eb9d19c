/*
 * Describes a user profile, and its companion exposes the logged-in user kept in AppPrefs. Every
 * read of currentUser goes straight to AppPrefs.getInstance().user, so each alias getter returns
 * whatever AppPrefs holds at that moment. Each setter alias passes its argument to setCurrentUser.
 * Login state depends only on whether the stored user's userId is non-empty, and the clear helpers
 * hand the work to AppPrefs.clearUser.
 */
package com.cybetix.witty.base.entity

import android.text.TextUtils
import com.cybetix.witty.base.manager.AppPrefs

data class User(
    var phone: String? = null,
    var session: String? = null,
    var sex: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var userId: String = "",
    var token: String? = null,
    var signature: String? = null,
    var followStatus: Int? = null,
    var pageType: Boolean = true,
    var reportTagUserHome: Boolean = true,
    var operateType: String = "",
    var tagName: String = "",
    var mark: Int = 0,
    var blackStatus: Int = 0,
    var roleType: Int = 0,
    var godCommentNum: Int = 0,
    var carPendantImageUrl:String = "",
) : Base() {
    /**
     * This is declared in the class body rather than the constructor, so it is left out of the
     * data class equals, hashCode, copy, toString and componentN functions.
     */
    var loginType: Int? = 300

    companion object{
        /**
         * The JvmName annotations give these accessors separate JVM names, so they do not clash
         * with the companion functions of the same signature, such as getCurrentUser and
         * setCurrentUser.
         */
        @get:JvmName("currentUserValue")
        @set:JvmName("currentUserValue")
        var currentUser: User
            get() = AppPrefs.getInstance().user
            set(value) = setCurrentUser(value)
        fun setCurrentUser(user: User) {
            AppPrefs.getInstance().user=user
        }
        /**
         * TextUtils.isEmpty counts only a zero-length userId as logged out, because userId is
         * declared non-null.
         */
        fun isLoggedIn(): Boolean {
            return !TextUtils.isEmpty(currentUser.userId)
        }
        fun clearCurrentUser() {
            AppPrefs.getInstance().clearUser()
        }

        // The logged-in user under the names the callers read it by.
        fun getCurrentUser(): User = currentUser

        fun currentUser(): User = currentUser

        @get:JvmName("currentValue")
        val current: User
            get() = currentUser

        fun current(): User = currentUser

        fun getCurrent(): User = currentUser

        @get:JvmName("instanceValue")
        val instance: User
            get() = currentUser

        fun getInstance(): User = currentUser

        @get:JvmName("userValue")
        @set:JvmName("userValue")
        var user: User
            get() = currentUser
            set(value) = setCurrentUser(value)

        fun getUser(): User = currentUser

        fun getLoginUser(): User = currentUser

        @get:JvmName("isLoginValue")
        val isLogin: Boolean
            get() = isLoggedIn()

        fun isLogin(): Boolean = isLoggedIn()

        // Saving the user under the names the callers write it by.
        fun setUser(user: User) = setCurrentUser(user)

        fun save(user: User) = setCurrentUser(user)

        fun saveUser(user: User) = setCurrentUser(user)

        fun saveInstance(user: User) = setCurrentUser(user)

        fun clearLoginInfo() = clearCurrentUser()
    }
}
