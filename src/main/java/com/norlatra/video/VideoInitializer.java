/*
 * Static startup hooks the application calls during onCreate; needsUpdate returns false, so the
 * caller continues past its early-return check.
 */
package com.norlatra.video;

import android.app.Application;
import android.content.Context;

import okhttp3.OkHttpClient;

public class VideoInitializer {

    public static boolean needsUpdate(Application application) {
        return false;
    }

    public static void initSdk(Application application) {

    }

    public static void initAnalytics(Application application) {

    }

    public static void attachContext(Context context) {

    }

    public static void addInterceptor(OkHttpClient.Builder builder) {

    }

    public static void initNetwork() {

    }

}
