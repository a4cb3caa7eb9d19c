/*
 * A single lazily created instance, built through a private holder object, opens WebViewActivity
 * with a URL and a title passed as Intent extras.
 */
package com.cybetix.witty.login.web

import android.content.Context
import android.content.Intent

import com.cybetix.witty.base.webview.WebViewActivity

class LoginWebNavigator private constructor() {

    private object LoginWebNavigatorHolder {
        val INSTANCE = LoginWebNavigator()
    }

    companion object {
        val instance: LoginWebNavigator = LoginWebNavigatorHolder.INSTANCE
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is always added, so a non-Activity Context can start the activity.
     */
    fun openWebView(context: Context, intentUrl: String, intentTitle: String) {
        context.startActivity(
                Intent(context, WebViewActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("intent_url", intentUrl)
                        .putExtra("intent_title", intentTitle)
        )
    }

}
