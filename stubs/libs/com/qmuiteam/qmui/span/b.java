// Stand-in for QMUI 1.x (com.qmuiteam.qmui), support-library era: the served 2.x builds are androidx-only.
// span.b is QMUITouchableSpan under a shrunk name; a(View) is onSpanClick.
package com.qmuiteam.qmui.span;

import android.view.View;

public abstract class b extends QMUITouchableSpan {

    public b(int normalTextColor, int pressedTextColor, int normalBackgroundColor, int pressedBackgroundColor) {
        super(normalTextColor, pressedTextColor, normalBackgroundColor, pressedBackgroundColor);
    }

    public abstract void a(View widget);

    @Override
    public void onSpanClick(View widget) {
        a(widget);
    }
}
