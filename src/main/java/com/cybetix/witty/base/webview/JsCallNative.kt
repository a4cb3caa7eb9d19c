/*
 * Message parsed from page JSON; type selects the action, and the other fields qualify it.
 */
package com.cybetix.witty.base.webview

import com.cybetix.witty.base.entity.Base

data class JsCallNative(
    var type: Int = 0,
    var back: Boolean = false,
    var lottery: Boolean = false,
    var url: String? = null
) : Base()
