/*
 * Declares a one-method listener that receives a button tap through onTap.
 */
package com.cybetix.witty.base.widget.button

interface ButtonCallBack {
    fun onTap()
}
