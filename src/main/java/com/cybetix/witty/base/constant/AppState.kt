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
    }
}
