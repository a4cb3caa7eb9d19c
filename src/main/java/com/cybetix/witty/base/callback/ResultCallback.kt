/*
 * Argument-free hooks a caller implements for start, success, error, progress and completion.
 */
package com.cybetix.witty.base.callback

interface ResultCallback {
	fun onStart()
	fun onSuccess()
    fun onError()
	fun onProgress()
    fun onComplete()
}
