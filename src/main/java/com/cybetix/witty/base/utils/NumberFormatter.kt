package com.cybetix.witty.base.utils

/**
 * The count formatting lives in NumberFormatter2; this name points there.
 */
typealias NumberFormatter = NumberFormatter2
