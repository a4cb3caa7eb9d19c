/*
 * Stateless Consumer that accepts a Base response and discards it, for calls whose success needs
 * no handling.
 */
package com.cybetix.witty.login.ui

import com.cybetix.witty.base.entity.Base

import io.reactivex.functions.Consumer

object IgnoreBaseConsumer : Consumer<Base> {

    fun consume(base: Base) {
        //ignore
    }

    @Throws(Exception::class)
    override fun accept(t: Base) {
        consume(t)
    }
}
