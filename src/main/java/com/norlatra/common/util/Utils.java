/*
 * Keeps one application context in a static field for the other util classes. Every getContext or
 * getResources call throws IllegalStateException until initialize has run.
 */
package com.norlatra.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context for the other utils. MyApplication calls initialize first.
 */
public final class Utils {
    private static Context context;

    private Utils() {
    }

    public static void initialize(Context ctx) {
        // The application context is stored rather than ctx itself, so a passed-in activity is not
        // kept alive.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Utils.initialize was not called");
        }
        return context;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }
}
