// Stand-in for Blankj AndroidUtilCode (com.blankj.utilcode.util), support-library era: the only served
// build (1.30.7) is androidx-only and cannot run here.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    /** Adds the fragment to the container, tagged with its class name. */
    public static void add(final FragmentManager fm, final Fragment add, final int containerId) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, add, add.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    /** Shows show and hides every other fragment of the list (all in show's fragment manager). */
    public static void showHide(final Fragment show, final List<Fragment> hide) {
        FragmentManager fm = show.getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : hide) {
            if (fragment != show && fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.show(show);
        ft.commitAllowingStateLoss();
    }
}
