/*
 * Adds the standard controls on top of VideoPlayer: init finds the views of the inline or
 * fullscreen layout and wires clicks, the seek bar and touches on the surface container to this
 * object. Every state change goes through setStateAndUi, which cancels both handler runnables,
 * applies one visibility set, re-arms the auto-hide and the progress ticker, and freezes the last
 * frame on pause. Taps, seek-bar drags and screen gestures drive the player through its start,
 * pause, resume and seek calls, reporting each to the VideoAllCallBack when one is set. When the
 * auto-hide delay ends, the matching hidden visibility set for the current state is applied.
 */
package com.norlatra.videoplayer.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlatra.videoplayer.R;
import com.norlatra.videoplayer.VideoManager;

import java.util.Locale;

/**
 * The player with its controls: start/pause button, title bar, seek bar with times, fullscreen
 * button, loading spinner, cover image and the thin progress line left when the controls hide.
 * Dragging over the picture seeks (sideways), sets the volume (up and down on the right half) or
 * the brightness (on the left half), each shown in a small dialog.
 */
public class StandardVideoPlayer extends VideoPlayer implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Both are delays in milliseconds passed to mHandler: controls hide 2.5 s after they show
     * while preparing or playing, and progress refreshes every 0.3 s.
     */
    private static final int DISMISS_CONTROL_DELAY = 2500;
    private static final int PROGRESS_INTERVAL = 300;

    // Fields written in init() take no initialiser: initialisers of this class run after it.
    protected ViewGroup mTopContainer;
    /**
     * Any of these views may be null when the layout lacks it, so the code here checks each one
     * before use or goes through instanceof.
     */
    protected ViewGroup mBottomContainer;
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected View mThumbImageView;
    protected ProgressBar mBottomProgressBar;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mTitleTextView;
    protected View mFullscreenButton;
    protected View mBackButton;
    /** Inline, the title bar never shows. */
    protected boolean hideTopContainer;
    /** The title bar stays when the other controls hide. */
    private boolean mKeepTopContainer;
    /**
     * Gate the drag gestures inline and fullscreen respectively; cloneParams copies them to the
     * other player.
     */
    private boolean mIsTouchWiget = true;
    private boolean mIsTouchWigetFull = true;
    /**
     * Divides the player width in the seek formula, so a larger ratio makes the same drag seek
     * less.
     */
    private float mSeekRatio = 1;

    /**
     * Per-drag state: the down point, which single gesture the drag locked into, the value each
     * gesture started from, and the seek target applied on finger lift.
     */
    private float mDownX;
    private float mDownY;
    private boolean mChangePosition;
    private boolean mChangeVolume;
    private boolean mChangeBrightness;
    /**
     * True while the seek bar is being dragged, so the ticker leaves the bar and time text alone.
     */
    private boolean mTouchingProgress;
    private int mDownPosition;
    private int mSeekTimePosition;
    private int mDownVolume;
    private float mDownBrightness;
    /**
     * Created on first use, then reused and dismissed at the end of every drag.
     */
    private Dialog mProgressDialog;
    private Dialog mVolumeDialog;
    private Dialog mBrightnessDialog;

    private final Runnable mDismissControl = new Runnable() {
        @Override
        public void run() {
            hideAllWidget();
        }
    };

    /**
     * Reposts itself only while isInPlayback() holds and this player is the manager's current
     * listener, so a player that has handed playback to another copy stops refreshing on its own.
     */
    private final Runnable mProgressUpdate = new Runnable() {
        @Override
        public void run() {
            if (isInPlayback() && VideoManager.instance().listener() == StandardVideoPlayer.this) {
                if (!mTouchingProgress) {
                    showProgress(VideoManager.instance().getMediaPlayer().getCurrentPosition(), getDuration());
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public StandardVideoPlayer(Context context) {
        super(context);
    }

    public StandardVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fullscreen copy inflates its own layout, chosen by mIfCurrentIsFullscreen.
     */
    @Override
    public int getLayoutId() {
        return mIfCurrentIsFullscreen ? R.layout.video_layout_standard_full : R.layout.video_layout_standard;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mStartButton = findViewById(R.id.start);
        mLoadingProgressBar = findViewById(R.id.loading);
        mThumbImageView = findViewById(R.id.thumb);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mProgressBar = findViewById(R.id.progress);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mTitleTextView = findViewById(R.id.title);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mBackButton = findViewById(R.id.back);
        // Only these four views get clicks; views missing from the layout are skipped.
        for (View view : new View[]{mStartButton, mThumbImageView, mFullscreenButton, mBackButton}) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        // This lookup is not null-checked, so both layouts need a view with the surface_container
        // id; it receives every drag and tap on the picture.
        findViewById(R.id.surface_container).setOnTouchListener(this);
        // The button shows shrink in fullscreen and enlarge inline.
        if (mFullscreenButton instanceof ImageView) {
            ((ImageView) mFullscreenButton).setImageResource(mIfCurrentIsFullscreen ? R.drawable.video_shrink : R.drawable.video_enlarge);
        }
        // Gives the controls their idle look before any state has been set.
        changeUiToNormal();
    }

    @Override
    public void setUp(String url, boolean cacheWithPlay, String title) {
        super.setUp(url, cacheWithPlay, title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    @Override
    protected void cloneParams(VideoPlayer from) {
        // The cast requires the source to be a StandardVideoPlayer; a different VideoPlayer
        // subclass throws ClassCastException.
        super.cloneParams(from);
        StandardVideoPlayer standard = (StandardVideoPlayer) from;
        mKeepTopContainer = standard.mKeepTopContainer;
        mIsTouchWiget = standard.mIsTouchWiget;
        mIsTouchWigetFull = standard.mIsTouchWigetFull;
        mSeekRatio = standard.mSeekRatio;
        // Shows mTitle as left by the base copy.
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        // Removing both runnables first means a stale hide cannot fire into the new state and at
        // most one ticker chain is queued.
        mHandler.removeCallbacks(mDismissControl);
        mHandler.removeCallbacks(mProgressUpdate);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                // The bars reset to 0 and both times read 00:00.
                showProgress(0, 0);
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                showProgress(0, 0);
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                // Fills the bars: showProgress(1, 1) gives 100 %, while 1 ms shows as 00:00 on
                // both times.
                showProgress(1, 1);
                break;
            default:
                changeUiToError();
                break;
        }
        // The controls auto-hide only while preparing or playing; paused or finished, they stay
        // until tapped.
        if (state == CURRENT_STATE_PREPAREING || isPlaying()) {
            mHandler.postDelayed(mDismissControl, DISMISS_CONTROL_DELAY);
        }
        if (isInPlayback()) {
            mHandler.post(mProgressUpdate);
        }
        // On pause, when the pause cover is enabled and the texture is available, a snapshot of
        // the texture covers the picture; any other state clears the cover and sets it GONE.
        Bitmap frame = state == CURRENT_STATE_PAUSE && mShowPauseCover && mTextureView.isAvailable()
                ? mTextureView.getBitmap() : null;
        mCoverView.setImageBitmap(frame);
        mCoverView.setVisibility(frame != null ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mThumbImageView) {
            // A thumbnail tap starts playback only from the idle state and only when no Wi-Fi
            // warning was shown; otherwise it acts like a tap on the picture.
            if (mCurrentState == CURRENT_STATE_NORMAL && startNeedsNoDialog()) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
                }
                startPlayLogic();
            } else {
                clickBlank();
            }
        } else if (v == mFullscreenButton) {
            if (mIfCurrentIsFullscreen) {
                quitFullscreen();
            } else {
                startWindowFullscreen(getContext(), mActionBar, mStatusBar);
            }
        } else if (v == mBackButton && mIfCurrentIsFullscreen) {
            quitFullscreen();
        }
    }

    /**
     * Idle or finished starts playback unless the Wi-Fi warning appears, and error retries without
     * the network check. Paused sends the callback, then resumes; playing or buffering pauses,
     * then sends the callback. Preparing and any other state ignore the click.
     */
    private void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_AUTO_COMPLETE:
                if (startNeedsNoDialog()) {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
                    }
                    startPlayLogic();
                }
                break;
            case CURRENT_STATE_ERROR:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
                }
                startPlayLogic();
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                    }
                }
                onVideoResume();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                onVideoPause();
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** False, after showing the not-on-Wi-Fi warning, when a network video would play off Wi-Fi. */
    private boolean startNeedsNoDialog() {
        // The "http" prefix also matches https; other schemes never prompt, and a null active
        // network counts as off Wi-Fi.
        if (mOriginUrl != null && mOriginUrl.startsWith("http")) {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
                showWifiDialog();
                return false;
            }
        }
        return true;
    }

    /** Asks whether to play on without Wi-Fi; yes starts playing. */
    public void showWifiDialog() {
        // Confirm calls startPlayLogic with no further network check; cancel only closes the
        // dialog.
        new AlertDialog.Builder(getActivityContext())
                .setMessage(R.string.tips_not_wifi)
                .setPositiveButton(R.string.tips_not_wifi_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPlayLogic();
                    }
                })
                .setNegativeButton(R.string.tips_not_wifi_cancel, null)
                .show();
    }

    /** A tap on the picture shows the controls, or hides them if they show. */
    private void clickBlank() {
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
            }
        }
        // The bottom bar's visibility decides the toggle. Re-running setStateAndUi for the current
        // state brings the controls back and re-arms the timers, while the idle and error states
        // are left as they are.
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
        } else if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR) {
            setStateAndUi(mCurrentState);
        }
    }

    private void hideAllWidget() {
        // Each state keeps its key widget when hidden: the spinner while preparing or buffering,
        // start and cover when finished. States outside these and outside playback keep their
        // controls.
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            changeUiToPrepareingClear();
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            changeUiToPlayingBufferingClear();
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            changeUiToCompleteClear();
        } else if (isInPlayback()) {
            changeUiToClear();
        }
    }

    public void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            // Playing shows pause and error shows the retry selector; every other state shows
            // play.
            int image = R.drawable.video_play;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                image = R.drawable.video_pause;
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                image = R.drawable.video_click_error_selector;
            }
            ((ImageView) mStartButton).setImageResource(image);
        }
    }

    /** Title bar: inline hidden by hideTopContainer; kept on hiding by keepTopContainer. */
    private void showTop(boolean show) {
        // Inline, hideTopContainer forces the bar INVISIBLE; fullscreen ignores it. Example:
        // inline, hide false, keep true, show false gives VISIBLE.
        boolean allowed = mIfCurrentIsFullscreen || !hideTopContainer;
        setViewShowState(mTopContainer, allowed && (show || mKeepTopContainer) ? VISIBLE : INVISIBLE);
    }

    /** Shows the widgets in order: bottom bar, start button, loading, cover, bottom progress line. */
    private void showWidgets(boolean top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        showTop(top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageView, thumb);
        setViewShowState(mBottomProgressBar, bottomProgress);
        // Runs last, so the start icon matches mCurrentState on every visibility change.
        updateStartImage();
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Hidden widgets use INVISIBLE, not GONE, so the layout keeps their space and nothing shifts
     * as they toggle.
     */
    protected void changeUiToNormal() {
        showWidgets(true, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        showWidgets(true, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPrepareingClear() {
        showWidgets(false, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        // Playing and paused share one set; only the start icon differs.
        showWidgets(true, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPauseShow() {
        showWidgets(true, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        showWidgets(true, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        showWidgets(false, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    /** Playing or paused, controls hidden: only the progress line shows. */
    protected void changeUiToClear() {
        showWidgets(false, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToCompleteShow() {
        showWidgets(true, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToCompleteClear() {
        // Finished with controls hidden keeps the start button, cover and progress line.
        showWidgets(false, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    protected void changeUiToError() {
        showWidgets(true, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    private void showProgress(int position, int duration) {
        // Multiplies in long so long positions cannot overflow int; 90,000 of 360,000 ms gives 25,
        // and a zero duration gives 0.
        int percent = duration > 0 ? (int) (100L * position / duration) : 0;
        if (mProgressBar != null) {
            mProgressBar.setProgress(percent);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(percent);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime(position));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(stringForTime(duration));
        }
    }

    private static String stringForTime(int ms) {
        // Negative input clamps to 0. For example, 65,000 ms gives "01:05", and 3,725,000 ms is
        // 3725 s and so gives "1:02:05"; Locale.US keeps the digits ASCII.
        int seconds = Math.max(ms, 0) / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time, reading progress as a percent: progress 50 of a 200,000
        // ms video shows "01:40".
        if (fromUser && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime(getDuration() * progress / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgress = true;
        // Auto-hide is cancelled so the controls stay up while the finger is on the bar.
        mHandler.removeCallbacks(mDismissControl);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgress = false;
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }
        // Example: duration 200,000 ms and progress 25 seek to 50,000 ms; the long cast keeps the
        // product in range.
        seekTo((long) getDuration() * seekBar.getProgress() / 100);
        if (isPlaying()) {
            mHandler.postDelayed(mDismissControl, DISMISS_CONTROL_DELAY);
        }
    }

    /** Taps toggle the controls; drags seek, or set volume or brightness, where allowed. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Offsets from the last down point; on ACTION_DOWN itself they are stale and go unused.
        float dx = x - mDownX;
        float dy = y - mDownY;
        boolean touchAllowed = (mIfCurrentIsFullscreen ? mIsTouchWigetFull : mIsTouchWiget) && isInPlayback();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = mChangeVolume = mChangeBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag locks into one gesture once it passes the touch slop, and only when
                // gestures are allowed in this mode during playback. Horizontal wins ties, and the
                // down x picks brightness on the left half or volume on the right.
                if (!mChangePosition && !mChangeVolume && !mChangeBrightness && touchAllowed
                        && Math.max(Math.abs(dx), Math.abs(dy)) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                    mHandler.removeCallbacks(mDismissControl);
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        mChangePosition = true;
                        mDownPosition = getCurrentPositionWhenPlaying();
                    } else if (mDownX < v.getWidth() / 2f) {
                        mChangeBrightness = true;
                        float brightness = getActivityContext().getWindow().getAttributes().screenBrightness;
                        // A negative window brightness means no override is set, so 0.5 stands in
                        // as the starting level.
                        mDownBrightness = brightness < 0 ? 0.5f : brightness;
                    } else {
                        mChangeVolume = true;
                        mDownVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }
                if (mChangePosition) {
                    int duration = getDuration();
                    // Example: duration 600,000 ms, width 1000 px, ratio 1, and dx 250 seeks
                    // 150,000 ms past the start point, or 50,000 ms at ratio 3; the result is
                    // clamped to 0..duration.
                    mSeekTimePosition = (int) Math.max(0, Math.min(duration,
                            mDownPosition + dx * duration / (v.getWidth() * mSeekRatio)));
                    showProgressDialog(dx > 0, duration);
                } else if (mChangeVolume) {
                    int max = audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Dragging up raises volume, and a third of the height spans the full range:
                    // max 15, height 900 and dy −300 give +15, clamped to 0..max. Flag 0 shows no
                    // system volume UI.
                    int volume = Math.max(0, Math.min(max, mDownVolume + (int) (-dy * 3 * max / v.getHeight())));
                    audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    mVolumeDialog = showPercentDialog(mVolumeDialog, R.layout.video_volume_dialog,
                            Gravity.START | Gravity.CENTER_VERTICAL, R.id.volume_progressbar, 100 * volume / max);
                } else if (mChangeBrightness) {
                    WindowManager.LayoutParams params = getActivityContext().getWindow().getAttributes();
                    // Uses the same third-of-height scale: from 0.5, dy −150 on a height of 900
                    // reaches 1.0. The floor of 0.01 keeps a value above zero.
                    params.screenBrightness = Math.max(0.01f, Math.min(1f, mDownBrightness - dy * 3 / v.getHeight()));
                    getActivityContext().getWindow().setAttributes(params);
                    mBrightnessDialog = showPercentDialog(mBrightnessDialog, R.layout.video_brightness,
                            Gravity.TOP | Gravity.CENTER_HORIZONTAL, R.id.app_video_brightness, (int) (params.screenBrightness * 100));
                }
                break;
            case MotionEvent.ACTION_UP:
                dismissDialogs();
                // The seek is applied only on lift; a lift within the slop with no gesture counts
                // as a tap.
                if (mChangePosition) {
                    seekTo(mSeekTimePosition);
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
                    }
                } else if (mChangeVolume && mVideoAllCallBack != null) {
                    mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
                } else if (mChangeBrightness && mVideoAllCallBack != null) {
                    mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this);
                } else if (Math.max(Math.abs(dx), Math.abs(dy)) <= ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                    clickBlank();
                }
                // Restarts the auto-hide that the gesture cancelled, but only while playing.
                if ((mChangePosition || mChangeVolume || mChangeBrightness) && isPlaying()) {
                    mHandler.postDelayed(mDismissControl, DISMISS_CONTROL_DELAY);
                }
                break;
            // A cancelled gesture closes the dialogs without seeking.
            case MotionEvent.ACTION_CANCEL:
                dismissDialogs();
                break;
            default:
                break;
        }
        return true;
    }

    private AudioManager audioManager() {
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The icon follows the sign of dx from the down point, not the latest movement; the percent
     * uses long math like showProgress.
     */
    private void showProgressDialog(boolean forward, int duration) {
        if (mProgressDialog == null) {
            mProgressDialog = createDialog(R.layout.video_progress_dialog, Gravity.CENTER);
        }
        ((ImageView) mProgressDialog.findViewById(R.id.duration_image_tip))
                .setImageResource(forward ? R.drawable.video_forward_icon : R.drawable.video_backward_icon);
        ((TextView) mProgressDialog.findViewById(R.id.tv_current))
                .setText(stringForTime(mSeekTimePosition) + " / " + stringForTime(duration));
        ((ProgressBar) mProgressDialog.findViewById(R.id.duration_progressbar))
                .setProgress(duration > 0 ? (int) (100L * mSeekTimePosition / duration) : 0);
        mProgressDialog.show();
    }

    /** The volume or brightness dialog, showing the percent given in its bar or text. */
    private Dialog showPercentDialog(Dialog dialog, int layout, int gravity, int viewId, int percent) {
        if (dialog == null) {
            dialog = createDialog(layout, gravity);
        }
        View view = dialog.findViewById(viewId);
        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgress(percent);
        } else {
            ((TextView) view).setText(percent + "%");
        }
        dialog.show();
        return dialog;
    }

    private Dialog createDialog(int layout, int gravity) {
        Dialog dialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(gravity);
        // FLAG_NOT_FOCUSABLE also makes the dialog not touch-modal, so touches outside it still
        // reach the player and the drag continues.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return dialog;
    }

    private void dismissDialogs() {
        for (Dialog dialog : new Dialog[]{mProgressDialog, mVolumeDialog, mBrightnessDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setHideTopContainer(boolean hideTopContainer) {
        this.hideTopContainer = hideTopContainer;
        // The new setting applies at once, keeping the bar's current visibility as the show
        // request.
        showTop(mTopContainer != null && mTopContainer.getVisibility() == VISIBLE);
    }

    public void setKeepTopContainer(boolean keepTopContainer) {
        // Takes effect at the next visibility change.
        mKeepTopContainer = keepTopContainer;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    /** Drag distance per seek: at 3, a drag across the player seeks a third of the video. */
    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    /** Corners of the picture rounded (8dp) or square. */
    public void setRounedEnable(boolean rounded) {
        // Below Lollipop nothing changes. Off restores the background outline and stops clipping;
        // the radius is 8 dp, so 24 px at density 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final float radius = 8 * getResources().getDisplayMetrics().density;
            setOutlineProvider(rounded ? new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            } : ViewOutlineProvider.BACKGROUND);
            setClipToOutline(rounded);
        }
    }
}
