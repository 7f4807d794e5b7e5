// Stand-in for the Aliyun short-video SDK's camera recorder (com.aliyun.recorder). There is no
// camera here: a clip lasts from startRecording to stopRecording on the uptime clock, is written
// as a small file at the output path, and the parts are joined into one file by finishRecording.
// Camera, flash, beauty, zoom, focus and exposure calls are accepted and change nothing.
package com.aliyun.recorder;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class ClipRecorder implements AliyunIRecorder {

    static final int ERROR_WRITE = -1;
    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Clips clips = new Clips();
    private RecordCallback callback;
    private MediaInfo mediaInfo = new MediaInfo();
    private CameraType camera = CameraType.BACK;
    private String outputPath;
    private int rotation;
    private boolean recording;
    private long startTime;

    /**
     * Progress in this stub comes from the uptime clock every 100 ms, with no camera or encoder
     * behind it as in the SDK.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            if (callback != null) {
                callback.onProgress(elapsed);
            }
            if (clips.getDuration() + elapsed >= clips.max) {
                if (callback != null) {
                    callback.onMaxDuration();
                }
                stopRecording();
            } else if (recording) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    @Override
    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public AliyunIClipManager getClipManager() {
        return clips;
    }

    @Override
    public void setMediaInfo(MediaInfo info) {
        mediaInfo = info;
    }

    @Override
    public void setOutputPath(String path) {
        outputPath = path;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int getCameraCount() {
        // Always 2 in this stub, unlike the SDK, which reports the cameras the device has.
        return 2;
    }

    @Override
    public void setCamera(CameraType type) {
        camera = type;
    }

    @Override
    public int switchCamera() {
        camera = camera == CameraType.BACK ? CameraType.FRONT : CameraType.BACK;
        return camera.getType();
    }

    @Override
    public void startPreview() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitReady();
                }
            }
        });
    }

    @Override
    public void startRecording() {
        if (recording) {
            return;
        }
        recording = true;
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK_MS);
    }

    @Override
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(tick);
        long duration = Math.min(SystemClock.uptimeMillis() - startTime, clips.max - clips.getDuration());
        if (duration <= 0 || outputPath == null) {
            if (callback != null) {
                callback.onComplete(false, 0);
            }
            return;
        }
        // Each part is a one-line text description, not encoded video as the SDK records.
        String clip = "clip " + mediaInfo + " " + camera + " rotation " + rotation + " " + duration + " ms\n";
        try {
            write(outputPath, clip.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(ERROR_WRITE);
            }
            return;
        }
        clips.paths.add(outputPath);
        clips.durations.add(duration);
        if (callback != null) {
            callback.onComplete(true, duration);
        }
    }

    @Override
    public void cancelRecording() {
        recording = false;
        handler.removeCallbacks(tick);
    }

    @Override
    public void finishRecording() {
        List<String> parts = clips.getVideoPathList();
        String dir = parts.isEmpty() ? new File(String.valueOf(outputPath)).getParent()
                : new File(parts.get(0)).getParent();
        final String output = new File(dir, "output_" + System.currentTimeMillis() + ".mp4").getPath();
        boolean written;
        // Parts are joined byte by byte, so, unlike the SDK's output, this file is not a playable
        // MP4.
        try (OutputStream out = new FileOutputStream(output)) {
            for (String part : parts) {
                out.write(Files.readAllBytes(new File(part).toPath()));
            }
            written = true;
        } catch (IOException e) {
            written = false;
        }
        final boolean ok = written;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onFinish(output);
                } else {
                    callback.onError(ERROR_WRITE);
                }
            }
        });
    }

    @Override
    public void destroy() {
        cancelRecording();
        callback = null;
    }

    private static void write(String path, byte[] data) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    // Accepted; there is no camera, display or audio track here.
    @Override public void setDisplayView(SurfaceView view) { }
    @Override public void setOnFrameCallback(OnFrameCallBack callback) { }
    @Override public void setVideoQuality(VideoQuality quality) { }
    @Override public void setGop(int gop) { }
    @Override public void setMusic(String path, long startTime, long duration) { }
    @Override public void setLight(FlashType type) { }
    @Override public void setBeautyLevel(int level) { }
    @Override public void setBeautyStatus(boolean on) { }
    @Override public void setExposureCompensationRatio(float ratio) { }
    @Override public void setFocusMode(int mode) { }
    @Override public void setFocus(Point point) { }
    @Override public void setZoom(float rate) { }
    @Override public void stopPreview() { }

    /** The recorded parts: each path with its duration. */
    static final class Clips implements AliyunIClipManager {
        final List<String> paths = new ArrayList<>();
        final List<Long> durations = new ArrayList<>();
        int min;
        int max = Integer.MAX_VALUE;

        @Override public void setMinDuration(int ms) { min = ms; }
        @Override public void setMaxDuration(int ms) { max = ms; }
        @Override public int getMinDuration() { return min; }
        @Override public int getMaxDuration() { return max; }
        @Override public int getPartCount() { return paths.size(); }
        @Override public List<String> getVideoPathList() { return new ArrayList<>(paths); }

        @Override
        public int getDuration() {
            long total = 0;
            for (long d : durations) {
                total += d;
            }
            return (int) total;
        }

        @Override
        public void deletePart() {
            if (!paths.isEmpty()) {
                new File(paths.remove(paths.size() - 1)).delete();
                durations.remove(durations.size() - 1);
            }
        }

        @Override
        public void deleteAllPart() {
            while (!paths.isEmpty()) {
                deletePart();
            }
        }
    }
}
