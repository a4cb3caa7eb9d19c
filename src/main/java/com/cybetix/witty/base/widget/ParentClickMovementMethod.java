/*
 * Turns a tap that no clickable span in a TextView handles into a click on the TextView's parent,
 * so a text with some clickable spans still lets the parent react to taps elsewhere. The method
 * keeps no per-view state, and one lazily created instance is shared through getInstance().
 */
package com.cybetix.witty.base.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 用于textview的整体多个局部点击事件 会触发父容器的点击事件
 *
 * <p>
 * textview.setMovementMethod(ParentClickMovementMethod.getInstance());
 *
 * </p>
 */
public class ParentClickMovementMethod extends LinkMovementMethod {

    private static ParentClickMovementMethod mInstance;

    public static ParentClickMovementMethod getInstance() {
        if (mInstance == null) {
            mInstance = new ParentClickMovementMethod();
        }
        return mInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);

        // Only a finger lift that the link handling ignored is forwarded, and a parent that is not
        // a ViewGroup gets nothing. The super result is still returned, so the TextView's own
        // touch handling is unchanged.
        if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) parent;
                vg.performClick();
            }
        }

        return handled;
    }
}
