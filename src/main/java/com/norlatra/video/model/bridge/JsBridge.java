/*
 * Receives messages from page JavaScript in a WebView, parses each one as JSON with action and
 * data fields and forwards them to an optional listener; an "update" action also starts a Bugly
 * upgrade check. Errors are caught, posted as non-fatal reports and logged.
 */
package com.norlatra.video.model.bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.logger.core.Logger;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class JsBridge {

    private WeakReference<WebView> webViewRef;
    private MessageListener listener;

    public JsBridge(WebView webView) {
        webViewRef = new WeakReference<>(webView);
    }


    /**
     * WebView runs interface methods on a background thread, so the listener is not called on the
     * UI thread.
     */
    @JavascriptInterface
    public void onMessageRecevice(String message) {
        try {
            JSONObject object = new JSONObject(message);
            // optString returns "" for a missing key, so action and data are never null; invalid
            // JSON throws and lands in the catch.
            String action = object.optString("action");
            String data = object.optString("data");
            WebView webView = webViewRef.get();
            notifyMessage(webView, action, data);
        } catch (Throwable t) {
            if (null != t) {
                CrashReport.postCatchedException(t);
                Logger.tag("CATCH_ERROR").e(t.toString());
            }
        }
    }


    public void notifyMessage(WebView webView, String action, String data) {
        try {
            if (listener != null) {
                listener.onMessage(action, data);
            }
            // Runs after the listener and inside the same try, so a listener that throws skips the
            // upgrade check; the match ignores case, so "UPDATE" also counts.
            if (action.equalsIgnoreCase("update")) {
                Beta.checkUpgrade();
            }

        } catch (Throwable t) {
            if (null != t) {
                CrashReport.postCatchedException(t);
                Logger.tag("CATCH_ERROR").e(t.toString());
            }
        }

    }


    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public interface MessageListener {
        void onMessage(String action, String data);
    }


}
