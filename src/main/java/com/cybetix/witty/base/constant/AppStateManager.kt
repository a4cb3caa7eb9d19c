package com.cybetix.witty.base.constant

/**
 * The process flags live in AppState; this name points there.
 */
typealias AppStateManager = AppState
