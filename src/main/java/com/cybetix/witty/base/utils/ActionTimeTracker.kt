/*
 * Process-wide singleton; init must run before any reader of context, such as AppRetrofit, which
 * fails while it is still null.
 */
package com.cybetix.witty.base.utils

import android.app.Application
import android.content.Context

/**
 * 进程级上下文: holds the application context (set in every process by BaseApplication) and the
 * time of the last toast.
 */
class ActionTimeTracker private constructor() {

    companion object {
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: ActionTimeTracker by lazy { ActionTimeTracker() }

        @JvmStatic
        fun getInstance(): ActionTimeTracker = instance
    }

    @get:JvmName("contextValue")
    var context: Context? = null
        /**
         * Only init can set it, and init stores the application context, never an activity.
         */
        private set

    var lastTime: Long = 0L

    fun init(application: Application) {
        context = application.applicationContext
    }

    fun getContext(): Context? = context
}
