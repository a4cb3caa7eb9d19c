/*
 * One site's base address for each API area, kept in DomainConfig's site lists and JSON cache;
 * every field defaults to empty.
 */
package com.cybetix.witty.base.constant

import com.cybetix.witty.base.entity.Base

class AppSite : Base() {
    var image: String = ""
    var content: String = ""
    var login: String = ""
    var picture: String = ""
    var sts: String = ""
    var text: String = ""
    var user: String = ""
    var video: String = ""
}
