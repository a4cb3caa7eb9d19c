/*
 * Callback receiving the chosen message category's view id and its display label.
 */
package com.cybetix.witty.home.widget.message

interface MessageClickListener {
    fun onMessageClick(messageType: Int, message: String?)
}
