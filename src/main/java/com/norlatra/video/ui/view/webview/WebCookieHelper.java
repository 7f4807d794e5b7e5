/*
 * Removes every WebView cookie without waiting for a callback, then flushes so the removal reaches
 * persistent storage.
 */
package com.norlatra.video.ui.view.webview;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Clears the web pages' cookies.
 */
public class WebCookieHelper {

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
