/*
 * Wraps a WebView so a host screen gets page start, finish, error and download events through one
 * Listener, while an extra WebViewClient still gets the same calls. The constructor installs
 * Client through super.setWebViewClient, and the override only records the extra client. Client
 * therefore forwards each event to the listener and then to that client. Loads through loadUrl,
 * including links followed inside the page, carry the headers from addHttpHeader. Each finished
 * page's description and icon are read into fields.
 */
package com.norlatra.video.ui.view.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that reports page start, finish, errors and downloads to a listener, sends extra HTTP
 * headers with each load, and reads the page's description and icon once it has loaded.
 */
public class AdvancedWebView extends WebView {
    /**
     * Script run after each load. It evaluates to a two-item array of the description meta tag's
     * content and the first icon link's href, each an empty string when its tag is missing.
     */
    private static final String READ_META = "(function(){var d=document.querySelector('meta[name=description]');"
            + "var i=document.querySelector('link[rel~=icon]');return [d?d.content:'',i?i.href:''];})()";

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength,
                                 String mimetype, String downloadUrl);
    }

    private Listener listener;
    private WebViewClient customClient;
    /**
     * Headers sent with every loadUrl call; a later addHttpHeader with the same name replaces the
     * earlier value.
     */
    private final Map<String, String> httpHeaders = new HashMap<>();
    private String description;
    private String iconUrl;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        super.setWebViewClient(new Client());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are only reported here; starting one is left to the listener, for
                // example through handleDownload.
                if (listener != null) {
                    listener.onDownloadRequested(url, userAgent, contentDisposition, contentLength, mimetype, url);
                }
            }
        });
    }

    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
    }

    /** The given client still gets every call; the listener is told first. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        customClient = client;
    }

    public void addHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        if (httpHeaders.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, httpHeaders);
        }
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** Back leaves the screen when the page has no history to go back to. */
    public boolean shouldExitOnBack() {
        return !canGoBack();
    }

    public void onDestroy() {
        // Loading stops and child views are removed before destroy; the view must not be used
        // after this call.
        stopLoading();
        removeAllViews();
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // No file chooser is opened by this view, so no result is expected.
    }

    public static boolean handleDownload(Context context, String url, String userAgent) {
        try {
            // The file name comes from the url alone, since no Content-Disposition or MIME type is
            // passed.
            String name = URLUtil.guessFileName(url, null, null);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.addRequestHeader("User-Agent", userAgent);
            // The download shows a notification while it runs and after it completes. It lands in
            // the shared Downloads directory under the guessed name.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The previous page's values are cleared, so the getters return null until the new
            // page's script result arrives.
            description = null;
            iconUrl = null;
            if (listener != null) {
                listener.onPageStarted(url, favicon);
            }
            if (customClient != null) {
                customClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            evaluateJavascript(READ_META, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // evaluateJavascript hands back the array as JSON text. The outer brackets and
                    // quotes are stripped, and the rest is split on the quote-comma-quote between
                    // items. For example ["Clips","/icon.png"] gives Clips and /icon.png, and
                    // ["",""] gives two empty strings because the limit of -1 keeps trailing empty
                    // parts.
                    String[] parts = value == null ? new String[0] : value.replaceAll("^\\[\"|\"\\]$", "").split("\",\"", -1);
                    description = parts.length > 0 ? parts[0] : null;
                    iconUrl = parts.length > 1 ? parts[1] : null;
                }
            });
            // The script result arrives in a later callback, so getDescription and getIconUrl may
            // still return null while the listener's onPageFinished runs.
            if (listener != null) {
                listener.onPageFinished(url);
            }
            if (customClient != null) {
                customClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) {
                listener.onPageError(errorCode, description, failingUrl);
            }
            if (customClient != null) {
                customClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The extra client gets the first choice; if it claims the url, nothing more is done.
            if (customClient != null && customClient.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // Otherwise the url goes through this view's loadUrl so the extra headers go with it.
            // Returning true stops the engine from loading it a second time.
            view.loadUrl(url);
            return true;
        }
    }
}
