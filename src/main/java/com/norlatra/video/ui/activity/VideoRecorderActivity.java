/*
 * Runs a full-screen camera screen that records a video as a series of clips, merges them and
 * passes the merged file to a publish screen. onCreate builds the orientation watcher, the views
 * and the recorder, in that order. The recorder's RecordCallback drives the UI: progress updates
 * the timeline and timer, each finished clip brings back the delete and complete controls, and the
 * finish callback opens the publish screen with the output path. The record button switches
 * between startRecording and stopRecording, and a one-time countdown runs before the first clip;
 * the recording, countingDown, flashType and cameraType fields are read and written by the
 * lifecycle methods, the click handlers and the callback alike. Touches on the preview drive pinch
 * zoom, tap focus and vertical-drag exposure, and an optional background track is chosen in
 * another activity, downloaded when it is not yet on disk, and set on the recorder.
 */
package com.norlatra.video.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.logger.core.Logger;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.norlatra.common.bar.BarHide;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.FileUtils;
import com.norlatra.common.util.NullUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.TimeUtils;
import com.norlatra.common.util.ToastUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dialog.listener.DialogCallback;
import com.norlatra.dialog.widget.CustomDialog;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.PlaylistItem;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.ui.helper.OrientationWatcher;
import com.norlatra.video.ui.view.ProgressDialog;
import com.norlatra.video.ui.view.RecordTimelineView;
import com.norlatra.video.ui.view.VideoRecordGlSurfaceView;
import com.norlatra.video.util.ActivityNavigator;
import com.norlatra.video.util.AppDirs;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.DialogHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.qu.preview.callback.OnFrameCallBack;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity is its own gesture, scale, click and touch listener, so onClick tells the buttons
 * apart by comparing the clicked view with each bound layout.
 */
public class VideoRecorderActivity extends BaseActivity implements GestureDetector.OnGestureListener,ScaleGestureDetector.OnScaleGestureListener,View.OnClickListener,
        View.OnTouchListener {
    /**
     * Preview surface that initRecorder hands to the recorder as its display view; onTouch uses it
     * as the only source of focus, exposure and zoom gestures.
     */
    @BindView(R.id.record_preview)
    VideoRecordGlSurfaceView mRecordPreview;
    @BindView(R.id.btn_addMusic) View mBtnAddMusic;
    @BindView(R.id.label_music_title)
    TextView mMusicTitleText;
    /**
     * Stub for the music download overlay, inflated at most once by inflateProgressView; callers
     * check progressView first because a ViewStub cannot be inflated twice.
     */
    @BindView(R.id.vs_progress)
    ViewStub mViewStubProgress;

    @BindView(R.id.record_back)
    ImageView mRecordBack;
    @BindView(R.id.record_timeline)
    RecordTimelineView mRecordTimeline;
    @BindView(R.id.record_timer_countdown_text)
    AppCompatTextView mRecordTimerCountdownText;
    @BindView(R.id.record_timer_text)
    AppCompatTextView mRecordTimerText;

    @BindView(R.id.record_switch_camera_layout)
    FrameLayout mRecordSwitchCameraLayout;
    @BindView(R.id.record_switch_camera)
    ImageView mRecordSwitchCamera;
    @BindView(R.id.recod_switch_light_text)
    AppCompatTextView mRecodrdSwitchLightText;
    @BindView(R.id.recod_switch_light)
    ImageView mRecodrdSwitchLight;
    @BindView(R.id.recod_switch_light_layout)
    FrameLayout mRecodrdSwitchLightLayout;
    @BindView(R.id.record_import_delete_text)
    AppCompatTextView mRecordImportDeleteText;
    @BindView(R.id.record_import_delete_btn)
    ImageView mRecordImportDeleteBtn;
    @BindView(R.id.record_import_delete_layout)
    FrameLayout mRecordImportDeleteLayout;
    @BindView(R.id.recod_switch_beauty_text)
    AppCompatTextView mRecodrdSwitchBeautyText;
    @BindView(R.id.recod_switch_beauty)
    ImageView mRecodrdSwitchBeauty;
    @BindView(R.id.recod_switch_beauty_layout)
    FrameLayout mRecodrdSwitchBeautyLayout;

    @BindView(R.id.record_btn_text)
    AppCompatTextView mRecordBtnText;
    @BindView(R.id.record_btn)
    ImageView mRecordBtn;
    @BindView(R.id.record_btn_layout)
    FrameLayout mRecordBtnLayout;

    @BindView(R.id.circ_complete_layout)
    FrameLayout mRecordCompleteLayout;
    @BindView(R.id.circ_complete)
    ImageView mRecordCompleteIcon;
    @BindView(R.id.circ_complete_text)
    AppCompatTextView mRecordCompleteText;

    /**
     * Hidden while a clip records, by showRecordingState, and shown again by onClipRecorded.
     */
    @BindView(R.id.record_top_bar) LinearLayout mRecordTopBar;
    @BindView(R.id.record_layout)
    LinearLayout mRecordLayout;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private MediaScannerConnection mediaScanner;

    /**
     * Created while the activity is constructed, so it posts to the main thread; it runs the
     * countdown ticks, and onDestroy clears all of its messages.
     */
    private Handler handler = new Handler();
    /**
     * Taken from the recorder in initRecorder; it holds the recorded parts, their total duration
     * and the min/max limits read by the complete button, the back handling and onFinish.
     */
    private AliyunIClipManager clipManager;
    private AliyunIRecorder recorder;
    /**
     * Starting value only; computeVideoSize overwrites it before initRecorder passes it to
     * setVideoQuality.
     */
    private VideoQuality videoQuality = VideoQuality.HD;
    private ProgressDialog loadingDialog;
    private int pendingCount = 0;
    /**
     * The flash choice for the rear camera; setFlashType leaves it unchanged while the front
     * camera is active, so switching back restores it.
     */
    private FlashType flashType = FlashType.OFF;
    private CameraType cameraType = CameraType.FRONT;
    private String outputPath;
    /**
     * Set on the record tap, before any countdown, and cleared by stopRecording, onError or the
     * cancel in onPause; onBackPressed ignores back presses while it is true.
     */
    private boolean recording = false; //是否正在录制
    /**
     * Beauty strength set on the recorder in initRecorder and set again once the recorder reports
     * onInitReady.
     */
    private int beautyLevel = 80;
    private OrientationWatcher orientationDetector;
    /**
     * exposureRatio and zoomLevel are both clamped to [0, 1], and exposure starts mid-range;
     * lastScaleFactor is the scale detector's factor from the previous scale event.
     */
    private float exposureRatio = 0.5f,lastScaleFactor,zoomLevel;
    private int count = 1;
    private boolean beautyOn = false;

    /**
     * countdownSeconds starts at 4, so the countdown shows 3, 2 and 1 before recording; nothing
     * resets it, which matches the single countdown per activity.
     */
    private int rotation,countdownSeconds = 4;
    /**
     * maxDurationReached is set in onMaxDuration and consumed in onComplete; countdownStarted
     * allows the countdown only once; countingDown blocks record taps and stops onPause from
     * cancelling.
     */
    private boolean maxDurationReached, recordError,cameraOpenFailed,countdownStarted,countingDown;

    @Override
    protected void initBeforeCreate() {
        // requestWindowFeature must run before any content is added, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen for the camera preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // To prevent the screen from sleeping during the shooting.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video_record);
        // Views come before the recorder because initRecorder and the setters it calls write to
        // the timeline, the beauty, flash and camera icons.
        initOrientationDetector();
        initViews();
        initRecorder();
    }

    @Override
    protected boolean useTitleBarImmersion() {
        // Opts out of the base class's title-bar immersion; this screen hides the navigation bar
        // itself in resumePreview and after each dialog closes.
        return false;
    }


    private void initViews() {
        // Both detectors call back into this activity; onTouch chooses which detector gets each
        // event from the pointer count.
        scaleDetector = new ScaleGestureDetector(this,this);
        gestureDetector = new GestureDetector(this,this);
        mRecordPreview.setOnTouchListener(this);
        initOrientationDetector();

        mRecordTimeline.setColor(R.color.tint_color,R.color.timeline_background_del_color,R.color.qupai_black_opacity_70pct,R.color.timeline_backgound_color);

        // Every one of these clicks goes to onClick, which dispatches by view identity.
        mRecordBack.setOnClickListener(this);
        mRecordSwitchCameraLayout.setOnClickListener(this);
        mRecodrdSwitchLightLayout.setOnClickListener(this);
        mRecordImportDeleteLayout.setOnClickListener(this);
        mRecodrdSwitchBeautyLayout.setOnClickListener(this);
        mRecordCompleteLayout.setOnClickListener(this);
        mRecordBtnLayout.setOnClickListener(this);

        //默认状态更新
        ViewUtils.setGone(mRecordImportDeleteLayout,true);
        // Starting state with no clips: the delete control, timeline, countdown and timer are
        // hidden, the complete control is invisible, and the button reads as start.
        ViewUtils.setGone(mRecordTimeline,true);
        ViewUtils.setGone(mRecordTimerCountdownText,true);
        setRecordButtonText("开始");
        ViewUtils.setInvisible(mRecordCompleteLayout,true);
        ViewUtils.setGone(mRecordTimerText,true);

    }

    private void initRecorder(){
        // The scanner connects asynchronously with no client callback, so scanMediaFile checks
        // isConnected before each scan; onDestroy disconnects it.
        mediaScanner = new MediaScannerConnection(this,null);
        mediaScanner.connect();
        // onDestroy releases this instance and then also calls the creator's
        // destroyRecorderInstance.
        recorder = AliyunRecorderCreator.getRecorderInstance(this);
        recorder.setDisplayView(mRecordPreview);

        // Each frame delivered clears cameraOpenFailed; if the camera fails to open, the screen
        // shows a toast and closes.
        recorder.setOnFrameCallback(new OnFrameCallBack() {

            @Override
            public void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo cameraInfo) {

                cameraOpenFailed = false;
            }

            @Override
            public void openFailed() {

                cameraOpenFailed = true;
                Logger.tag("VideoRecorder").e("openFailed::");
                AppHelper.showToast("打开相机失败,请检查相机是否可用，获取权限是否被禁用");
                // The dialog dismissal and finish are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                        }

                        finish();
                    }
                });
            }
        });


        clipManager = recorder.getClipManager();
        //设置最短和最长拍摄时长
        clipManager.setMinDuration(5 * 1000);//5s
        clipManager.setMaxDuration(5 * 60 * 1000);//5min

        mRecordTimeline.setMaxDuration(clipManager.getMaxDuration());
        mRecordTimeline.setMinDuration(clipManager.getMinDuration());

        MediaInfo mediaInfo = new MediaInfo();

        // computeVideoSize also sets videoQuality as a side effect, so it has to run before
        // setVideoQuality below.
        int[] wh = computeVideoSize();
        mediaInfo.setVideoWidth(wh[0]);
        mediaInfo.setVideoHeight(wh[1]);
        recorder.setMediaInfo(mediaInfo);
        // With only one camera the rear one is chosen; otherwise the front default stays, until
        // the setCameraType(CameraType.BACK) call at the end of this method replaces it.
        cameraType = recorder.getCameraCount() == 1 ? CameraType.BACK : cameraType;

        recorder.setCamera(cameraType);
        recorder.setGop(50);
        recorder.setVideoQuality(videoQuality);

        // The callbacks send UI work through runOnUiThread; onComplete and onError reset the
        // controls through onClipRecorded, and onFinish moves on to publishing.
        recorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onProgress(final long duration) {

                // Logged only when AppHelper.isNavTooFrequent returns false, which thins out this
                // frequent message.
                if (!AppHelper.isNavTooFrequent()) Logger.tag("VideoRecorder").d("duration=" + duration);

                VideoRecorderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecordTimeline.setDuration((int)duration);//时间轴
                        // duration covers only the clip in progress, so the clips already held by
                        // clipManager are added: 7000 ms stored plus 2500 ms recording gives 9500
                        // ms on the timer.
                        long allDuration = clipManager.getDuration() + duration;//整体时长
                        mRecordTimerText.setText(TimeUtils.millis2String(allDuration,timeFormat));
                        ViewUtils.setGone(mRecordTimerText,false);
                    }
                });
            }

            @Override
            public void onComplete(boolean validClip, long duration) {
                Logger.tag("VideoRecorder").d("validClip=" + validClip + (", clipDuration=" + duration));
                // Restores the idle controls first; in the max-duration case the toast is also
                // shown and the flag cleared, so a later clip does not repeat it.
                onClipRecorded(validClip, duration);

                if(maxDurationReached){
                    AppHelper.showToastOnUi("已到达最大录制时长");
                    maxDurationReached = false;
                    restoreFlashLight();
                }
            }

            @Override
            public void onFinish(String outputPath) {
                Logger.tag("VideoRecorder").d("outputPath=" + outputPath);
                // Kept so that onActivityResult can delete this file when request 2005 returns.
                VideoRecorderActivity.this.outputPath = outputPath;

                if(loadingDialog != null){
                    VideoRecorderActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                }

                // Only with recorded parts does it scan the file into the media store and open the
                // publish screen; otherwise it just dismisses the dialog and stays.
                if(clipManager.getPartCount() >0){

                    scanMediaFile(outputPath);
                    //发布
                    navigateToPublish(outputPath) ;
                }
            }

            @Override
            public void onMaxDuration() {

                Logger.tag("VideoRecorder").d("onMaxDuration");
                // Set before stopRecording so that the onComplete which follows knows this clip
                // ended at the time limit.
                maxDurationReached = true;
                stopRecording();
            }

            @Override
            public void onError(int errorCode) {
                Logger.tag("VideoRecorder").e("errorCode="+errorCode);
                recordError = true;
                // Clearing recording lets back presses and record taps work again;
                // onClipRecorded(false, 0) resets the failed segment on the timeline to zero.
                recording = false;
                ToastUtils.showShortSafe("录制出错");
                onClipRecorded(false,0);
                if(loadingDialog != null){
                    VideoRecorderActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onInitReady() {
                Logger.tag("VideoRecorder").d("onInitReady");

                VideoRecorderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the beauty level again, on the UI thread, now that the recorder is
                        // ready.
                        recorder.setBeautyLevel(beautyLevel);
                    }
                });
            }

            @Override
            public void onPictureBack(Bitmap bitmap) {

            }

            @Override
            public void onPictureDataBack(byte[] bytes) {

            }
        });

        // The beauty, camera and flash setters update both their icons and the recorder, so the
        // screen and the recorder start out the same: beauty on, rear camera, flash off, exposure
        // 0.5.
        recorder.setBeautyLevel(beautyLevel);
        setBeautyEnabled(true);
        setCameraType(CameraType.BACK);
        setFlashType(FlashType.OFF);
        recorder.setExposureCompensationRatio(exposureRatio);
        recorder.setFocusMode(0);

    }


    /**
     * Picks a width band from the screen width: below 480 gives 360, 480–539 gives 480, 540–719
     * gives 540, and 720 or more gives 720; height is width * 16 / 9 with integer division. A
     * 1080-pixel screen gives 720×1280 and a 500-pixel screen gives 480×853 (7680 / 9 truncated).
     */
    private int[] computeVideoSize(){
        int width = 0;
        int height = 0;
        int[] values = new int[2];
        //设置视频相关的信息
        int screenWidth = ScreenUtils.getScreenWidth();
        // Each line overwrites width only when its band matches, and the bands cover every width,
        // so exactly one band wins; each band also sets videoQuality to SD.
        width = screenWidth < 480 ? 360 : width;
        videoQuality = width == 360 ? VideoQuality.SD : videoQuality;
        width = screenWidth >= 480 && screenWidth < 540 ? 480 : width;
        videoQuality = width == 480 ? VideoQuality.SD : videoQuality;
        width = screenWidth >= 540 && screenWidth < 720 ? 540 : width;
        videoQuality = width == 540 ? VideoQuality.SD : videoQuality;
        width = screenWidth >= 720 ? 720 : width;
        videoQuality = width == 720 ? VideoQuality.SD : videoQuality;
        height = width * 16 / 9;
        values[0] = width;
        values[1] = height;
        Logger.tag("VideoRecorder").d("width=" + width + (", height=" + height));

        return values;
    }


    /**
     * 设置美颜开关
     */
    public void setBeautyEnabled(boolean enable){
        // Stores the flag, then updates the icon state, the label and its colour, and the
        // recorder's beauty status to match; used at startup and by the beauty toggle.
        beautyOn = enable;
        if(beautyOn){
            mRecodrdSwitchBeauty.setActivated(true);
            mRecodrdSwitchBeautyText.setText("美颜开");
            mRecodrdSwitchBeautyText.setTextColor(Color.parseColor("#ff3a32"));
        }else{
            mRecodrdSwitchBeauty.setActivated(false);
            mRecodrdSwitchBeautyText.setText("美颜关");
            mRecodrdSwitchBeautyText.setTextColor(Color.parseColor("#ffffff"));
        }
        recorder.setBeautyStatus(enable);
    }


    /**
     * Null is ignored. With the front camera only the off icon is shown, and flashType and the
     * recorder light are left as they were. With the rear camera the value is stored, the icon and
     * label are updated and the value goes to the recorder; TORCH reaches the default branch, so
     * the UI stays as it is while the recorder still receives TORCH.
     */
    public void setFlashType(FlashType flash){
        if(flash != null){
            if(this.cameraType == CameraType.FRONT){
                mRecodrdSwitchLight.setImageResource(R.drawable.ic_light_off);
            }else{
                 if (this.cameraType == CameraType.BACK) {
                     mRecodrdSwitchLight.setImageResource(R.drawable.switch_light_selector);
                }
                 flashType = flash;
                 switch (flashType){
                     case ON:
                         mRecodrdSwitchLight.setSelected(true);
                         mRecodrdSwitchLight.setActivated(false);
                         mRecodrdSwitchLightText.setText("闪光开");
                         mRecodrdSwitchLightText.setTextColor(Color.parseColor("#ff3a32"));
                         break;
                     case OFF:
                         mRecodrdSwitchLight.setSelected(true);
                         mRecodrdSwitchLight.setActivated(true);
                         mRecodrdSwitchLightText.setText("闪光关");
                         mRecodrdSwitchLightText.setTextColor(Color.parseColor("#ffffff"));
                         break;
                     default:
                         break;
                 }

                recorder.setLight(flashType);

            }
        }
    }

    public void setCameraType(CameraType type) {

        if(type != null) {
            // The recorder is switched before the field and the icon, so the icon always shows the
            // camera the recorder was told to use.
            recorder.setCamera(type);
            cameraType = type;
            if (cameraType == CameraType.BACK) {
                mRecordSwitchCamera.setActivated(false);
            } else if (cameraType == CameraType.FRONT) {
                mRecordSwitchCamera.setActivated(true);
            }
        }
    }

    /**
     * Called from recorder callbacks, so the work is posted to the UI thread. A valid clip fixes
     * the timeline segment to its length and marks it complete; an invalid one resets the running
     * segment to 0. Either way the idle controls come back and the complete button is updated.
     */
    private void onClipRecorded(final boolean validClip, final long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecordBtn.setSelected(false);
                if(validClip){
                    mRecordTimeline.setDuration((int)duration);
                    mRecordTimeline.clipComplete();
                }else{
                    mRecordTimeline.setDuration(0);
                }
                ViewUtils.setGone(mRecordTimerText,true);
                ViewUtils.setGone(mRecordTopBar,false);
                ViewUtils.setInvisible(mRecordCompleteLayout,false);
                ViewUtils.setInvisible(mRecordImportDeleteLayout,false);
                mRecordImportDeleteBtn.setImageResource(R.drawable.ic_video_delete);
                updateCompleteButton();

            }
        });
    }

    private void updateCompleteButton() {
        // After any clip the main button offers to continue recording.
        setRecordButtonText("继续拍摄");

        // The complete icon is active only when the recorded total is at least the minimum
        // (5000 ms).
        if(clipManager.getDuration() >= clipManager.getMinDuration()){
            mRecordCompleteIcon.setActivated(true);

            mRecordCompleteIcon.setAlpha(1.0f);
            mRecordCompleteText.setTextColor(Color.parseColor("#ffffff"));
        }else {
            mRecordCompleteIcon.setActivated(false);
            mRecordCompleteIcon.setAlpha(0.4f);
            mRecordCompleteText.setTextColor(Color.parseColor("#99ffffff"));
        }
    }
    /**
     * 合并视频分段
     * @param deleteParts 合成完视频后是否删除视频片段
     * @param finishActivity 为true时不显示合并中的对话框
     */
    private void mergeVideoParts(final boolean deleteParts,final boolean finishActivity) {
        // The merge dialog is shown only when finishActivity is false; onFinish or the
        // missing-file path dismisses it later.
        if (!finishActivity) {
            loadingDialog = DialogHelper.createLoadingDialog(this, "视频合并中...", true);
            // Rotated 90° like every other dialog on this screen.
            loadingDialog.getContentView().setRotation(90);
        }
        // The file checks and finishRecording run on a background executor; UI changes in the
        // failure path go back to the main thread through the application handler.
        JobExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //校验路径列表是否有ng文件
                if(clipManager != null){
                    List<String> partList = clipManager.getVideoPathList();
                    // An empty part list counts as valid and goes on to finishRecording.
                    boolean containsFile = true;
                    if(EmptyUtils.isEmpty(partList)){
                        containsFile = true;
                    }else{
                        // Stops at the first part whose file no longer exists.
                        for(int i = 0 ; i< partList.size(); i++){
                            boolean exist = FileUtils.isFileExists(partList.get(i));
                            if(!exist){
                                containsFile = false;
                                break;
                            }
                        }
                    }
                    if(containsFile){
                        // The merged output comes back through RecordCallback.onFinish, which
                        // dismisses the dialog and opens the publish screen.
                        recorder.finishRecording();
                        // deleteParts is true only on the failure path of navigateToPublish.
                        if (deleteParts) {
                            deleteAllParts();
                        }
                    }else{
                        // One missing file makes all parts invalid: every part is deleted, the
                        // timeline is cleared, the controls are hidden when nothing is left, and
                        // the user is asked to record again.
                        deleteAllParts();
                        MyApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if(loadingDialog != null && loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                    // Cleared so that a later check cannot dismiss this same
                                    // dialog again.
                                    loadingDialog = null;
                                }

                                mRecordTimeline.clear();
                                updateCompleteButton();
                                if(clipManager.getDuration() == 0){
                                    ViewUtils.setInvisible(mRecordImportDeleteLayout,true);
                                    ViewUtils.setInvisible(mRecordCompleteLayout,true);
                                }
                                DialogHelper.showOneButtonDialog(VideoRecorderActivity.this,
                                        "视频片段失效,请重新录制", "知道了", new DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                try {
                                                    // Hides the navigation bar again after the dialog;
                                                    // any failure is reported to the crash reporter and
                                                    // logged, not thrown.
                                                    ImmersionBar.with(VideoRecorderActivity.this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
                                                }catch (Throwable e){
                                                    if(e != null) {
                                                        CrashReport.postCatchedException(e);
                                                        Logger.tag("CATCH_ERROR").e(e.toString());
                                                    }
                                                }
                                            }
                                        }).getContentView().setRotation(90);
                            }
                        });
                    }
                }
            }
        });

    }


    /**
     * Scans the file as video/mp4 only when the connection is up; an IllegalStateException from
     * the scanner is logged and ignored.
     */
    private void scanMediaFile(String path) {
        try{
            if (mediaScanner.isConnected()) {
                mediaScanner.scanFile(path, "video/mp4");
            }
        }catch(IllegalStateException exception){
            Log.d(TAG, "media MediaScannerConnection is not connected scan failed");
        }

    }

    @Override
    public void onBackPressed() {
        // This also covers the countdown, because recording is already true while it runs.
        if (recording) {
            return;
        }

        // With recorded parts, the user must confirm before they are deleted; either way the
        // result is RESULT_CANCELED.
        if( clipManager.getPartCount() >0){
            DialogHelper.showCustomDialog(this,
                    "视频尚未发布，退出将删除已经录制的视频", new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            setResult(RESULT_CANCELED);
                            deleteAllParts();
                            finish();
                        }
                    }).getContentView().setRotation(90);
        }else {
            setResult(RESULT_CANCELED);
            deleteAllParts();
            finish();
        }
    }



    public void deleteAllParts() {
        // Deletes only when recorder and clipManager both pass NullUtils.notNull and at least one
        // part exists.
        if (NullUtils.notNull(recorder,clipManager)&& clipManager.getPartCount()>0) {
            clipManager.deleteAllPart();
        }

    }

    @Override
    protected void onResume() {
        // Page tracking starts here and ends in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());

        super.onResume();
        resumePreview();
        // A countdown held by onPause goes on.
        if (countingDown) {
            handler.postDelayed(countdownTick, 1000);
        }
    }

    /**
     * Shows the surface, starts the preview, turns on the orientation watcher when the device
     * supports it, and hides the navigation bar; any Throwable is reported and swallowed so that
     * resuming cannot crash.
     */
    private void resumePreview() {
        try {
            if (mRecordPreview != null) {
                mRecordPreview.setVisibility(View.VISIBLE);
            }
            if (this.recorder != null)
                this.recorder.startPreview();
            if (orientationDetector != null && orientationDetector.canDetectOrientation()) {
                this.orientationDetector.enable();
            }
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();

        }catch (Throwable e){
            if(e != null){
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }

    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        super.onPause();
        try{
            // Leaving the screen mid-clip discards that clip rather than saving it; a countdown
            // waits for onResume.
            handler.removeCallbacks(countdownTick);
            if (recording && !countingDown) {
                if(recorder!=null)
                    this.recorder.cancelRecording();
                recording = false;
            }
            // The preview stays stopped and the surface invisible until resumePreview runs again.
            if(recorder!=null)
                this.recorder.stopPreview();
            if(mRecordPreview!=null)
                mRecordPreview.setVisibility(View.INVISIBLE);
        }catch (Throwable e){
            if(e != null){
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Turned off here and turned on again in resumePreview.
        if (orientationDetector != null)
            orientationDetector.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks and anything else posted before the recorder is torn
        // down.
        handler.removeCallbacksAndMessages(null);
        try{
            if(recorder!=null) {
                // The background track is cleared before the recorder is destroyed.
                recorder.setMusic(null, 0, 0);
                recorder.destroy();
            }
            if(mediaScanner!=null) {
                mediaScanner.disconnect();
                mediaScanner = null;
            }
            if(orientationDetector!=null)
                orientationDetector.setOrientationCallback(null);
            AliyunRecorderCreator.destroyRecorderInstance();
            // The countdown sound is released here in case the activity closes mid-countdown.
            if (countdownPlayer != null) {
                countdownPlayer.release();
                countdownPlayer = null;
            }

            if(downloadTask != null){
                // An unfinished music download is cleared by its id and target path.
                FileDownloader.getImpl().clear(downloadTask.getId(),downloadTask.getTargetFilePath());
                downloadTask = null;
            }
        }catch (Throwable e){
            if(e != null){
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }

    }



    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Two or more pointers go to pinch zoom, one pointer to taps and drags; returning true
        // takes every event, so the detectors see each whole gesture even though onDown returns
        // false.
        if(view == mRecordPreview){
            if(motionEvent.getPointerCount() >=2){
                scaleDetector.onTouchEvent(motionEvent);
            }else if(motionEvent.getPointerCount() == 1){
                gestureDetector.onTouchEvent(motionEvent);
            }
        }
        return true;
    }


    private void startRecording() {
        MobclickAgent.onEvent(Utils.getContext(), "Startshooting");

        FileUtils.createOrExistsDir(AppDirs.recordDir());
        // The file name is the current time in milliseconds, so each clip gets its own file in the
        // record directory.
        String videoPath = AppDirs.recordDir()+System.currentTimeMillis() + ".mp4";

        if (this.recorder != null) {
            // A fresh focus request comes before the output path and rotation are set.
            this.recorder.setFocus(null);
            this.recorder.setOutputPath(videoPath);
        }
        // Example with the rear camera at orientation 10: the angle is 90, (90 + 90) % 360 = 180,
        // plus 180 gives 0. With the front camera at orientation 100: the angle is 360 − 180 =
        // 180, then (180 + 270) % 360 = 90.
        int degree = getRotationAngle();
        if (degree == 90 || degree == 270) {
            rotation = (getRotationAngle() + 90) % 360;
            if(cameraType == CameraType.BACK){
                rotation = (rotation + 180)%360;
            }
        } else if (degree == 0 || degree == 180) {
            rotation = (getRotationAngle() + 270) % 360;
        }
        // The recording UI is shown and recordError cleared before the recorder starts.
        showRecordingState();
        this.recorder.setRotation(rotation);
        this.recordError = false;
        this.recorder.startRecording();

        // A flash set to ON is applied as TORCH so the light stays on while recording;
        // restoreFlashLight sets it back to ON afterward.
        if(flashType == FlashType.ON && cameraType == CameraType.BACK) this.recorder.setLight(FlashType.TORCH);

        recording = true;
        // Adding music is not offered once a recording has started.
        mBtnAddMusic.setVisibility(View.GONE);
    }


    /**
     * 录制结束后恢复闪光灯状态
     */
    private void restoreFlashLight() {
        // Only the rear camera with the flash on needs switching back from TORCH.
        if(flashType == FlashType.ON && cameraType == CameraType.BACK)
            this.recorder.setLight(FlashType.ON);
    }


    /**
     * 停止录制
     */
    private void stopRecording() {
        // The flag is cleared before the recorder stops; the clip result arrives later in
        // onComplete.
        this.recording = false;
        this.recorder.stopRecording();
        restoreFlashLight();
    }




    /**
     * 检查是否有足够的存储空间
     */
    private boolean checkFreeMemory() {
        // Returns false, with no toast, while the record button is activated; otherwise it is true
        // when CommonUtil.SDFreeSize reports at least 50000000, and false with a toast below that.
        boolean ret = false;
        if (!mRecordBtn.isActivated()) {
            long freeSize = CommonUtil.SDFreeSize();
            if (freeSize < 50000000) {
                Toast.makeText(this, R.string.no_free_memory, Toast.LENGTH_SHORT).show();
            } else {
                ret = true;
            }
        }

        return ret;
    }


    /**
     * 方向感应
     */
    private void initOrientationDetector() {
        this.orientationDetector = new OrientationWatcher(getApplicationContext());
    }


    private int getRotationAngle() {
        // Quadrants of the orientation value: [45, 135) gives 180, [135, 225) gives 270, [225,
        // 315) gives 0, and any other value gives 90.
        int orientation = orientationDetector.getOrientation();
        int rotation = 90;
        if(orientation >= 45 && orientation < 135){
            rotation = 180;
        }
        if(orientation >= 135 && orientation < 225){
            rotation = 270;
        }

        if(orientation >= 225 && orientation < 315){
            rotation = 0;
        }
        // For the front camera a non-zero angle is mirrored: 90 and 270 swap, 180 stays.
        if(cameraType == CameraType.FRONT && rotation != 0){
            rotation = 360 - rotation;
        }
        Logger.tag("VideoRecorder").d("generated rotation ..."+rotation);
        return rotation;
    }


    private void showRecordingState() {
        // Called once at countdown start and again from startRecording, so the controls are
        // already in recording mode during the countdown.
        if (mRecordBtn != null) {
            mRecordBtn.setSelected(true);
            ViewUtils.setInvisible(mRecordImportDeleteLayout, true);
            ViewUtils.setInvisible(mRecordCompleteLayout, true);
            ViewUtils.setGone(mRecordTopBar, true);
            ViewUtils.setGone(mRecordTimerText, false);
            ViewUtils.setGone(mRecordTimeline, false);
            setRecordButtonText("暂停");
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatch by identity against the bound layouts; other views do nothing.
        if (view == mRecordBtnLayout) {
            onRecordClick();
        } else if (view == mRecordSwitchCameraLayout) {
            onSwitchCamera();
        } else if (view == mRecodrdSwitchLightLayout) {
            onSwitchLightClick();
        } else if (view == mRecodrdSwitchBeautyLayout) {
            onChangeBeautyClick();
        } else if (view == mRecordBack) {
            onBackClick();
        } else if (view == mRecordCompleteLayout) {
            onCompleteClick();
        } else if (view == mRecordImportDeleteLayout) {
            onDeleteClick();
        }
    }


    void onCompleteClick(){
        // Throttled and only active while the complete control is visible; with at least the
        // minimum total it merges with the dialog shown, otherwise a one-button dialog explains
        // the minimum.
        if(!AppHelper.isClickTooFrequent()) {
            //完成录制
            MobclickAgent.onEvent(Utils.getContext(), "finishshooting");
            if(mRecordCompleteLayout.getVisibility() == View.VISIBLE) {
                if (clipManager.getDuration() >= clipManager.getMinDuration()) {
                    mergeVideoParts(false, false);
                } else {
                    DialogHelper.showOneButtonDialog(this,
                            "拍摄时长过短，请上传5秒以上的视频", "知道了", new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    try {
                                        ImmersionBar.with(VideoRecorderActivity.this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
                                    } catch (Throwable e) {
                                        if (e != null) {
                                            CrashReport.postCatchedException(e);
                                            Logger.tag("CATCH_ERROR").e(e.toString());
                                        }
                                    }
                                }
                            }).getContentView().setRotation(90);
                }
            }
        }
    }


    /**
     *删除上一段视频
     */
    void onDeleteClick(){
        if(!AppHelper.isClickTooFrequent()) {
            // The confirm action removes the last timeline segment and the last recorded part,
            // updates the complete button, and hides both controls once the total is zero; the
            // navigation bar is hidden again however the dialog closes.
            if (mRecordImportDeleteLayout.getVisibility() == View.VISIBLE) {
                CustomDialog customDialog = DialogHelper.showCustomDialog(this, "确认删除上一段视频吗?", new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        mRecordTimeline.deleteLast();
                        clipManager.deletePart();
                        updateCompleteButton();

                        if (clipManager.getDuration() == 0) {
                            ViewUtils.setInvisible(mRecordImportDeleteLayout, true);
                            ViewUtils.setInvisible(mRecordCompleteLayout, true);
                        }
                    }
                });

                customDialog.getContentView().setRotation(90);
                customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        try {
                            ImmersionBar.with(VideoRecorderActivity.this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
                        } catch (Throwable e) {
                            if (e != null) {
                                CrashReport.postCatchedException(e);
                                Logger.tag("CATCH_ERROR").e(e.toString());
                            }
                        }
                    }
                });
            }
        }
    }

    void onBackClick(){
        onBackPressed();
    }

    void onSwitchCamera(){
        //切換攝像頭
        int type = recorder.switchCamera();
        if(type == CameraType.BACK.getType()){
            cameraType = CameraType.BACK;
            mRecodrdSwitchLight.setImageResource(R.drawable.switch_light_selector);
            mRecordSwitchCamera.setActivated(false) ;
            // Calling setFlashType again restores the stored flash on the rear camera, while on
            // the front it only shows the off icon and keeps flashType.
            setFlashType(flashType);
        }else if(type == CameraType.FRONT.getType()) {
            cameraType = CameraType.FRONT;
            mRecodrdSwitchLight.setImageResource(R.drawable.ic_light_off);
            mRecordSwitchCamera.setActivated(true);
            setFlashType(flashType);
        }

    }

    void onSwitchLightClick(){
        if(cameraType == CameraType.FRONT){
            AppHelper.showToast("前置摄像头无法打开闪光灯!");
        }else {
            // TORCH counts as on, so a tap from TORCH also turns the flash off.
            if (flashType == FlashType.OFF) {
                flashType = FlashType.ON;
            } else if (flashType == FlashType.ON || flashType == FlashType.TORCH) {
                flashType = FlashType.OFF;
            }
            setFlashType(flashType);
        }
    }

    void onChangeBeautyClick(){
        if(beautyOn){
            setBeautyEnabled(false);
        }else{
            setBeautyEnabled(true);
        }
    }



    /**
     *录制按钮
     */
    void onRecordClick(){
        // Taps are ignored during the countdown. recording is set to true before the countdown
        // starts, so back presses treat the countdown as recording (onPause holds it). The countdown runs
        // only on the first recording of this activity, because countdownStarted is never reset.
        // Later taps start recording at once.
        if(AppHelper.isClickTooFrequent() || countingDown) return;

        // A countdown has already returned above, so this branch only stops a clip that is
        // actually recording.
        if(recording){
            stopRecording();
        }else{
            if(checkFreeMemory()) {
                // Set before the countdown starts, so back presses and onPause treat the countdown
                // as recording.
                recording = true;
                if (!countdownStarted) {
                    countdownStarted = true;
                    showRecordingState();
                    startCountdown();
                } else {
                    startRecording();
                }
            }
        }
    }


    /**
     * The event and series id come from the launching intent; seriesId stays empty when there is
     * no intent.
     */
    private void navigateToPublish(String videoPath) {
        EventInfo eventInfo = null;
        try {
            String seriesId = "";
            if (getIntent() != null) {
                eventInfo = getIntent().getParcelableExtra("event_info");
                seriesId = getIntent().getStringExtra("series_id");
            }
            ActivityNavigator.openVideoPublish(this, eventInfo, seriesId, videoPath, true);
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
            // If opening the publish screen throws, the parts are checked and merged again, this
            // time without a dialog and deleting the parts afterward.
            mergeVideoParts(true, true);
        }
    }


    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }


    /**
     * 自动聚焦
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        try{
            // A tap asks for focus with a null argument, the same call startRecording makes;
            // errors are only printed.
            recorder.setFocus(null);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 上下滑动,调节画面的亮度
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A drag that moves more than 20 px sideways in one event is ignored, so only mostly
        // vertical drags change exposure.
        if (Math.abs(distanceX) > 20) {
            return false;
        }
        // distanceY is the previous y minus the current y, so dragging up raises exposure: 192 px
        // on a 1920 px preview adds 0.1.
        exposureRatio += (distanceY / (float) mRecordPreview.getHeight());
        if (exposureRatio > 1.0f) {
            exposureRatio = 1.0f;
        }
        if (exposureRatio < 0.0f) {
            exposureRatio = 0.0f;
        }
        recorder.setExposureCompensationRatio(exposureRatio);

        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are consumed and do nothing.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

        // Adds the change in scale factor since the last event: from 1.00 to 1.12 adds 0.12, and
        // the result is clamped to [0, 1].
        zoomLevel = scaleGestureDetector.getScaleFactor() - lastScaleFactor + zoomLevel;
        lastScaleFactor = scaleGestureDetector.getScaleFactor();
        if (zoomLevel < 0) zoomLevel = 0;
        if (zoomLevel > 1) zoomLevel = 1;
        recorder.setZoom(zoomLevel);

        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // The baseline is reset at each pinch start, so the first onScale measures its change from
        // here and zoom does not jump.
        lastScaleFactor = scaleGestureDetector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2005 deletes the merged file saved by onFinish, whatever the result code;
        // request 2013 is the music picker from onAddMusicClick and is handled only on RESULT_OK
        // with extras.
        if (requestCode == 2005) {
            FileUtils.deleteFile(outputPath);
        } else if (2013 == requestCode && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                PlaylistItem selectedMusic = data.getExtras().getParcelable("selected_music");
                if (selectedMusic != null) {
                    showMusicProgress();
                    // The local path comes from the music id, so a track downloaded before is used
                    // again without another download.
                    downloadMusic(getMusicLocalPath(selectedMusic.id), selectedMusic);
                }
            }
        }
    }

    private void setRecordButtonText(String text){
        mRecordBtnText.setText(text);
    }


    /**
     * Ticks run at 200, 1200 and 2200 ms and show 3, 2 and 1 with a sound and an animation; the
     * tick at 3200 ms hides the number, releases the sound and starts recording. The Runnable is
     * kept in countdownTick so that onPause can remove it and onResume can post it again.
     */
    private void startCountdown() {
        countingDown = true;
        setRecordButtonText("倒计时");

        final Animator animator = AnimatorInflater.loadAnimator(this, R.animator.video_record_countdown);
        animator.setTarget(mRecordTimerCountdownText);
        handler.postDelayed(countdownTick = new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds == 1) {
                    ViewUtils.setGone(mRecordTimerCountdownText,true);
                    if (countdownPlayer != null) {
                        countdownPlayer.release();
                        countdownPlayer = null;
                    }
                    animator.cancel();
                    countingDown = false;
                    startRecording();
                } else {
                    if (countdownPlayer == null) {
                        // The player is created at the first tick and reused; it is released when
                        // the countdown ends or in onDestroy.
                        countdownPlayer = MediaPlayer.create(VideoRecorderActivity.this, R.raw.timer_countdown);
                    }
                    if (!countdownPlayer.isPlaying()) {
                        countdownPlayer.start();
                    }
                    countdownSeconds--;
                    ViewUtils.setGone(mRecordTimerCountdownText,false);
                    mRecordTimerCountdownText.setText(String.valueOf(countdownSeconds));
                    // Cancelling first makes the animation restart from the beginning for each
                    // number.
                    animator.cancel();
                    animator.start();
                    handler.postDelayed(this, 1000);
                }
            }
        }, 200);
        // The music controls are hidden once the countdown begins.
        mBtnAddMusic.setVisibility(View.GONE);
        mMusicTitleText.setVisibility(View.INVISIBLE);

    }


    @OnClick(R.id.btn_addMusic)
    void onAddMusicClick() {
        // Request code 2013 is the one onActivityResult checks for the chosen music.
        startActivityForResult(new Intent(VideoRecorderActivity.this, SelectMusicActivity.class),
                2013);
    }



    /**
     * Returns -1 when the file is already on disk and is used at once; otherwise it returns the
     * value of the download task's start(), and the listener updates the overlay and sets the
     * music when done.
     */
    public int downloadMusic(String localFile, final PlaylistItem music) {
        File file = new File(localFile);
        if (file.exists()) {
            hideProgressView();
            Log.d(TAG, " music exist in local " + localFile);
            setBackgroundMusic(localFile, music.name);
            return -1;
        }
        downloadTask = FileDownloader.getImpl().create(music.url).setPath(localFile).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Fraction of bytes received: 512000 of 2048000 gives 0.25, shown as "25 %".
                float progress = (float) soFarBytes / totalBytes;
                updateDownloadProgress(progress);
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Cleared so that onDestroy does not clear a finished task.
                downloadTask = null;
                hideProgressView();
                Log.d(TAG, "download music completed " + task.getPath());
                setBackgroundMusic(task.getPath(), music.name);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // On failure the overlay is hidden and a toast asks the user to retry.
                Log.d(TAG, "download music failed " + e.getMessage());
                hideProgressView();
                ToastUtils.showShort("下载失败请检查网络重试");
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });

        return downloadTask.start();
    }

    private void setBackgroundMusic(String path, String name){
        if (recorder != null) {
            // The track starts at 0 and runs at most 300000 ms, the same as the maximum recording
            // length.
            recorder. setMusic(path, 0 /*开始时间*/, 5 * 60 * 1000/*最大时间*/);

            mMusicTitleText.setText("已选择音乐：" + name);
            // Shifted right by 40% of the label's current width.
            mMusicTitleText.setTranslationX(mMusicTitleText.getWidth() * 0.4f);
            mMusicTitleText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Overlay views; they stay null until inflateProgressView runs.
     */
    View progressView;
    TextView progressText;
    View progressBackButton;
    /**
     * The countdown player and tick, and the current music download, all released or cleared in
     * onDestroy.
     */
    private MediaPlayer countdownPlayer;
    private Runnable countdownTick;
    private BaseDownloadTask downloadTask;

    private void showMusicProgress() {
        // Inflates on first use, then shows the overlay and sets its back button to hide it again.
        if (progressView == null) {
            inflateProgressView();
        }
        progressView.setVisibility(View.VISIBLE);
        mBtnAddMusic.setVisibility(View.VISIBLE);
        progressBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProgressView();
            }
        });
    }

    private void inflateProgressView() {
        // Reached only while progressView is null, so the stub is never inflated twice.
        progressView = mViewStubProgress.inflate();
        progressText = (TextView) progressView.findViewById(R.id.tv_progress);
        progressBackButton = progressView.findViewById(R.id.btn_progress_back);
    }

    private void hideProgressView() {
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }



    private void updateDownloadProgress(float progress) {
        // Inflates on demand so that progressText is never null when progress arrives.
        if (progressView == null) {
            inflateProgressView();
        }

        progressText.setText((int) (progress * 100) + " %");
        Log.d(TAG, "downlaod music progress " + progress);
    }



    private static final String TAG = "VideoRecorder";
    /**
     * Shared by all instances; SS prints every millisecond digit, so 9500 ms appears as
     * "00:09:500".
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("mm:ss:SS", Locale.getDefault());

    static {
        // The formatted value is a length of time, so no zone offset may shift it.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The file name depends only on the music id, so picking the same track again finds the
     * earlier download.
     */
    public String getMusicLocalPath(String musicId) {
        return FileDownloadUtils.getDefaultSaveRootPath() + File.separator + FileDownloadUtils.generateFileName(musicId);
    }
}
