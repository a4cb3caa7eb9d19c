// Stand-in for FlycoRoundView (com.flyco.roundview.RoundViewDelegate), which no registry serves.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Paints its view's background: one colour, rounded corners. */
public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private int cornerRadius;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setCornerRadius(int cornerRadius) {
        // The radius is used as pixels here, while the library takes dp and converts it to pixels.
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    public void setBgSelector() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        view.setBackground(drawable);
    }
}
