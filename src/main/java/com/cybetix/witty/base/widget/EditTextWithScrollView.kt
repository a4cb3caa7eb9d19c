/*
 * Claims the touch stream from its parents while its own text can scroll, so vertical drags move
 * the text, not the enclosing scroll container.
 */
package com.cybetix.witty.base.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 可滚动输入框: inside a ScrollView it keeps the touch while its own text can scroll.
 */
class EditTextWithScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            parent?.requestDisallowInterceptTouchEvent(true)
            // Releasing on up or cancel lets the parent intercept again; text that fits entirely
            // never claims the touch.
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(event)
    }
}
