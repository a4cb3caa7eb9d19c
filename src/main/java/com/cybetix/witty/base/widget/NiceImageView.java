/*
 * Draws an image clipped to a circle or a rounded rectangle, with an optional outer border, an
 * inner ring for circles and a translucent mask colour over the image. onSizeChanged derives the
 * border rectangle, clip rectangle and circle radius; onDraw renders the image into an offscreen
 * layer, erases everything outside the shape with a PorterDuff mode, tints the shape, and then
 * strokes the borders outside the layer. The paint and path are shared by the shape pass and the
 * border pass, so each pass resets them first. Setters take dp values, turn them into pixels and
 * recompute the radii or redraw.
 */
package com.cybetix.witty.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.blankj.utilcode.util.ConvertUtils;
import com.cybetix.witty.base.R;

public class NiceImageView extends AppCompatImageView {

    /**
     * 支持圆形、圆角、边框和蒙板的图片控件
     */
    private Context context;
    /**
     * When false, the image is shrunk so the borders sit around it; when true, the image fills the
     * view and the clip area is the border rectangle.
     */
    private boolean isCoverSrc;
    private boolean isCircle;
    private int borderWidth;
    private int borderColor = 0xFFFFFFFF;
    private int innerBorderWidth;
    private int innerBorderColor = 0xFFFFFFFF;
    private int cornerRadius;
    private int cornerTopLeftRadius;
    private int cornerTopRightRadius;
    private int cornerBottomLeftRadius;
    private int cornerBottomRightRadius;
    /**
     * Zero means no mask is drawn.
     */
    private int maskColor;
    /**
     * Eight values in x,y pairs for the top-left, top-right, bottom-right and bottom-left corners,
     * the order Path.addRoundRect expects; the border is stroked with these.
     */
    private float[] cornerRadii;
    /**
     * The same corners, each shrunk by half the border width; the image is clipped with these.
     */
    private float[] innerCornerRadii;

    private Paint paint;
    private Path path;
    private RectF borderRect;
    private RectF clipRect;
    private int viewWidth;
    private int viewHeight;
    private float circleRadius;
    private Xfermode xfermode;
    /**
     * Allocated only on API 28 and above, where the area outside the shape is drawn as its own
     * path.
     */
    private Path maskPath;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NiceImageView, 0, 0);
        for (int i = 0; i < array.getIndexCount(); ++i) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.NiceImageView_is_cover_src) {
                isCoverSrc = array.getBoolean(attr, isCoverSrc);
            } else if (attr == R.styleable.NiceImageView_is_circle) {
                isCircle = array.getBoolean(attr, isCircle);
            } else if (attr == R.styleable.NiceImageView_border_width) {
                borderWidth = array.getDimensionPixelSize(attr, borderWidth);
            } else if (attr == R.styleable.NiceImageView_border_color) {
                borderColor = array.getColor(attr, borderColor);
            } else if (attr == R.styleable.NiceImageView_inner_border_width) {
                innerBorderWidth = array.getDimensionPixelSize(attr, innerBorderWidth);
            } else if (attr == R.styleable.NiceImageView_inner_border_color) {
                innerBorderColor = array.getColor(attr, innerBorderColor);
            } else if (attr == R.styleable.NiceImageView_corner_radius) {
                cornerRadius = array.getDimensionPixelSize(attr, cornerRadius);
            } else if (attr == R.styleable.NiceImageView_corner_top_left_radius) {
                cornerTopLeftRadius = array.getDimensionPixelSize(attr, cornerTopLeftRadius);
            } else if (attr == R.styleable.NiceImageView_corner_top_right_radius) {
                cornerTopRightRadius = array.getDimensionPixelSize(attr, cornerTopRightRadius);
            } else if (attr == R.styleable.NiceImageView_corner_bottom_left_radius) {
                cornerBottomLeftRadius = array.getDimensionPixelSize(attr, cornerBottomLeftRadius);
            } else if (attr == R.styleable.NiceImageView_corner_bottom_right_radius) {
                cornerBottomRightRadius = array.getDimensionPixelSize(attr, cornerBottomRightRadius);
            } else if (attr == R.styleable.NiceImageView_mask_color) {
                maskColor = array.getColor(attr, maskColor);
            }
        }

        array.recycle();
        cornerRadii = new float[8];
        innerCornerRadii = new float[8];
        borderRect = new RectF();
        clipRect = new RectF();
        paint = new Paint();
        path = new Path();
        // Up to API 27 the shape itself is drawn with DST_IN, keeping only the pixels under it;
        // later versions draw the region outside the shape with DST_OUT instead.
        if (Build.VERSION.SDK_INT <= 27) {
            this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            this.maskPath = new Path();
        }

        // Radii are derived from the attributes read above, and non-circle views have their inner
        // border width forced to 0.
        updateCornerRadii();
        resetInnerBorderWidth();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The border rectangle is updated first because in cover mode clipRect becomes that same
        // object.
        updateBorderRect();
        updateClipRect();
    }

    protected void onDraw(Canvas canvas) {
        // Drawing into an offscreen layer confines the erase mode below to the image pixels drawn
        // within this layer.
        canvas.saveLayer(clipRect, (Paint) null, 31);
        // The image is scaled about the centre so it fits inside both borders; with width 100,
        // border 4 and inner border 2, the x scale is (100 - 8 - 4) / 100 = 0.88.
        if (!isCoverSrc) canvas.scale(1.0F * (viewWidth - borderWidth * 2 - innerBorderWidth * 2) / viewWidth, 1.0F * (viewHeight - borderWidth * 2 - innerBorderWidth * 2) / viewHeight, viewWidth / 2.0F, viewHeight / 2.0F);
        try {
            // An exception thrown while drawing the image is swallowed, and the shape and borders
            // are still drawn.
            super.onDraw(canvas);
        } catch (Exception e) {
            // 忽略绘制异常
        }
        // Both are reset because the previous border pass left the paint in stroke style with a
        // colour and width.
        paint.reset();
        path.reset();
        if (isCircle) {
            path.addCircle(viewWidth / 2.0F, viewHeight / 2.0F, circleRadius, Path.Direction.CCW);
        } else {
            path.addRoundRect(clipRect, innerCornerRadii, Path.Direction.CCW);
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        if (Build.VERSION.SDK_INT <= 27) {
            canvas.drawPath(path, paint);
        } else {
            // The clip rectangle minus the shape is the area to erase.
            maskPath.reset();
            maskPath.addRect(clipRect, Path.Direction.CCW);
            maskPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(maskPath, paint);
        }

        paint.setXfermode((Xfermode) null);
        // The mask is a plain fill over the shape, drawn inside the layer on top of the image.
        if (maskColor != 0) {
            paint.setColor(maskColor);
            canvas.drawPath(path, paint);
        }

        // Restoring composites the layer and undoes the scale, so the borders drawn next are
        // neither scaled nor erased.
        canvas.restore();
        drawBorders(canvas);
    }

    private void drawBorders(Canvas canvas) {
        if (isCircle) {
            if (borderWidth > 0) {
                // The stroke is centred half a border width inside the edge so all of it stays
                // within the circle.
                drawCircleBorder(canvas, borderWidth, borderColor, circleRadius - borderWidth / 2.0F);
            }

            if (innerBorderWidth > 0) {
                // The inner ring sits just inside the outer one; with radius 50, border 4 and
                // inner 2, the outer stroke covers 46 to 50 and the inner ring, centred at 45,
                // covers 44 to 46.
                drawCircleBorder(canvas, innerBorderWidth, innerBorderColor, circleRadius - borderWidth - innerBorderWidth / 2.0F);
            }
        } else {
            if (borderWidth > 0) {
                // Rectangles only get the outer border, as their inner width is kept at 0.
                drawRoundBorder(canvas, borderWidth, borderColor, borderRect, cornerRadii);
            }
        }
    }

    private void drawCircleBorder(Canvas canvas, int bWidth, int bColor, float radius) {
        setupBorderPaint(bWidth, bColor);
        path.addCircle(viewWidth / 2.0F, viewHeight / 2.0F, radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void drawRoundBorder(Canvas canvas, int bWidth, int bColor, RectF rect, float[] radii) {
        setupBorderPaint(bWidth, bColor);
        path.addRoundRect(rect, radii, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void setupBorderPaint(int bWidth, int bColor) {
        // The path is cleared because onDraw left the shape in it.
        path.reset();
        paint.setStrokeWidth(bWidth);
        paint.setColor(bColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void updateBorderRect() {
        if (!isCircle) {
            // Inset by half the stroke so the whole border lies inside the view; a border of 4
            // puts the rectangle's left edge at 2.
            borderRect.set(borderWidth / 2.0F, borderWidth / 2.0F, viewWidth - borderWidth / 2.0F, viewHeight - borderWidth / 2.0F);
        }
    }

    private void updateClipRect() {
        if (isCircle) {
            // The circle's diameter is the shorter side, and the clip square is centred in the
            // view.
            circleRadius = (float) Math.min(viewWidth, viewHeight) / 2.0F;
            clipRect.set(viewWidth / 2.0F - circleRadius, viewHeight / 2.0F - circleRadius, viewWidth / 2.0F + circleRadius, viewHeight / 2.0F + circleRadius);
        } else {
            clipRect.set(0.0F, 0.0F, viewWidth, viewHeight);
            if (isCoverSrc) {
                // This makes clipRect the same object as borderRect, so later changes to
                // borderRect also move the clip area.
                clipRect = borderRect;
            }
        }
    }

    private void updateCornerRadii() {
        if (isCircle) {
            return;
        }

        int i;
        // A uniform radius above 0 overrides every per-corner radius.
        if (cornerRadius > 0) {
            for (i = 0; i < cornerRadii.length; ++i) {
                cornerRadii[i] = cornerRadius;
                // The clip corner is half a border width tighter than the border's corner; a
                // radius of 10 with a border of 4 gives 8.
                innerCornerRadii[i] = (float) cornerRadius - (float) borderWidth / 2.0F;
            }
        } else {
            cornerRadii[1] = cornerTopLeftRadius;
            cornerRadii[0] = cornerRadii[1];
            cornerRadii[3] = cornerTopRightRadius;
            cornerRadii[2] = cornerRadii[3];
            cornerRadii[5] = cornerBottomRightRadius;
            cornerRadii[4] = cornerRadii[5];
            cornerRadii[7] = cornerBottomLeftRadius;
            cornerRadii[6] = cornerRadii[7];
            innerCornerRadii[1] = (float) cornerTopLeftRadius - (float) borderWidth / 2.0F;
            innerCornerRadii[0] = innerCornerRadii[1];
            innerCornerRadii[3] = (float) cornerTopRightRadius - (float) borderWidth / 2.0F;
            innerCornerRadii[2] = innerCornerRadii[3];
            innerCornerRadii[5] = (float) cornerBottomRightRadius - (float) borderWidth / 2.0F;
            innerCornerRadii[4] = innerCornerRadii[5];
            innerCornerRadii[7] = (float) cornerBottomLeftRadius - (float) borderWidth / 2.0F;
            innerCornerRadii[6] = innerCornerRadii[7];
        }
    }

    private void refreshCorners(boolean isReset) {
        if (isReset) {
            // The uniform radius is cleared so that the per-corner value just set takes effect.
            cornerRadius = 0;
        }
        updateCornerRadii();
        updateBorderRect();
        invalidate();
    }

    private void resetInnerBorderWidth() {
        // The inner ring exists only for circles, so any other shape keeps its width at 0.
        if (!isCircle) {
            innerBorderWidth = 0;
        }
    }

    /**
     *  设置外边框宽度
     * @param borderWidth
     */
    public void setBorderWidth(float borderWidth) {
        // The border width changes the inner radii and the border rectangle, so both are
        // recomputed while the uniform radius is kept.
        this.borderWidth = ConvertUtils.dp2px(borderWidth);
        refreshCorners(false);
    }

    /**
     *  设置外边框颜色
     * @param borderColor
     */
    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /**
     *  设置内层边框宽度
     * @param innerBorderWidth
     */
    public void setInnerBorderWidth(float innerBorderWidth) {
        this.innerBorderWidth = ConvertUtils.dp2px(innerBorderWidth);
        // For non-circles the value just set is zeroed again.
        resetInnerBorderWidth();
        invalidate();
    }

    /**
     *  设置内层边框颜色
     * @param innerBorderColor
     */
    public void setInnerBorderColor(@ColorInt int innerBorderColor) {
        this.innerBorderColor = innerBorderColor;
        invalidate();
    }

    /**
     *  设置圆角半径
     * @param cornerRadius
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = ConvertUtils.dp2px(cornerRadius);
        refreshCorners(false);
    }

    /**
     *  设置左上角圆角半径
     * @param cornerTopLeftRadius
     */
    public void setCornerTopLeftRadius(float cornerTopLeftRadius) {
        this.cornerTopLeftRadius = ConvertUtils.dp2px(cornerTopLeftRadius);
        refreshCorners(true);
    }

    /**
     *  设置右上角圆角半径
     * @param cornerTopRightRadius
     */
    public void setCornerTopRightRadius(float cornerTopRightRadius) {
        this.cornerTopRightRadius = ConvertUtils.dp2px(cornerTopRightRadius);
        refreshCorners(true);
    }

    /**
     *  设置左下角圆角半径
     * @param cornerBottomLeftRadius
     */
    public void setCornerBottomLeftRadius(float cornerBottomLeftRadius) {
        this.cornerBottomLeftRadius = ConvertUtils.dp2px(cornerBottomLeftRadius);
        refreshCorners(true);
    }

    /**
     *  设置右下角圆角半径
     * @param cornerBottomRightRadius
     */
    public void setCornerBottomRightRadius(float cornerBottomRightRadius) {
        this.cornerBottomRightRadius = ConvertUtils.dp2px(cornerBottomRightRadius);
        refreshCorners(true);
    }

    /**
     *  设置蒙板颜色
     * @param maskColor
     */
    public void setMaskColor(@ColorInt int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

}
