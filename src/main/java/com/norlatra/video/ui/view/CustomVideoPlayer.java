/*
 * Extends StandardVideoPlayer with three things: end-of-playback panels, replay and share buttons,
 * and a shape check that runs on each video size change. It also asks before playing over a mobile
 * network. init looks up the views and routes all their clicks to onClick. It then builds
 * ratioFormat and registers an anonymous VideoCallForwarder subclass as the player's callback, and
 * the forwarder relays every player event to whatever wrapCallBack holds at that moment. Every
 * changeUiTo* override hides all three completion panels except changeUiToCompleteShow, which
 * shows exactly one, chosen by full-screen state and requested orientation.
 */
package com.norlatra.video.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.logger.core.Logger;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.dialog.listener.DialogCallback;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.DialogHelper;
import com.norlatra.videoplayer.listener.SampleVideoCallListener;
import com.norlatra.videoplayer.listener.VideoAllCallBack;
import com.norlatra.videoplayer.video.StandardVideoPlayer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CustomVideoPlayer extends StandardVideoPlayer {

    private ImageView shareImage;

    /**
     * Completion panels. completeLayout is for inline mode, completeLayoutFull is for full screen
     * with any requested orientation other than portrait, and completeLayoutFullVertical is for
     * full screen with portrait requested.
     */
    private ViewGroup completeLayout, completeLayoutFull, completeLayoutFullVertical;
    private ImageView replayButton;
    private ViewGroup fullReplayLayout;
    private ViewGroup fullVerticalReplayLayout;
    /**
     * Quick-share targets. The two plain layouts pass type 1 to AppHelper.shareVideoQuick and the
     * two moments layouts pass type 2.
     */
    private ViewGroup wechatLayout, wechatMomentsLayout,fullVerticalWechatLayout,fullVerticalWechatMomentsLayout;

    /**
     * Set only through setVideo and handed unchanged to the share dialog and quick-share calls, so
     * it is still null if setVideo was never called.
     */
    protected Video video;
    // 画面高宽比是否不小于 1.7
    protected boolean isWideVideo;
    /**
     * Built in init and used only to truncate the computed ratio before the 1.7 comparison.
     */
    protected DecimalFormat ratioFormat;

    public CustomVideoPlayer(Context context) {
        super(context);
    }

    public CustomVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The layout depends on mIfCurrentIsFullscreen, so a view id absent from the chosen layout
        // makes findViewById return null in init.
        if (mIfCurrentIsFullscreen) {
            return R.layout.layout_custom_video_full;
        } else {
            return R.layout.layout_custom_video;
        }
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * Read by VideoCallForwarder on every event rather than captured at init, so it can be set or
     * replaced at any time; while it is null, events are simply not relayed.
     */
    private VideoAllCallBack wrapCallBack;

    public void setWrapVideoCallListener(VideoAllCallBack call) {
        wrapCallBack = call;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        completeLayout = findViewById(R.id.video_complete_layout);
        completeLayoutFull = findViewById(R.id.video_complete_layout_full);
        completeLayoutFullVertical = findViewById(R.id.video_complete_layout_full_vertical);
        // All three panels start hidden, and changeUiToCompleteShow is the only place that reveals
        // one.
        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayout, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);

        replayButton = findViewById(R.id.video_replay);
        fullReplayLayout = findViewById(R.id.full_replay_layout);
        fullVerticalReplayLayout = findViewById(R.id.full_vertical_replay_layout);
        wechatLayout = findViewById(R.id.wechat_layout);
        wechatMomentsLayout = findViewById(R.id.Wechat_moments_layout);
        fullVerticalWechatLayout = findViewById(R.id.full_vertical_wechat_layout);
        fullVerticalWechatMomentsLayout = findViewById(R.id.full_vertical_Wechat_moments_layout);
        shareImage = findViewById(R.id.share_img);

        // Each listener is attached only when its view exists in the inflated layout, and every
        // one of them routes to onClick below.
        if (fullReplayLayout != null) {
            fullReplayLayout.setOnClickListener(this);
        }

        if (fullVerticalReplayLayout != null) {
            fullVerticalReplayLayout.setOnClickListener(this);
        }

        if (replayButton != null) {
            replayButton.setOnClickListener(this);
        }

        if (wechatLayout != null) {
            wechatLayout.setOnClickListener(this);
        }
        if (wechatMomentsLayout != null) {
            wechatMomentsLayout.setOnClickListener(this);
        }
        if (fullVerticalWechatLayout != null) {
            fullVerticalWechatLayout.setOnClickListener(this);
        }
        if (fullVerticalWechatMomentsLayout != null) {
            fullVerticalWechatMomentsLayout.setOnClickListener(this);
        }
        if (shareImage != null){
            shareImage.setOnClickListener(this);
        }

        // 固定小数点符号，保证格式化结果可以被 Float.valueOf 解析
        ratioFormat = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
        // One fraction digit with FLOOR rounding truncates instead of rounding. A ratio of 1.78
        // becomes "1.7" and passes the test, while 1.69 becomes "1.6" and fails, so a value just
        // under 1.7 is never rounded up into the wide case.
        ratioFormat.setMaximumFractionDigits(1);
        // A grouping size of 0 keeps grouping separators out of the formatted text.
        ratioFormat.setGroupingSize(0);
        ratioFormat.setRoundingMode(RoundingMode.FLOOR);

        this.setKeepTopContainer(true);

        // The anonymous subclass intercepts two events and calls super in both, so they still
        // reach wrapCallBack.
        this.setStandardVideoAllCallBack(new VideoCallForwarder() {

            @Override
            public void onVideoSizeChanged() {
                // With no mTextureView nothing here runs, including the super call, so
                // wrapCallBack is not told about the size change.
                if (mTextureView != null) {
                    final int mVideoWidth = mTextureView.getWidth();
                    final int mVideoHeight = mTextureView.getHeight();
                    int rotate = (int) mTextureView.getRotation();

                    // Stays 0 for any rotation other than 0, 90, 180 or 270, which makes the video
                    // count as not wide.
                    float ratio = 0.0f;

                    // At 90 or 270 degrees the view's sides are swapped on screen, so width over
                    // height gives the displayed height-to-width ratio. For example, a 1080-wide,
                    // 1920-high view with no rotation instead takes the branch below and gives
                    // 1920/1080 ≈ 1.78.
                    if (rotate == 90 || rotate == 270) {
                        ratio = (float) mVideoWidth / mVideoHeight;
                    } else if (rotate == 0 || rotate == 180) {
                        ratio = (float) mVideoHeight / mVideoWidth;
                    }

                    // The test uses the parsed, truncated string rather than the raw float. For
                    // example, 1.78 becomes "1.7", then 1.7f, which is >= 1.7f, so the video
                    // counts as wide.
                    if (Float.valueOf(ratioFormat.format(ratio)) >= 1.7f) {
                        isWideVideo = true;
                        setLockLand(false);
                    } else {
                        isWideVideo = false;
                        setLockLand(true);
                    }

                    // Runs after isWideVideo is updated and before wrapCallBack is notified, so a
                    // subclass sees the new value.
                    onVideoRatioResolved();

                    // This is VideoCallForwarder's version, which relays the event to
                    // wrapCallBack.
                    super.onVideoSizeChanged();
                }
            }

            @Override
            public void onPlayError(String s, Object... objects) {
                // The error is relayed first and the toast follows.
                super.onPlayError(s, objects);
                AppHelper.showToast(mContext.getString(R.string.delete_video_tip));
            }

        });

    }

    /**
     * Empty hook for subclasses. It is called only from the size-change callback, and only when
     * mTextureView was non-null.
     */
    protected void onVideoRatioResolved() {

    }

    @Override
    public void onClick(View v) {
        // The base player handles its own controls first, and the branches below match only views
        // looked up in init, so base controls fall through.
        super.onClick(v);
        if (v == replayButton
                || v == fullReplayLayout
                || v == fullVerticalReplayLayout) {
            // Replay goes through the start button's own click handling rather than starting
            // playback directly.
            mStartButton.performClick();
        } else if (v == shareImage){
            DialogHelper.showShareDialog(getActivityContext(),video,null);
        } else if (v == wechatLayout || v == fullVerticalWechatLayout) {
            // The type is 1 for the plain layouts and 2 for the moments layouts, with the current
            // video, which may be null.
            AppHelper.shareVideoQuick(mContext, 1, video);
        } else if (v == wechatMomentsLayout || v == fullVerticalWechatMomentsLayout) {
            AppHelper.shareVideoQuick(mContext, 2, video);
        }
    }

    /**
     * Sets the completed state without calling super. The top bar shows when hideTopContainer is
     * false or in full screen, the thumbnail shows, and the other controls become invisible. Then
     * exactly one completion panel is revealed.
     */
    @Override
    protected void changeUiToCompleteShow() {
        Logger.tag("VideoPlayer").log("changeUiToCompleteShow");
        if (!hideTopContainer || mIfCurrentIsFullscreen) {
            mTopContainer.setVisibility(VISIBLE);
        }
        mBottomContainer.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
        mLoadingProgressBar.setVisibility(INVISIBLE);
        mThumbImageView.setVisibility(VISIBLE);
        mBottomProgressBar.setVisibility(INVISIBLE);

        if (mIfCurrentIsFullscreen) {
            // A requested portrait orientation selects the vertical panel, and any other requested
            // value, such as unspecified or a sensor mode, selects completeLayoutFull.
            if (getActivityContext().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ViewUtils.setGone(completeLayoutFull, true);
                ViewUtils.setGone(completeLayoutFullVertical, false);
            } else {
                ViewUtils.setGone(completeLayoutFull, false);
                ViewUtils.setGone(completeLayoutFullVertical, true);
            }
            ViewUtils.setGone(completeLayout, true);
        } else {
            ViewUtils.setGone(completeLayoutFull, true);
            ViewUtils.setGone(completeLayoutFullVertical, true);
            ViewUtils.setGone(completeLayout, false);
        }

        updateStartImage();

    }

    /**
     * This and each state override below that calls super run the base behaviour first and then
     * hide all three panels, so no completion panel stays up after a replay or any other state
     * change.
     */
    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);
        ViewUtils.setGone(completeLayout, true);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);
        ViewUtils.setGone(completeLayout, true);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);
        ViewUtils.setGone(completeLayout, true);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);
        ViewUtils.setGone(completeLayout, true);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);
        ViewUtils.setGone(completeLayout, true);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);
        ViewUtils.setGone(completeLayout, true);
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);
        ViewUtils.setGone(completeLayout, true);
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);
        ViewUtils.setGone(completeLayout, true);
    }

    /**
     * Like changeUiToCompleteShow it skips super, but under the same condition it hides the top
     * bar, keeps the bottom progress bar visible and hides every panel.
     */
    @Override
    protected void changeUiToCompleteClear() {
        Logger.tag("VideoPlayer").log("changeUiToCompleteClear");
        if (!hideTopContainer || mIfCurrentIsFullscreen) {
            mTopContainer.setVisibility(INVISIBLE);
        }
        mBottomContainer.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
        mLoadingProgressBar.setVisibility(INVISIBLE);
        mThumbImageView.setVisibility(VISIBLE);
        mBottomProgressBar.setVisibility(VISIBLE);

        updateStartImage();

        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);
        ViewUtils.setGone(completeLayout, true);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        ViewUtils.setGone(completeLayoutFull, true);
        ViewUtils.setGone(completeLayoutFullVertical, true);
        ViewUtils.setGone(completeLayout, true);
    }

    /**
     * Checks before playback off wifi. wifiConfirmed is static, so one confirmation covers every
     * instance for the rest of the process.
     */
    @Override
    public void showWifiDialog() {
        // Once confirmed, later calls show the mobile-network tip and start at once, without
        // asking again.
        if (wifiConfirmed) {
            AppHelper.showToast(getResources().getString(R.string.tip_mobile_net_work));
            startPlayLogic();
        } else {
            // With no connection at all, nothing is started and only the no_net toast appears.
            if (!NetworkUtils.isConnected()) {
                AppHelper.showToast(getResources().getString(R.string.no_net));
            } else {
                DialogHelper.showCancelOkDialog(getActivityContext(), getResources().getString(R.string.tips_not_wifi),
                        "继续播放",
                        new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // The flag is set before starting, so later calls in any player
                                // skip the dialog.
                                wifiConfirmed = true;
                                startPlayLogic();
                            }
                        }
                );
            }
        }
    }

    /**
     * Shared by all CustomVideoPlayer instances and set to true by the confirm handler in
     * showWifiDialog.
     */
    public static boolean wifiConfirmed = false;

    /**
     * As an inner class, each override reads the enclosing player's wrapCallBack at call time and
     * skips the call when it is null. Subclassing it and calling super, as init does, keeps the
     * relaying intact.
     */
    public class VideoCallForwarder extends SampleVideoCallListener {
        @Override
        public void onVideoSizeChanged() {
            if (wrapCallBack != null) {
                wrapCallBack.onVideoSizeChanged();
            }
        }

        @Override
        public void onClickStartIcon(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickStartIcon(s, objects);
            }
        }

        @Override
        public void onClickStartError(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickStartError(s, objects);
            }
        }

        @Override
        public void onClickStop(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickStop(s, objects);
            }
        }

        @Override
        public void onClickStopFullscreen(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickStopFullscreen(s, objects);
            }
        }

        @Override
        public void onClickResume(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickResume(s, objects);
            }
        }

        @Override
        public void onClickResumeFullscreen(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickResumeFullscreen(s, objects);
            }
        }

        @Override
        public void onClickSeekbar(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickSeekbar(s, objects);
            }
        }

        @Override
        public void onClickSeekbarFullscreen(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickSeekbarFullscreen(s, objects);
            }
        }

        @Override
        public void onAutoComplete(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onAutoComplete(s, objects);
            }
        }

        @Override
        public void onEnterFullscreen(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onEnterFullscreen(s, objects);
            }
        }

        @Override
        public void onQuitFullscreen(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onQuitFullscreen(s, objects);
            }
        }

        @Override
        public void onTouchScreenSeekVolume(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onTouchScreenSeekVolume(s, objects);
            }
        }

        @Override
        public void onTouchScreenSeekPosition(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onTouchScreenSeekPosition(s, objects);
            }
        }

        @Override
        public void onTouchScreenSeekLight(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onTouchScreenSeekLight(s, objects);
            }
        }

        @Override
        public void onClickStartThumb(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickStartThumb(s, objects);
            }
        }

        @Override
        public void onClickBlank(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickBlank(s, objects);
            }
        }

        @Override
        public void onClickBlankFullscreen(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onClickBlankFullscreen(s, objects);
            }
        }

        @Override
        public void onPrepared(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onPrepared(s, objects);
            }
        }

        @Override
        public void onPlayError(String s, Object... objects) {
            if (wrapCallBack != null) {
                wrapCallBack.onPlayError(s, objects);
            }
        }
    }
}
