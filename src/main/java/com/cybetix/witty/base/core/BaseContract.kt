/*
 * Declares the two callbacks every presenter's view gets: request failure and normal completion.
 */
package com.cybetix.witty.base.core

/**
 * 所有界面回调的公共部分
 */
interface BaseContract {

    interface ViewCallback {
        /**
         * A request failed: transport error, HTTP error or an unreadable body.
         */
        fun showNetworkError()

        /**
         * A request finished normally.
         */
        fun onRefresh()
    }
}
