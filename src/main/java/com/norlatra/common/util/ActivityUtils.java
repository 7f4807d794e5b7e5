/*
 * Starts an activity by class from another activity, optionally with a Bundle of extras and a
 * window transition. The shorter forms pass null extras, and the animated forms start the activity
 * first and then override its pending transition.
 */
package com.norlatra.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(null, activity, cls);
    }

    public static void startActivity(Activity activity, Class<?> cls, int enterAnim, int exitAnim) {
        startActivity(null, activity, cls, enterAnim, exitAnim);
    }

    /** Starts cls from activity, with extras when not null. */
    public static void startActivity(Bundle extras, Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /** As above, with the given window transition. */
    public static void startActivity(Bundle extras, Activity activity, Class<?> cls, int enterAnim, int exitAnim) {
        startActivity(extras, activity, cls);
        // overridePendingTransition applies to the transition just requested, so it has to follow
        // startActivity.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
