/*
 * Wraps a single token string, which stays empty until it is set.
 */
package com.cybetix.witty.base.entity

class QiniuToken: Base(){
    var token: String=""
}
