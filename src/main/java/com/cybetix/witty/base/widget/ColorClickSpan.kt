/*
 * A span that restyles its text and forwards clicks; with a null listener clicks do nothing.
 */
package com.cybetix.witty.base.widget

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 可点击文字: coloured, not underlined, and hands the click to the listener.
 */
class ColorClickSpan(
    private val context: Context,
    private val listener: View.OnClickListener?,
    private val color: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        listener?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Replaces the default link colour and underline that ClickableSpan would otherwise apply.
        ds.color = color
        ds.isUnderlineText = false
    }
}
