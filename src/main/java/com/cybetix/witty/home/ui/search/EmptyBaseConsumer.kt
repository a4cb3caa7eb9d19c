package com.cybetix.witty.home.ui.search

import com.cybetix.witty.base.entity.Base
import io.reactivex.functions.Consumer

/** Discards the response of the browse report. */
object EmptyBaseConsumer : Consumer<Base> {
    /**
     * Stateless, so one shared instance serves every subscription.
     */
    override fun accept(t:Base) = ignore(t)

    private fun ignore(consumer: Base) {}
}
