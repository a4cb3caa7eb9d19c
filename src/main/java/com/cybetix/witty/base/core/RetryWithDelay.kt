/*
 * Fits retryWhen's handler: each upstream error becomes either a timer that resubscribes after
 * delayMillis or, once the count passes maxRetries, that error itself.
 */
package com.cybetix.witty.base.core

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * 请求失败后延时重试: up to maxRetries more attempts, delayMillis apart, then the last error is
 * passed on.
 */
class RetryWithDelay(private val maxRetries: Int, private val delayMillis: Long) :
    Function<Observable<out Throwable>, ObservableSource<*>> {

    private var retryCount = 0

    override fun apply(attempts: Observable<out Throwable>): ObservableSource<*> {
        return attempts.flatMap { throwable ->
            if (++retryCount <= maxRetries) {
                Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Any>(throwable)
            }
        }
    }
}
