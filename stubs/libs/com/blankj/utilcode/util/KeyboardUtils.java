// Stand-in for Blankj AndroidUtilCode (com.blankj.utilcode.util), support-library era: the only served
// build (1.30.7) is androidx-only and cannot run here.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    /** A decor view shorter than its window by more than this many pixels has the soft input over it. */
    private static final int MIN_HEIGHT_OF_SOFT_INPUT = 200;

    private KeyboardUtils() {
    }

    public static void showSoftInput(final View view) {
        InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(final Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(view);
    }

    public static void hideSoftInput(final View view) {
        InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isSoftInputVisible(final Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect outRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(outRect);
        int invisibleHeight = Math.abs(decorView.getBottom() - outRect.bottom);
        return invisibleHeight >= MIN_HEIGHT_OF_SOFT_INPUT;
    }
}
