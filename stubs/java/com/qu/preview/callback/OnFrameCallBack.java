// Stand-in for the Aliyun short-video SDK's camera frame callback (com.qu.preview.callback).
package com.qu.preview.callback;

import android.hardware.Camera;

public interface OnFrameCallBack {

    void onFrameBack(byte[] data, int width, int height, Camera.CameraInfo info);

    void openFailed();
}
