/*
 * Mutable share payload in which every field defaults to an empty string, so a no-argument
 * instance is valid.
 */
package com.cybetix.witty.home.ui.list.entity

import com.cybetix.witty.base.entity.Base

data class Share(
        var image: String = "",
        var shareUrl: String = "",
        var content: String = "",
        var desc: String = ""
) : Base()
