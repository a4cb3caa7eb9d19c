/*
 * One text watcher reports each edit to the listener, always the change first, then cleared or
 * complete; the length filter beside it keeps input at codeLength characters.
 */
package com.cybetix.witty.base.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet

/**
 * 短信验证码输入框: digits only, up to the code length; tells the listener of every change, of a
 * full code and of a cleared box.
 */
class VerificationCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnContentChangeListener {
        fun onInputCleared()

        fun onInputComplete(str: String)

        fun onInputChanged(str: String)
    }

    private var listener: OnContentChangeListener? = null

    private val codeLength = 4

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(codeLength))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString() ?: ""
                listener?.onInputChanged(content)
                // Typing "123" reports only changes; the fourth digit reports a change, then
                // completion with "1234"; deleting everything reports a change with "" and then
                // cleared.
                if (content.isEmpty()) {
                    listener?.onInputCleared()
                } else if (content.length == codeLength) {
                    listener?.onInputComplete(content)
                }
            }
        })
    }

    fun setOnContentChangeListener(l: OnContentChangeListener?) {
        listener = l
    }

    fun clearContent() {
        // Goes through the same watcher, so the listener hears a change followed by the cleared
        // callback.
        setText("")
    }
}
