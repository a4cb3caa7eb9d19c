/*
 * Holds temporary access credentials and their expiration, all defaulting to empty strings.
 */
package com.cybetix.witty.base.entity

class AliyunToken : Base() {
    var securityToken: String = ""
    var accessKeyId: String = ""
    var accessKeySecret: String = ""
    var expiration: String = ""
}
