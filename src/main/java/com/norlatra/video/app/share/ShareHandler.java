/*
 * Contract for a share target: send text, a web page, a video or an image to a numbered scene,
 * then turn the Intent the target app returns into callbacks through handleResult.
 */
package com.norlatra.video.app.share;

import android.content.Context;
import android.content.Intent;

public interface ShareHandler {

    void shareText(int scene, String text, Context context, ShareCallback callback);

    void shareWebPage(int scene, String webTitle, String webUrl, String webDescription, ShareContent shareContent, Context context, ShareCallback callback);

    void shareVideo(int scene, String webTitle, String webUrl, String webDescription, ShareContent shareContent, Context context, ShareCallback callback);

    void shareImage(int scene, ShareContent shareContent, Context context, ShareCallback callback);

    void handleResult(Intent data);

    boolean isAvailable(Context context);

    void destroy();
}
