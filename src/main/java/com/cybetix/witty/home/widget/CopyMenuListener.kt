/*
 * Callbacks for the three actions of a popup menu: delete, report and copy.
 */
package com.cybetix.witty.home.widget

interface CopyMenuListener {
    fun onDelete()
    fun onReport()
    fun onCopy()
}
