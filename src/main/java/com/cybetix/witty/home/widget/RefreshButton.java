/*
 * An image view that measures itself as a square and spins continuously while refreshing.
 * setRefreshing starts or cancels a single infinite rotation about the view's centre. onMeasure
 * falls back to a 40-pixel size when the parent does not give an exact one, then uses the smaller
 * side for both dimensions.
 */
package com.cybetix.witty.home.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RefreshButton extends AppCompatImageView {


    /**
     * The fallback sizes are raw pixels, not density-scaled units, and are used only when the spec
     * mode is not EXACTLY.
     */
    private int minWidth = 40;//Default value 40
    private int minHeight = 40;//Default value 40
    public boolean refreshing = false;
    /**
     * Read only when a rotation is created, so a change takes effect only after the spin is
     * stopped and started again.
     */
    public int animationDuration = 500;
    /**
     * A non-null value means a spin is running. The field doubles as the guard that stops
     * animations from stacking.
     */
    private RotateAnimation rotateAnimation = null;

    private void init() {
    }

    public RefreshButton(Context context) {
        this(context, null);
    }

    public RefreshButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, then its result is overwritten by the setMeasuredDimension
        // call at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // EXACTLY uses the parent's size. AT_MOST caps the 40-pixel default at the parent's size.
        // UNSPECIFIED gives 40.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = minWidth;
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSpecSize);
            }
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            height = minHeight;
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSpecSize);
            }
        }

        // Forces a square of the smaller side. Example: width EXACTLY 100 and height AT_MOST 30
        // give 100 and min(40, 30) = 30, so the view measures 30 by 30.
        height = Math.min(width, height);
        width = height;

        setMeasuredDimension(width, height);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (this.refreshing) {
            startRotation();
        } else {
            stopRotation();
        }
    }

    private void startRotation() {
        // Repeated setRefreshing(true) calls leave the running rotation alone instead of
        // restarting it.
        if (rotateAnimation !=  null) {
            return;
        }
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//构造动画
        this.rotateAnimation.setFillAfter(true);
        this.rotateAnimation.setDuration(animationDuration);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setRepeatMode(Animation.RESTART);
        this.rotateAnimation.setRepeatCount(Animation.INFINITE);
        startAnimation(this.rotateAnimation);

    }

    private void stopRotation() {
        if (rotateAnimation != null) {
            // Clearing the field after cancel lets the next start build a fresh animation with the
            // current animationDuration.
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }
}
