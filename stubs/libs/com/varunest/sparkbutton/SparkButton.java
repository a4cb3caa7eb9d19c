// Stand-in for SparkButton (com.varunest.sparkbutton.SparkButton), which no registry serves.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A like button with a checked state (shown as the view's selected state). A plain stand-in:
 * playAnimation only pulses the scale.
 */
public class SparkButton extends FrameLayout {

    private boolean isChecked;

    public SparkButton(Context context) {
        super(context);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SparkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        setSelected(checked);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void playAnimation() {
        setScaleX(0.8f);
        setScaleY(0.8f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
