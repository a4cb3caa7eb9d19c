/*
 * Supplies RxJava transformers that subscribe an Observable on the io scheduler and deliver its
 * items on the Android main thread, with one variant that also retries a failed upstream through
 * RetryWithDelay(2, 3000). Each transformer is a single shared instance typed Any and cast to the
 * caller's element type, which works because it only adds scheduling and retry operators and never
 * touches the items. The nested objects only forward to applyIoMain or applyIoMainRetry under
 * other names.
 */
package com.cybetix.witty.base.scheduler

import com.cybetix.witty.base.core.RetryWithDelay

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Needed for the casts of the shared Any-typed instances to each caller's T.
 */
@Suppress("UNCHECKED_CAST")
object SchedulerTransformers {
    /**
     * Callers that reach the transformers through an instance get this object.
     */
    @JvmField
    val instance: SchedulerTransformers = this

    fun <T> applyIoMain(): ObservableTransformer<T, T> {
        return IoMainTransformer.INSTANCE as ObservableTransformer<T, T>
    }

    /**
     * Same as applyIoMain, but with a retryWhen step between the subscribe and observe steps.
     */
    fun <T> applyIoMainRetry(): ObservableTransformer<T, T> {
        return IoMainRetryTransformer.INSTANCE as ObservableTransformer<T, T>
    }

    fun <T> ioToMain(): ObservableTransformer<T, T> = applyIoMain()

    fun main(): io.reactivex.Scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()

    /**
     * The io to main transformers under the names their callers use.
     */
    object SchedulerProvider {
        fun <T> applySchedulers(): ObservableTransformer<T, T> = applyIoMain()

        fun <T> getInstance(): ObservableTransformer<T, T> = applyIoMain()

        fun <T> io(): ObservableTransformer<T, T> = applyIoMain()

        fun <T> ioMain(): ObservableTransformer<T, T> = applyIoMain()
    }

    object Observables {
        fun <T> ioMain(): ObservableTransformer<T, T> = applyIoMain()
    }

    object Default {
        fun <T> applyIoMainRetry(): ObservableTransformer<T, T> = SchedulerTransformers.applyIoMainRetry()
    }

    private class IoMainTransformer<Upstream : Any, Downstream : Any> : ObservableTransformer<Upstream, Downstream> {

        override fun apply(upstream: Observable<Upstream>): ObservableSource<Downstream> {
            // Upstream and Downstream are the same type at runtime, so this cast only retypes the
            // stream.
            return transformUpstream(upstream) as ObservableSource<Downstream>
        }

        fun transformUpstream(upstream: Observable<Upstream>): Observable<Upstream> {
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        }

        companion object {
            /**
             * One instance serves all callers because the transformer holds no state.
             */
            val INSTANCE =
                IoMainTransformer<Any, Any>()
        }
    }

    /**
     * 自动重试机制
     */
    private class IoMainRetryTransformer<Upstream : Any, Downstream : Any> : ObservableTransformer<Upstream, Downstream> {

        override fun apply(upstream: Observable<Upstream>): ObservableSource<Downstream> {
            return transformUpstream(upstream) as ObservableSource<Downstream>
        }

        fun transformUpstream(upstream: Observable<Upstream>): Observable<Upstream> {
            // retryWhen sits before observeOn, so each resubscription starts again on the io
            // scheduler rather than on the main thread.
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .retryWhen(RetryWithDelay(2, 3000))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        }

        companion object {
            val INSTANCE =
                IoMainRetryTransformer<Any, Any>()
        }
    }

}
