package com.cybetix.witty.base.constant

/**
 * App 当前状态
 */
class AppState {

    companion object {
        /**
         * Process-wide flags; both start false whenever the class is loaded.
         */
        var privacyAccepted = false

        var debugEnabled = false

        /**
         * App in the foreground (set by AppLifecycleManager) and main screen shown (set by the
         * main screen and its my tab).
         */
        private var appRun = false

        private var mainActivityShowing = false

        @JvmStatic
        fun setAppRun(run: Boolean) {
            appRun = run
        }

        @JvmStatic
        fun isAppForeground(): Boolean = appRun

        @JvmStatic
        fun setForeground(showing: Boolean) {
            mainActivityShowing = showing
        }

        @JvmStatic
        fun isMainActivityShowing(): Boolean = mainActivityShowing
    }
}
