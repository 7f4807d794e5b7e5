// Stand-in for the Aliyun short-video SDK's AliyunRecorderCreator (com.aliyun.recorder): holds the
// one recorder.
package com.aliyun.recorder;

import android.content.Context;

import com.aliyun.recorder.supply.AliyunIRecorder;

public final class AliyunRecorderCreator {

    private static AliyunIRecorder instance;

    private AliyunRecorderCreator() {
    }

    public static synchronized AliyunIRecorder getRecorderInstance(Context context) {
        if (instance == null) {
            instance = new ClipRecorder();
        }
        return instance;
    }

    public static synchronized void destroyRecorderInstance() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }
}
