/*
 * Shares text, web pages, videos and images to WeChat through the SDK's message requests. Web page
 * and video shares first build a thumbnail on a background task and send only if that succeeds.
 * Image shares run entirely on the job executor, and text is sent at once. Every send goes through
 * sendMessage, which maps the scene number to chat or timeline. The outcome arrives later, when
 * handleResult parses the Intent WeChat returns and reports to the static ShareHelper.callback
 * rather than the callback passed to the share method, so that field must be set first.
 */
package com.norlatra.video.app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.logger.core.Logger;
import com.norlatra.common.job.AsyncTask;
import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.ImageUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.account.PlatformLogger;
import com.norlatra.video.app.account.ShareHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare implements ShareHandler {
    private IWXAPI api;

    public WeChatShare(Context context, String wxAppId) {
        // Registers the app id with WeChat right after the client is created, so every share
        // method can send without further setup.
        api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
    }

    /**
     * Sends at once, with no thumbnail and no onStart call. The passed callback is not used, so
     * the outcome surfaces only through handleResult.
     */
    @Override
    public void shareText(int scene, String text, Context context, final ShareCallback callback) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        sendMessage(scene, msg, buildTransaction("text"));
    }

    /**
     * onStart fires before the thumbnail is read. If reading throws, onError is posted through the
     * application handler, and the null result makes onPostExecute send nothing.
     */
    @Override
    public void shareWebPage(final int scene, final String webTitle, final String webUrl, final String webDescription, final ShareContent shareContent, final Context context, final ShareCallback callback) {

        try {
            new AsyncTask<Void, Void, byte[]>() {
                @Override
                protected void onPreExecute() {
                    callback.onStart();
                }

                @Override
                protected byte[] doInBackground(Void... p) {
                    byte[] resultBytes = null;
                    try {
                        resultBytes = ThumbUtils.getThumbDataFromFile(ThumbUtils.getImagePath(context, shareContent), 300L, 32 * 1024);
                    } catch (Exception e) {
                        MyApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(new Exception(e));
                            }
                        });
                    }
                    return resultBytes;
                }


                @Override
                protected void onPostExecute(byte[] result) {
                    if (result != null) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = webUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = webTitle;
                        // limit the filtered description to 60 characters
                        String description = StringUtils.filterEmoji(webDescription, "");
                        // A 75-character description keeps its first 60 characters; a 40-character
                        // one is kept whole, because the end index never exceeds the length.
                        msg.description = description.substring(0, description.length() <= 60 ? description.length() : 60);
                        msg.thumbData = result;
                        sendMessage(scene, msg, buildTransaction("webPage"));
                    }
                }
            }.execute();
        } catch (Exception e) {
            // Catches only failures while the task is created or started; errors inside the task
            // are handled there.
            callback.onError(new Exception(e));
        }
    }

    /**
     * Follows the same thumbnail flow as shareWebPage, but also logs failures and wraps the send
     * in a catch that reports to the callback, the crash reporter and the log.
     */
    @Override
    public void shareVideo(final int scene, final String webTitle, final String webUrl, final String webDescription, final ShareContent shareContent, final Context context, final ShareCallback callback) {
        try {
            new AsyncTask<Void, Void, byte[]>() {
                @Override
                protected void onPreExecute() {
                    callback.onStart();
                }


                @Override
                protected byte[] doInBackground(Void... p) {
                    byte[] resultBytes = null;
                    try {
                        resultBytes = ThumbUtils.getThumbDataFromFile(ThumbUtils.getImagePath(context, shareContent), 300L, 32 * 1024);
                    } catch (Exception e) {
                        Logger.tag("WEIXIN").log("sendMessage...fail.");
                        MyApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(new Exception(e));
                            }
                        });
                    }
                    return resultBytes;
                }

                @Override
                protected void onPostExecute(byte[] result) {
                    try {
                        if (result != null) {
                            WXVideoObject videoObject = new WXVideoObject();
                            videoObject.videoUrl = webUrl;
                            WXMediaMessage msg = new WXMediaMessage(videoObject);
                            msg.title = webTitle;
                            // The byte limit is the description's own UTF-8 length when it has at
                            // most 120 characters, and 120 otherwise. Fifty three-byte characters
                            // give 150; 200 ASCII characters give 120. A null description throws
                            // here and lands in the catch below.
                            msg.description = StringUtils.truncateTextByByteLimit(webDescription, webDescription.length() <= 120 ? webDescription.getBytes("utf-8").length : 120);
                            msg.thumbData = result;

                            Logger.tag("WEIXIN").log("sendMessage....");
                            sendMessage(scene, msg, buildTransaction("video"));
                        } else {
                            // With no thumbnail, the error was already posted from doInBackground,
                            // so only a log line is added.
                            Logger.tag("WEIXIN").log("sendMessage...fail.");
                        }
                    } catch (Throwable t) {
                        if (t != null) {
                            callback.onError(new Exception(t));
                            CrashReport.postCatchedException(t);
                            Logger.tag("CATCH_ERROR").e(t.toString());
                        }
                    }


                }
            }.execute();
        } catch (Exception e) {
            Logger.tag("WEIXIN").log("sendMessage...fail.");
            callback.onError(new Exception(e));
        }
    }

    /**
     * Runs on the job executor, so onStart is never called, and onError is called directly on the
     * executor's thread instead of being posted.
     */
    @Override
    public void shareImage(final int scene, final ShareContent shareContent, final Context context, final ShareCallback callback) {
        JobExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap image;
                    // A missing or recycled bitmap falls back to decoding the file path resolved
                    // for this content. Because the bitmap is recycled below, a second share of
                    // the same ShareContent takes this path.
                    if (shareContent.getImage() == null || shareContent.getImage().isRecycled()) {
                        String imageFile = ThumbUtils.getImagePath(context, shareContent);
                        image = BitmapFactory.decodeFile(imageFile);
                    } else {
                        image = shareContent.getImage();
                    }
                    // The image sent is compressed with a 200 * 1024 (204800) argument, while the
                    // thumbnail is built from the uncompressed source.
                    Bitmap newImage = ImageUtils.compressByQuality(image, 200 * 1024, false);
                    WXImageObject imageObject = new WXImageObject(newImage);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    msg.thumbData = ThumbUtils.getThumbData(image, 300L, 32 * 1024);
                    // Recycles the source bitmap, including one the caller supplied in
                    // ShareContent, so the caller must not draw it afterwards.
                    image.recycle();

                    sendMessage(scene, msg, buildTransaction("img"));
                } catch (Throwable t) {
                    if (t != null) {
                        callback.onError(new Exception(t));
                        CrashReport.postCatchedException(t);
                        Logger.tag("CATCH_ERROR").e(t.toString());
                    }
                }

            }
        });
    }

    /**
     * Maps any response's error code to ShareHelper.callback without checking the response type:
     * OK becomes success, user cancel becomes cancel, and every other code becomes an error
     * carrying the SDK's errStr. Requests from WeChat are only logged, and onFinish is never
     * called here.
     */
    @Override
    public void handleResult(Intent data) {
        PlatformLogger.debug("wx share handleResult");
        api.handleIntent(data, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                PlatformLogger.debug("wx share onReq::type=" + req.getType() + ", message="
                        + (req instanceof ShowMessageFromWX.Req ? ((ShowMessageFromWX.Req) req).message : req.toString()));
            }

            @Override
            public void onResp(BaseResp resp) {
                PlatformLogger.debug("wx share onResp:code=" + resp.errCode);
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        ShareHelper.callback.onSuccess();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ShareHelper.callback.onCancel();
                        break;
                    default:
                        ShareHelper.callback.onError(new Exception(resp.errStr));
                        break;
                }
            }
        });
    }

    @Override
    public boolean isAvailable(Context context) {
        return api.isWXAppInstalled();
    }

    /**
     * Detaches the SDK client created in the constructor.
     */
    @Override
    public void destroy() {
        api.detach();
    }

    /**
     * Scene 2 goes to the timeline, and every other value goes to a chat session. Returns the
     * SDK's send result, which no caller here checks.
     */
    private boolean sendMessage(int scene, WXMediaMessage msg, String transaction) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * Tags the request with the type plus the current milliseconds, so "img" becomes "img"
     * followed by digits; a null type yields only the digits. Two sends of one type in the same
     * millisecond share a tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
