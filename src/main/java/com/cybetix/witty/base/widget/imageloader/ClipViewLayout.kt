/*
 * Lets the user place a picture under a circular frame and cut out the square around that circle.
 * The picture sits in a matrix-scaled ImageView, and ClipFrameView draws the dimmed overlay on top
 * of it. One Matrix is the shared state: fitImage rebuilds it, while the scale detector and
 * one-finger drags add to it, and every change is pushed back to the ImageView. Frame geometry
 * comes only from frameRect, so the overlay, the initial fit and clip() always agree on the
 * square.
 */
package com.cybetix.witty.base.widget.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * 头像裁剪: the image can be dragged and pinched under a round frame; clip() returns the square
 * around the frame as a bitmap.
 */
class ClipViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context)
    private val frameView = ClipFrameView(context)
    /**
     * Accumulates every fit, pinch and drag. imageMatrix is reassigned after each change so the
     * ImageView picks it up.
     */
    private val matrix = Matrix()
    /**
     * Last finger position; each move translates the picture by the difference from it.
     */
    private val lastPoint = PointF()
    private var bitmap: Bitmap? = null
    /**
     * 30 dp on each side, in pixels. At density 3 it is 90 px, which leaves a 900 px frame on a
     * 1080 px wide view.
     */
    private val horizontalPadding = (30 * resources.displayMetrics.density)

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scales about the pinch centre, so the point between the fingers stays in place.
            matrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageView.imageMatrix = matrix
            return true
        }
    })

    init {
        imageView.scaleType = ImageView.ScaleType.MATRIX
        // The image is added before the frame view, so the frame draws over the picture.
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(frameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Loads the picture (scaled down to about the screen size) and fits it across the frame.
     */
    fun setImageSrc(uri: Uri?) {
        if (uri == null) return
        val source = try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        } ?: return
        bitmap = source
        imageView.setImageBitmap(source)
        // Posted so it runs after layout, when width and height are known. Called directly, they
        // could still be 0.
        post { fitImage() }
    }

    private fun fitImage() {
        val source = bitmap ?: return
        val frame = frameRect()
        // The larger ratio makes the picture cover the frame in both directions. A 900 px frame
        // and a 600 × 1200 bitmap give max(1.5, 0.75) = 1.5, which scales it to 900 × 1800.
        val scale = Math.max(frame.width() / source.width, frame.height() / source.height)
        matrix.reset()
        matrix.postScale(scale, scale)
        // Centres the scaled picture in the view, which is also the frame's centre. A 1080 × 1920
        // view with the 900 × 1800 picture gives offsets of 90 and 60.
        matrix.postTranslate(
            (width - source.width * scale) / 2f,
            (height - source.height * scale) / 2f
        )
        imageView.imageMatrix = matrix
    }

    private fun frameRect(): RectF {
        // A square frame centred vertically. A 1080 × 1920 view with 90 px padding gives the
        // square from (90, 510) to (990, 1410).
        val size = width - 2 * horizontalPadding
        val top = (height - size) / 2f
        return RectF(horizontalPadding, top, horizontalPadding + size, top + size)
    }

    /**
     * Every touch is taken here, so the children never receive one and all gestures go through
     * onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, so isInProgress is current when the move is handled
        // below.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastPoint.set(event.x, event.y)
            // Drags apply only with one finger and no pinch running, so a pinch does not also pan
            // the picture.
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                matrix.postTranslate(event.x - lastPoint.x, event.y - lastPoint.y)
                imageView.imageMatrix = matrix
                lastPoint.set(event.x, event.y)
            }
            // When a finger lifts, the start point moves to this event's position, so the next
            // drag delta is measured from there.
            MotionEvent.ACTION_POINTER_UP -> lastPoint.set(event.x, event.y)
        }
        return true
    }

    /**
     * The part of the picture inside the frame, or null before a picture is set.
     */
    fun clip(): Bitmap? {
        if (bitmap == null || width == 0 || height == 0) return null
        // Only the ImageView is drawn into this full-size bitmap, so the dimmed overlay and the
        // border are not part of the result.
        val whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        imageView.draw(Canvas(whole))
        val frame = frameRect()
        // Crops the frame square, for example 900 × 900 from (90, 510) on a 1080 × 1920 view.
        // Parts of the frame the picture does not cover come out transparent.
        return Bitmap.createBitmap(
            whole, frame.left.toInt(), frame.top.toInt(),
            frame.width().toInt(), frame.height().toInt()
        )
    }

    /**
     * Dims everything but the round frame.
     */
    private inner class ClipFrameView(context: Context) : View(context) {
        /**
         * Semi-transparent black for the area outside the circle.
         */
        private val dimPaint = Paint().apply { color = Color.parseColor("#99000000") }
        private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2f
        }
        private val path = Path()

        override fun onDraw(canvas: Canvas) {
            val frame = frameRect()
            path.reset()
            // With even-odd filling, the circle inside the rectangle falls outside the filled
            // area, so the dim paint leaves a clear round hole.
            path.fillType = Path.FillType.EVEN_ODD
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            // The circle fits the frame square exactly, with a radius of half the frame width.
            path.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW)
            canvas.drawPath(path, dimPaint)
            canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, borderPaint)
        }
    }
}
