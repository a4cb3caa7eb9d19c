/*
 * Listener for the block, report and unblock choices that MoreDialog dispatches.
 */
package com.cybetix.witty.base.widget.dialog.more

interface MoreCallBack {

    fun onBlock()

    fun onReport()

    fun onUnblock()
}
