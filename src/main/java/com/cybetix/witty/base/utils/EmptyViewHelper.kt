package com.cybetix.witty.base.utils

/**
 * The empty page view is made by FunctionUtils; this name points there.
 */
typealias EmptyViewHelper = FunctionUtils
