/*
 * Routes all logging through one flag kept in the companion: every level method, the aliases that
 * funnel into log at debug level, and the nested Logger read it on each call, so setDebug switches
 * output for every caller at once.
 */
package com.cybetix.witty.base.utils

import android.util.Log

/**
 * 日志工具: writes to android.util.Log only while debug is on (BaseApplication sets it).
 */
class LogUtils2 {

    /**
     * Named logger for the callers that log through LogUtils2.logger.
     */
    class Logger(private val tag: String) {
        fun info(msg: String?) {
            if (debug) Log.i(tag, msg ?: "null")
        }

        fun warn(msg: String?) {
            if (debug) Log.w(tag, msg ?: "null")
        }
    }

    companion object {
        private const val TAG = "witty"

        /**
         * False until setDebug is called, so with no call nothing reaches Logcat.
         */
        private var debug = false

        @JvmField
        val INSTANCE = this

        @JvmStatic
        val logger = Logger(TAG)

        @JvmStatic
        fun setDebug(isDebug: Boolean) {
            debug = isDebug
        }

        @JvmStatic
        fun isDebug(): Boolean = debug

        @JvmStatic
        fun log(msg: Any?) {
            // A null message or object is written as the text "null" and never passed on as null.
            if (debug) Log.d(TAG, msg?.toString() ?: "null")
        }

        @JvmStatic
        fun debug(msg: String?) = log(msg)

        @JvmStatic
        fun d(msg: String?) = log(msg)

        @JvmStatic
        fun print(msg: String?) = log(msg)

        @JvmStatic
        fun logMessage(msg: String?) = log(msg)

        @JvmStatic
        fun logObject(obj: Any?) = log(obj?.toString())

        @JvmStatic
        fun info(msg: String?) {
            if (debug) Log.i(TAG, msg ?: "null")
        }

        @JvmStatic
        fun logError(msg: String?) {
            if (debug) Log.e(TAG, msg ?: "null")
        }

        @JvmStatic
        fun error(msg: String?) = logError(msg)

        @JvmStatic
        fun error(throwable: Throwable?) {
            // The throwable's message becomes the log text, and the throwable itself goes to
            // Log.e, which appends its stack trace; a null throwable logs just "null".
            if (debug) Log.e(TAG, throwable?.message ?: "null", throwable)
        }

        @JvmStatic
        fun error(msg: String?, throwable: Throwable?) {
            if (debug) Log.e(TAG, msg ?: "null", throwable)
        }

        @JvmStatic
        fun e(msg: String?) = logError(msg)
    }
}
