// Stand-in for QMUI 1.x (com.qmuiteam.qmui), support-library era: the served 2.x builds are androidx-only.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView (QMUI draws it with rounded corners; this plain stand-in does not). */
public class QMUIRadiusImageView extends ImageView {

    public QMUIRadiusImageView(Context context) {
        super(context);
    }

    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIRadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
