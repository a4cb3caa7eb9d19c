package com.cybetix.witty.base.callback

/**
 * The image share helper is ShareHelper; this name points there.
 */
typealias PlatformHelper3 = ShareHelper
