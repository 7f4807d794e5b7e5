/*
 * Runs one share at a time through static fields: each of the four share methods records the
 * content type, platform, content and a wrapping callback, marks the WeChat entry activity for
 * platforms 1 and 2, then calls share. share builds the platform handler and dispatches on the
 * content type. The result reaches the handler through onShareResult, and every callback outcome
 * except onStart resets the state, recycling the bitmap and destroying the handler.
 */
package com.norlatra.video.app.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.norlatra.video.app.share.ShareCallback;
import com.norlatra.video.app.share.ShareContent;
import com.norlatra.video.app.share.ShareHandler;
import com.norlatra.video.app.share.WeChatShare;
import com.norlatra.video.wxapi.WXEntryActivity;

public class ShareHelper {

    /**
     * 1 is image, 2 text, 3 web page, and 4 a card sent through shareVideo.
     */
    private static int shareType;
    /**
     * Values 1 and 2 both map to WeChatShare; other values get no handler.
     */
    private static int platform;
    private static String text;
    private static ShareContent image;
    private static String title;
    private static String description;
    private static String link;
    private static ShareHandler shareHandler;
    public static ShareCallback callback;

    public static void share(Context context) {
        shareHandler = createHandler(platform, context);
        // With callback null, as after reset, the handler is created but nothing is shared. An
        // unavailable client ends in onFinish, which resets.
        if (callback != null) {
            if (!shareHandler.isAvailable(context)) {
                callback.onFinish();
            } else {
                switch (shareType) {
                    case 1:
                        shareHandler.shareImage(platform, image, context, callback);
                        break;
                    case 2:
                        shareHandler.shareText(platform, text, context, callback);
                        break;
                    case 3:
                        shareHandler.shareWebPage(platform, title, link, description, image, context, callback);
                        break;
                    case 4:
                        shareHandler.shareVideo(platform, title, link, description, image, context, callback);
                        break;
                }
            }

        }
    }

    /**
     * With both a handler and data, the result is handled. Null data is logged as a likely app-id
     * problem, and data with no pending handler is logged as unknown.
     */
    public static void onShareResult(Intent data) {
        if (shareHandler != null && data != null) {
            shareHandler.handleResult(data);
        } else if (data == null) {
            PlatformLogger.error("Handle the result, but the data is null, please check you app id");
        } else {
            PlatformLogger.error("Unknown error");
        }
    }

    public static void shareImage(Context context, int whereToShare, Bitmap image, ShareCallback callback) {
        shareType = 1;
        platform = whereToShare;
        // The Bitmap is wrapped here, and reset recycles it once the share ends, so it is not
        // usable afterwards.
        ShareHelper.image = new ShareContent(image);
        ShareHelper.callback = wrapCallback(callback);
        switch (whereToShare) {
            case 1:
            case 2:
                // Mark a pending WeChat share for the WeChat entry activity
                WXEntryActivity.setRequestType(798);
                break;
        }
        share(context);
    }

    /**
     * Arguments arrive as title, description, url, but the handler takes link before description;
     * the separate fields keep them apart.
     */
    public static void shareWebPage(Context context, int platform, String title, String description, String url, Bitmap image, ShareCallback callback) {
        shareType = 3;
        ShareHelper.platform = platform;
        ShareHelper.image = new ShareContent(image);
        ShareHelper.description = description;
        ShareHelper.link = url;
        ShareHelper.title = title;
        ShareHelper.callback = wrapCallback(callback);
        switch (platform) {
            case 1:
            case 2:
                WXEntryActivity.setRequestType(798);
                break;
        }
        share(context);
    }

    public static void shareWebPageWithImageUrl(Context context, int platform, String title, String description, String url, String imageUrl, ShareCallback callback) {
        shareType = 3;
        ShareHelper.platform = platform;
        // The image is given by URL instead of a Bitmap; otherwise this matches shareWebPage.
        ShareHelper.image = new ShareContent(imageUrl);
        ShareHelper.description = description;
        ShareHelper.link = url;
        ShareHelper.title = title;
        ShareHelper.callback = wrapCallback(callback);
        switch (platform) {
            case 1:
            case 2:
                WXEntryActivity.setRequestType(798);
                break;
        }
        share(context);
    }

    public static void shareWebPageAsCard(Context context, int platform, String title, String description, String url, String imageUrl, ShareCallback callback) {
        // Type 4, so share sends it through shareVideo rather than shareWebPage.
        shareType = 4;
        ShareHelper.platform = platform;
        ShareHelper.image = new ShareContent(imageUrl);
        ShareHelper.description = description;
        ShareHelper.link = url;
        ShareHelper.title = title;
        ShareHelper.callback = wrapCallback(callback);
        switch (platform) {
            case 1:
            case 2:
                WXEntryActivity.setRequestType(798);
                break;
        }
        share(context);
    }

    private static ShareCallback wrapCallback(ShareCallback callback) {
        return new ForwardingShareCallback(callback);
    }

    private static ShareHandler createHandler(int platform, Context context) {
        ShareHandler handler = null;
        switch (platform) {
            case 1:
            case 2:
                // The app id comes from PlatformConfig, so init must have run first.
                handler = new WeChatShare(context, PlatformConfig.config.getWeChatAppId());
                break;
        }
        return handler;
    }

    private static class ForwardingShareCallback extends ShareCallback {
        /**
         * May be null; every forward checks it.
         */
        private final ShareCallback next;

        ForwardingShareCallback(ShareCallback next) {
            this.next = next;
        }

        @Override
        public void onSuccess() {
            PlatformLogger.debug("call share success");
            // reset runs before the outer callback, so by then the static fields are cleared and
            // the bitmap may already be recycled.
            reset();
            if (next != null) {
                next.onSuccess();
            }
        }

        @Override
        public void onError(Exception e) {
            PlatformLogger.debug("call share failure:" + (e != null ? e.getMessage() : ""));
            reset();
            if (next != null) {
                next.onError(e);
            }
        }

        @Override
        public void onCancel() {
            PlatformLogger.debug("call share cancel");
            reset();
            if (next != null) {
                next.onCancel();
            }
        }

        /**
         * onStart leaves the state in place, since the result still has to come back through the
         * handler.
         */
        @Override
        public void onStart() {
            PlatformLogger.debug("call share request");
            if (next != null) {
                next.onStart();
            }
        }

        @Override
        public void onFinish() {
            PlatformLogger.debug("platform not install");
            reset();
            if (next != null) {
                next.onFinish();
            }
        }
    }

    /**
     * Clears title, description, callback, image and handler and unmarks the entry activity; the
     * bitmap is recycled only when present and not yet recycled.
     */
    public static void reset() {
        title = null;
        description = null;
        callback = null;
        if (image != null && image.getImage() != null && !image.getImage().isRecycled()) {
            image.getImage().recycle();
        }
        image = null;
        if (shareHandler != null) {
            shareHandler.destroy();
        }
        WXEntryActivity.setRequestType(-1);
        shareHandler = null;
    }

}
