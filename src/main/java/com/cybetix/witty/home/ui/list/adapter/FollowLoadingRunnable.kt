/*
 * Runnable that puts one FollowButton into its loading state when run.
 */
package com.cybetix.witty.home.ui.list.adapter

import com.cybetix.witty.base.widget.button.FollowButton

class FollowLoadingRunnable(private val button: FollowButton) : Runnable {
    override fun run() {
        button.setLoading(true)
    }
}
