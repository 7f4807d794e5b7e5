package com.norlatra.common.util;

import android.os.Build;

public final class APILevel {
    private APILevel() {
    }

    public static boolean requireLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean requireJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /** True when the running API level is below level: the feature is not supported there. */
    public static boolean deprecatedAt(int level) {
        return Build.VERSION.SDK_INT < level;
    }
}
