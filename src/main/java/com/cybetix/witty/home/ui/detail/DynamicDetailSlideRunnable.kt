/*
 * Runnable that shows the copy popup at the layout, shifted up by the layout's height, which is
 * read when the runnable runs rather than when it is built.
 */
package com.cybetix.witty.home.ui.detail

import android.widget.RelativeLayout
import com.cybetix.witty.home.widget.CopyPopup

class DynamicDetailSlideRunnable(private val popup: CopyPopup, private val layout: RelativeLayout) : Runnable {
    override fun run() = popup.showAtAnchor(layout, 0, -layout.height)
}
