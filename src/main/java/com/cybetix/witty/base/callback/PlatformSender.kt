/*
 * Callback that receives the name of a chosen share platform.
 */
package com.cybetix.witty.base.callback

interface PlatformSender {
    fun sendPlatform(platform:String)
}
