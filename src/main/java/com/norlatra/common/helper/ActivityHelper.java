package com.norlatra.common.helper;

import android.app.Activity;

import com.norlatra.common.util.KeyboardUtils;

public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** Called just before an activity finishes: closes its soft keyboard, which would outlive it. */
    public static void beforeFinish(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }
}
