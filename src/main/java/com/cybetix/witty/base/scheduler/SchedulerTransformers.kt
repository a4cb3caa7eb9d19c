package com.cybetix.witty.base.scheduler

import com.cybetix.witty.base.core.RetryWithDelay

import io.reactivex.d.h
import io.reactivex.p
import io.reactivex.q
import io.reactivex.r

/**
 * Unchecked casts let one type-erased instance serve every element type.
 */
@Suppress("UNCHECKED_CAST")
object SchedulerTransformers {
    fun <T> applyIoMain(): r<T, T> {
        // Only the generic parameter changes; the same instance is always returned.
        return IoMainTransformer.INSTANCE as r<T, T>
    }

    fun <T> applyIoMainRetry(): r<T, T> {
        return IoMainRetryTransformer.INSTANCE as r<T, T>
    }

    private class IoMainTransformer<Upstream : Any, Downstream : Any> : r<Upstream, Downstream> {

        override fun a(upstream: p<Upstream>): q<Downstream> {
            return transformUpstream(upstream) as q<Downstream>
        }

        fun transformUpstream(upstream: p<Upstream>): p<Upstream> {
            return upstream.b(io.reactivex.g.a_2.b()).a(io.reactivex.a.b.a_2.a())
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

        override fun a(upstream: p<Upstream>): q<Downstream> {
            return transformUpstream(upstream) as q<Downstream>
        }

        fun transformUpstream(upstream: p<Upstream>): p<Upstream> {
            // Same chain as IoMainTransformer, with RetryWithDelay(2, 3000) inserted before the
            // final call.
            return upstream.b(io.reactivex.g.a_2.b())
                .c(RetryWithDelay(2, 3000) as h<p<Throwable>, p<*>>)
                .a(io.reactivex.a.b.a_2.a())
        }

        companion object {
            val INSTANCE =
                IoMainRetryTransformer<Any, Any>()
        }
    }

}
