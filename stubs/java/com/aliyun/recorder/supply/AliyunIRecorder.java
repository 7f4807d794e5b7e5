// Stand-in for the Aliyun short-video SDK's recorder (com.aliyun.recorder.supply).
package com.aliyun.recorder.supply;

import android.graphics.Point;
import android.view.SurfaceView;

import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;

public interface AliyunIRecorder {

    void setDisplayView(SurfaceView view);

    void setOnFrameCallback(OnFrameCallBack callback);

    void setRecordCallback(RecordCallback callback);

    AliyunIClipManager getClipManager();

    void setMediaInfo(MediaInfo info);

    void setVideoQuality(VideoQuality quality);

    void setGop(int gop);

    void setOutputPath(String path);

    void setRotation(int rotation);

    void setMusic(String path, long startTime, long duration);

    int getCameraCount();

    void setCamera(CameraType type);

    /** Returns the type of the camera now in use. */
    int switchCamera();

    void setLight(FlashType type);

    void setBeautyLevel(int level);

    void setBeautyStatus(boolean on);

    void setExposureCompensationRatio(float ratio);

    void setFocusMode(int mode);

    void setFocus(Point point);

    void setZoom(float rate);

    void startPreview();

    void stopPreview();

    void startRecording();

    void stopRecording();

    void cancelRecording();

    /** Joins the parts into one output file, then calls onFinish with its path. */
    void finishRecording();

    void destroy();
}
