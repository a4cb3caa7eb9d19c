/*
 * Builds an empty-page placeholder View from R.layout.view_empty_page, with caller-supplied text,
 * image and vertical padding, through a lazily created singleton.
 */
package com.cybetix.witty.base.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybetix.witty.base.R

class FunctionUtils private constructor() {

  companion object {
    val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FunctionUtils() }

    @get:JvmName("lazyInstanceValue")
    val lazyInstance: FunctionUtils
      get() = instance

    /**
     * Both accessors return the same lazy instance as instance.
     */
    fun getLazyInstance(): FunctionUtils = instance

    fun get(): FunctionUtils = instance
  }

  fun createEmptyView(context: Context?, content: String, imageResId: Int, paddingTop: Int?, paddingBottom: Int?): View {
    // A null parent means the view is returned unattached, and the caller adds it.
    val view = View.inflate(context, R.layout.view_empty_page, null)
    val emptyPageImage = view.findViewById<ImageView>(R.id.empty_page_image)
    val emptyPageTextView = view.findViewById<TextView>(R.id.empty_page_text)
    // Left and right padding are set to zero; a null top or bottom value throws a
    // NullPointerException at the !!.
    view.setPadding(0, paddingTop!!, 0, paddingBottom!!)
    emptyPageTextView.text = content
    emptyPageImage.setImageResource(imageResId)
    return view
  }

}
