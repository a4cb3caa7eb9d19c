/*
 * Starts an endless vertical bob on a view by animating translationY through -5, 5 and -5 pixels,
 * with each cycle lasting 1000 ms. startDelay is applied to an AnimatorSet that wraps this single
 * animator.
 */
package com.cybetix.witty.base.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimUtils {

    //startDelay可以用来设置两个动画中间的间隔时间
    @SuppressLint("WrongConstant")
    public static void shakeView(View view, int startDelay) {
        List<Animator> animatorList = new ArrayList<>();
        // The values are offsets from the view's laid-out position, so the view moves 5 pixels
        // above and below where it normally sits.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", -5, 5, -5);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.INFINITE);
        objectAnimator.start();
        animatorList.add(objectAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setStartDelay(startDelay);
        animatorSet.start();
    }

}
