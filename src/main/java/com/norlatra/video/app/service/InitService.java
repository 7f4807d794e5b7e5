package com.norlatra.video.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.norlatra.video.util.AppDirs;
import com.norlatra.video.util.AppHelper;

/**
 * Start-up work that MyApplication leaves to a worker thread: old log folders are pruned and the
 * device is registered with the server for push. The service stops itself when done.
 */
public class InitService extends IntentService {

    public InitService() {
        super("InitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppDirs.deleteOldLogDirs();
        AppHelper.registerDevice(AppHelper.getDeviceId(), AppHelper.getChannel());
    }
}
