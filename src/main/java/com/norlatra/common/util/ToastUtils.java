/*
 * Shows short toasts using the application context from Utils; showShortSafe posts the call to a
 * main-looper Handler, so the toast is created on the main thread.
 */
package com.norlatra.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    /**
     * Bound to the main looper whichever thread first loads this class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        showShort(Utils.getResources().getText(resId));
    }

    /** Shows the toast from any thread, through the main thread. */
    public static void showShortSafe(final CharSequence text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                showShort(text);
            }
        });
    }
}
