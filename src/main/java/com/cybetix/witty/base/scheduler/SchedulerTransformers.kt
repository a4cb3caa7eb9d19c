package com.cybetix.witty.base.scheduler

import com.cybetix.witty.base.core.RetryWithDelay

import io.reactivex.functions.Function as h
import io.reactivex.Observable as p
import io.reactivex.ObservableSource as q
import io.reactivex.ObservableTransformer as r

/**
 * Unchecked casts let one type-erased instance serve every element type.
 */
@Suppress("UNCHECKED_CAST")
object SchedulerTransformers {
    /**
     * Callers that reach the transformers through an instance get this object.
     */
    @JvmField
    val instance: SchedulerTransformers = this

    fun <T> applyIoMain(): r<T, T> {
        // Only the generic parameter changes; the same instance is always returned.
        return IoMainTransformer.INSTANCE as r<T, T>
    }

    fun <T> applyIoMainRetry(): r<T, T> {
        return IoMainRetryTransformer.INSTANCE as r<T, T>
    }

    fun <T> ioToMain(): r<T, T> = applyIoMain()

    fun main(): io.reactivex.Scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()

    /**
     * The io to main transformers under the names their callers use.
     */
    object SchedulerProvider {
        fun <T> applySchedulers(): r<T, T> = applyIoMain()

        fun <T> getInstance(): r<T, T> = applyIoMain()

        fun <T> io(): r<T, T> = applyIoMain()

        fun <T> ioMain(): r<T, T> = applyIoMain()
    }

    object Observables {
        fun <T> ioMain(): r<T, T> = applyIoMain()
    }

    object Default {
        fun <T> applyIoMainRetry(): r<T, T> = SchedulerTransformers.applyIoMainRetry()
    }

    private class IoMainTransformer<Upstream : Any, Downstream : Any> : r<Upstream, Downstream> {

        override fun apply(upstream: p<Upstream>): q<Downstream> {
            return transformUpstream(upstream) as q<Downstream>
        }

        fun transformUpstream(upstream: p<Upstream>): p<Upstream> {
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        }

        companion object {
            /**
             * Holds no state, so one instance is shared by every caller.
             */
            val INSTANCE =
                IoMainTransformer<Any, Any>()
        }
    }

    /**
     * 自动重试机制
     */
    private class IoMainRetryTransformer<Upstream : Any, Downstream : Any> : r<Upstream, Downstream> {

        override fun apply(upstream: p<Upstream>): q<Downstream> {
            return transformUpstream(upstream) as q<Downstream>
        }

        fun transformUpstream(upstream: p<Upstream>): p<Upstream> {
            // Same chain as IoMainTransformer, with RetryWithDelay(2, 3000) inserted before the
            // final call.
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .retryWhen(RetryWithDelay(2, 3000) as h<p<Throwable>, p<*>>)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        }

        companion object {
            val INSTANCE =
                IoMainRetryTransformer<Any, Any>()
        }
    }

}
