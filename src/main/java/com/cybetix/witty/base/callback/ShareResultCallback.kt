package com.cybetix.witty.base.callback

/**
 * Receives the outcome of a share built by ShareBuilder.
 */
interface ShareResultCallback {

    fun onSuccess()

    fun onError(errorMsg: String)
}
