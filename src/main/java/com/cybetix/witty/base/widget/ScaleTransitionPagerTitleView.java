/*
 * Scales a tab title linearly between minScale and full size as the indicator enters or leaves it,
 * on top of the base class's colour blend, and switches fake bold on or off once the progress
 * reaches minScale.
 */
package com.cybetix.witty.base.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Magic Indicate中TabTitle TextView的封装，主要为了实现 Title缩放的动画效果
 * 设置一个 {@link #setMinScale(float) minScale} 用来控制最大和最小的尺寸
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    /**
     * Used both as the smallest scale and as the progress at which bold is toggled.
     */
    private float minScale = 0.89f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);   // 实现颜色渐变
        if (enterPercent >= minScale) getPaint().setFakeBoldText(true);
        // Scale grows from minScale at 0 to 1 at full entry; with 0.89 and half progress it is
        // 0.89 + 0.11 × 0.5 = 0.945.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);   // 实现颜色渐变
        if (leavePercent >= minScale) getPaint().setFakeBoldText(false);
        // Scale shrinks from 1 toward minScale as the title leaves; with 0.89 and half progress it
        // is 1 - 0.11 × 0.5 = 0.945.
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

}
