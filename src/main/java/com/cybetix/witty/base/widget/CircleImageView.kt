/*
 * Clips normal image drawing to a circle centred in the view, rebuilt on each draw so size changes
 * are followed.
 */
package com.cybetix.witty.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * 圆形头像: an image view clipped to the circle inside its bounds.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        // A 100 by 60 view gets radius 30 and centre (50, 30), cutting off the sides of a wide
        // image.
        val radius = Math.min(width, height) / 2f
        clipPath.reset()
        clipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
