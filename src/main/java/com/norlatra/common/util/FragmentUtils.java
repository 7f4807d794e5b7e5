package com.norlatra.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    /** Puts fragment into the container, on the back stack when addToBackStack is true. */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }

    /** Goes back one back-stack entry, at once; false when the back stack is empty. */
    public static boolean popFragment(FragmentManager fm) {
        return fm.popBackStackImmediate();
    }

    /** Removes every added fragment and empties the back stack. */
    public static void removeAllFragments(FragmentManager fm) {
        while (fm.getBackStackEntryCount() > 0 && fm.popBackStackImmediate()) {
            // pops one entry a turn
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != null) {
                ft.remove(f);
            }
        }
        ft.commitAllowingStateLoss();
    }
}
