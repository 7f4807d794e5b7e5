/*
 * Drives one MediaPlayer shared through VideoManager and draws its picture into this view's
 * TextureView. startPlayLogic makes this instance the manager's listener and prepares the url. The
 * player callbacks onPrepared, onInfo, onError and onAutoCompletion then pass new states to
 * setStateAndUi, which subclasses implement, while the checks here read mCurrentState. Only the
 * instance held as the manager's listener hands its Surface to the manager, so the surface
 * callbacks and both fullscreen switches test that first. Fullscreen builds a second instance by
 * reflection, adds it to the activity's content view and moves the listener and surface to it;
 * quitFullscreen moves them back and restores the bars and orientation.
 */
package com.norlatra.videoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlatra.videoplayer.R;
import com.norlatra.videoplayer.VideoManager;
import com.norlatra.videoplayer.listener.VideoAllCallBack;
import com.norlatra.videoplayer.utils.VideoType;

/**
 * Playback through VideoManager's MediaPlayer into this view's TextureView: states, the picture's
 * size, fullscreen (a second instance of the same class laid over the activity's content) and the
 * static calls. What each state shows is StandardVideoPlayer's part.
 */
public abstract class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * State codes read from mCurrentState; isPlaying counts PLAYING and PLAYING_BUFFERING_START,
     * and isInPlayback adds PAUSE.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    /** This instance is the fullscreen one. */
    protected boolean mIfCurrentIsFullscreen;
    /** The picture; each new size of it is reported through onVideoSizeChanged(). */
    protected TextureView mTextureView;
    /** Over the picture while paused, the paused frame (see setShowPauseCover). */
    protected ImageView mCoverView;
    protected Surface mSurface;
    protected VideoAllCallBack mVideoAllCallBack;

    /**
     * The url as set up; startPlayLogic routes it through VideoManager.proxyUrl only when mCache
     * is set and the url is non-null and non-empty.
     */
    protected String mOriginUrl;
    protected boolean mCache;
    protected String mTitle;
    /**
     * Offset in ms that onPrepared seeks to once, right after start(), before clearing it.
     */
    protected long mSeekOnStart;
    /**
     * Copied into the manager by each startPlayLogic; releaseAllVideos resets the manager's copies
     * to these same defaults.
     */
    protected String mPlayTag = "";
    protected int mPlayPosition = -1;
    protected boolean mShowPauseCover;
    /** Fullscreen turns the screen to landscape (when rotateViewAuto). */
    protected boolean mLockLand;
    protected boolean mRotateViewAuto = true;
    /** Fullscreen from the fullscreen button hides the action bar / the status bar. */
    protected boolean mActionBar;
    protected boolean mStatusBar;

    /**
     * Video size from onVideoSizeChanged; while either is 0, RatioFrame leaves the picture at the
     * full box size.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * State saved when buffering starts and restored when it ends, so a player that was paused
     * goes back to PAUSE, not PLAYING.
     */
    private int mBackUpState;
    /** In a fullscreen instance: the player it stands for. */
    private VideoPlayer mSmallPlayer;
    /**
     * -2 means fullscreen did not change the orientation; any other value is the requested
     * orientation that quitFullscreen restores.
     */
    private int mOrientationBeforeFull = -2;
    /**
     * Set on the small player only when startWindowFullscreen hid the bar itself, so
     * quitFullscreen shows back only what it hid.
     */
    private boolean mActionBarHidden;
    private boolean mStatusBarHidden;

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    /**
     * startWindowFullscreen calls this constructor by reflection, so each subclass needs a public
     * (Context, Boolean) constructor or entering fullscreen throws IllegalStateException.
     */
    public VideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /** Shows state on the views. */
    protected abstract void setStateAndUi(int state);

    /**
     * Builds a centred holder around a RatioFrame that stacks the TextureView under the pause
     * cover. getLayoutId() runs here, from the superclass constructor, before subclass field
     * initialisers have run, so it must not depend on them.
     */
    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        FrameLayout frame = new RatioFrame(context);
        mTextureView = new TextureView(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // Reports a resize only once a video size is known and the view has a real size,
                // so no callback fires for zero-size layouts before playback.
                if (mVideoWidth > 0 && w > 0 && h > 0 && mVideoAllCallBack != null) {
                    mVideoAllCallBack.onVideoSizeChanged();
                }
            }
        };
        // Until the texture becomes available, mSurface stays null and startPlayLogic hands the
        // manager a null surface.
        mTextureView.setSurfaceTextureListener(this);
        frame.addView(mTextureView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCoverView = new ImageView(context);
        mCoverView.setScaleType(ImageView.ScaleType.FIT_XY);
        mCoverView.setVisibility(GONE);
        frame.addView(mCoverView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The holder goes in at index 0 of surface_container, so the controls inflated from
        // getLayoutId draw above the picture.
        FrameLayout holder = new FrameLayout(context);
        holder.addView(frame, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ((ViewGroup) findViewById(R.id.surface_container)).addView(holder, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param cacheWithPlay play through the video cache
     */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        // A player that holds the MediaPlayer or is preparing keeps its state; otherwise the UI
        // returns to normal. The fields change either way, so the next startPlayLogic uses the new
        // url.
        if (!isInPlayback() && mCurrentState != CURRENT_STATE_PREPAREING) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    /** Starts playing the url set up, stopping whichever player played before. */
    public void startPlayLogic() {
        VideoManager manager = VideoManager.instance();
        VideoPlayer previous = manager.listener();
        // One player at a time owns the shared MediaPlayer: a different previous owner gets
        // onCompletion and drops back to normal before this one takes over.
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        // mSurface may still be null here; since this is already the listener,
        // onSurfaceTextureAvailable passes the real surface when it arrives.
        manager.setSurface(mSurface);
        // PREPAREING is set before prepare because onPrepared ignores a callback in any other
        // state.
        setStateAndUi(CURRENT_STATE_PREPAREING);
        try {
            // Example: with cache on and a url set, prepare gets proxyUrl's result; with cache
            // off, or a null or empty url, the url goes through unchanged.
            manager.prepare(mCache && mOriginUrl != null && !mOriginUrl.isEmpty()
                    ? VideoManager.proxyUrl(mContext, mOriginUrl) : mOriginUrl);
        } catch (Exception e) {
            // Any exception from proxying or preparing is handled like a player error: the
            // MediaPlayer is released and onPlayError is called.
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void onPrepared() {
        // Drops a prepared callback that arrives after the state moved on, for example after
        // release() reset this player to normal.
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        MediaPlayer mediaPlayer = VideoManager.instance().getMediaPlayer();
        mediaPlayer.start();
        // The offset is cleared after the seek so it applies to this prepare only.
        if (mSeekOnStart > 0) {
            mediaPlayer.seekTo((int) mSeekOnStart);
            mSeekOnStart = 0;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    public void onAutoCompletion() {
        // After the release, isInPlayback is false in AUTO_COMPLETE, so seekTo and getDuration no
        // longer touch the MediaPlayer.
        VideoManager.instance().releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    /** Stopped from outside (another player started, or all were released). */
    public void onCompletion() {
        // Only changes what is shown; it does not touch the MediaPlayer.
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onError(int what, int extra) {
        VideoManager.instance().releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    public void onInfo(int what) {
        // Example: BUFFERING_START while paused saves PAUSE and shows buffering, and BUFFERING_END
        // restores PAUSE. A START outside playback and an END without a pending START are ignored.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && isInPlayback()) {
            mBackUpState = mCurrentState;
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(mBackUpState);
        }
    }

    /**
     * Relayouts the RatioFrame that holds the texture so its onMeasure applies the new ratio; the
     * texture's onSizeChanged then notifies the callback.
     */
    public void onVideoSizeChanged(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        ((View) mTextureView.getParent()).requestLayout();
    }

    /**
     * Buffering counts as playing, so onVideoPause also pauses a buffering video.
     */
    public boolean isPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    /** Playing, buffering or paused: the MediaPlayer holds this player's video. */
    protected boolean isInPlayback() {
        return isPlaying() || mCurrentState == CURRENT_STATE_PAUSE;
    }

    public void onVideoPause() {
        if (isPlaying()) {
            VideoManager.instance().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        // Resumes only from PAUSE; a paused player that is buffering stays there until
        // BUFFERING_END restores PAUSE.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            VideoManager.instance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    protected void seekTo(long position) {
        // Ignored unless the MediaPlayer holds this video; the long is narrowed to the int that
        // MediaPlayer.seekTo takes.
        if (isInPlayback()) {
            VideoManager.instance().getMediaPlayer().seekTo((int) position);
        }
    }

    protected int getDuration() {
        // Returns 0 instead of querying the MediaPlayer before prepare or after a release.
        return isInPlayback() ? VideoManager.instance().getMediaPlayer().getDuration() : 0;
    }

    /** The position in ms of this player's video (or of its fullscreen one), 0 when not playing. */
    public int getCurrentPositionWhenPlaying() {
        VideoPlayer current = VideoManager.instance().listener();
        // Also matches a fullscreen instance standing for this player, so the small player still
        // reads the position while its fullscreen copy owns the video.
        if (current != null && (current == this || current.mSmallPlayer == this) && current.isInPlayback()) {
            return VideoManager.instance().getMediaPlayer().getCurrentPosition();
        }
        return 0;
    }

    /** Stops this player's video if it is the one playing, and shows the normal state. */
    public void release() {
        VideoPlayer current = VideoManager.instance().listener();
        if (current != null && (current == this || current.mSmallPlayer == this)) {
            releaseAllVideos();
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Stops the video playing, if any, and frees the MediaPlayer. */
    public static void releaseAllVideos() {
        VideoManager manager = VideoManager.instance();
        // Read before the listener is cleared, so the former owner can still be told afterwards.
        VideoPlayer current = manager.listener();
        manager.releaseMediaPlayer();
        manager.setListener(null);
        manager.setPlayPosition(-1);
        manager.setPlayTag("");
        if (current != null) {
            current.onCompletion();
        }
    }

    /**
     * Lays a fullscreen instance of this class over the activity's content; it takes the video over.
     *
     * @param actionBar hide the action bar meanwhile
     * @param statusBar hide the status bar meanwhile
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        if (mIfCurrentIsFullscreen || activity == null || getFullWindowPlayer() != null) {
            return;
        }
        VideoPlayer full;
        try {
            // Reflection gives the fullscreen instance the same subclass, and so the same layout,
            // as this player.
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // mSmallPlayer links back for quitFullscreen and fullPlayerOf; cloneParams copies the
        // setup before the view is added.
        full.mSmallPlayer = this;
        full.cloneParams(this);
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            // Hides only a bar that is showing, so quitFullscreen never shows a bar the app had
            // hidden itself.
            if (bar != null && bar.isShowing()) {
                bar.hide();
                mActionBarHidden = true;
            }
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mStatusBarHidden = true;
        }
        // The orientation is saved only when it is changed here, which is how quitFullscreen knows
        // whether to restore it.
        if (mLockLand && mRotateViewAuto) {
            mOrientationBeforeFull = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(full, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        VideoManager manager = VideoManager.instance();
        // The video moves only if this player owns it; a player that is not playing still opens
        // fullscreen without taking the MediaPlayer. full.mSurface may still be null just after
        // addView, in which case full's own onSurfaceTextureAvailable passes it on.
        if (manager.listener() == this) {
            manager.setListener(full);
            manager.setSurface(full.mSurface);
        }
        // The new instance shows this one's state, so its controls match the playback it takes
        // over.
        full.setStateAndUi(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
    }

    /** Gives a new fullscreen instance what the player it stands for was set up with. */
    protected void cloneParams(VideoPlayer from) {
        mOriginUrl = from.mOriginUrl;
        mCache = from.mCache;
        mTitle = from.mTitle;
        mPlayTag = from.mPlayTag;
        mPlayPosition = from.mPlayPosition;
        mShowPauseCover = from.mShowPauseCover;
        mLockLand = from.mLockLand;
        mRotateViewAuto = from.mRotateViewAuto;
        // The size is copied so RatioFrame sizes the fullscreen picture right away, before any new
        // onVideoSizeChanged.
        mVideoWidth = from.mVideoWidth;
        mVideoHeight = from.mVideoHeight;
        // One callback object serves both instances; each call says which one through its player
        // argument.
        mVideoAllCallBack = from.mVideoAllCallBack;
    }

    /** In the fullscreen instance: hands the video back to the player it stood for and goes. */
    protected void quitFullscreen() {
        // Runs on the fullscreen instance only; small is the player set as mSmallPlayer in
        // startWindowFullscreen.
        VideoPlayer small = mSmallPlayer;
        Activity activity = activityOf(getContext());
        ((ViewGroup) getParent()).removeView(this);
        // Undoes only what startWindowFullscreen recorded on the small player, then clears each
        // record so the next fullscreen starts fresh.
        if (small.mActionBarHidden) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
            small.mActionBarHidden = false;
        }
        if (small.mStatusBarHidden) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            small.mStatusBarHidden = false;
        }
        if (small.mOrientationBeforeFull != -2) {
            activity.setRequestedOrientation(small.mOrientationBeforeFull);
            small.mOrientationBeforeFull = -2;
        }
        VideoManager manager = VideoManager.instance();
        // The video goes back only if this instance still owns it.
        if (manager.listener() == this) {
            manager.setListener(small);
            manager.setSurface(small.mSurface);
        }
        // The size may have changed while fullscreen, so it is copied back to keep the small
        // picture's ratio.
        small.mVideoWidth = mVideoWidth;
        small.mVideoHeight = mVideoHeight;
        small.setStateAndUi(mCurrentState);
        if (small.mVideoAllCallBack != null) {
            small.mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, small);
        }
    }

    /**
     * Leaves fullscreen if a fullscreen player shows in the context's activity.
     *
     * @return whether one did (the back press is then used up)
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = activityOf(context);
        // A null small player matches the topmost fullscreen instance, whichever player it stands
        // for.
        VideoPlayer full = activity == null ? null : fullPlayerOf(activity, null);
        if (full == null) {
            return false;
        }
        full.quitFullscreen();
        return true;
    }

    /** The fullscreen instance standing for this player, null when none shows. */
    public VideoPlayer getFullWindowPlayer() {
        Activity activity = activityOf(getContext());
        return activity == null ? null : fullPlayerOf(activity, this);
    }

    /** Whether this is a fullscreen instance or one stands for it. */
    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen || getFullWindowPlayer() != null;
    }

    private static VideoPlayer fullPlayerOf(Activity activity, VideoPlayer small) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Scans the content view's children from last to first, so the most recently added
        // fullscreen instance wins; without a content view the loop is skipped and null comes
        // back.
        for (int i = content == null ? 0 : content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof VideoPlayer && ((VideoPlayer) child).mIfCurrentIsFullscreen
                    && (small == null || ((VideoPlayer) child).mSmallPlayer == small)) {
                return (VideoPlayer) child;
            }
        }
        return null;
    }

    protected static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears; an application context ends the
        // loop on a base context that is not a wrapper, giving null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) (context instanceof Activity ? context : null);
    }

    public Activity getActivityContext() {
        return activityOf(getContext());
    }

    public void setStandardVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setActionBar(boolean actionBar) {
        mActionBar = actionBar;
    }

    public void setStatusBar(boolean statusBar) {
        mStatusBar = statusBar;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each new texture gets a new Surface; only the owner passes it on, while other players
        // keep it for startPlayLogic or a fullscreen switch.
        mSurface = new Surface(surfaceTexture);
        if (VideoManager.instance().listener() == this) {
            VideoManager.instance().setSurface(mSurface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The owner detaches the manager from the surface before releasing it. Returning true lets
        // the TextureView release the SurfaceTexture itself.
        if (VideoManager.instance().listener() == this) {
            VideoManager.instance().setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /** Sizes the picture (texture and pause cover) to the video's ratio as VideoType says. */
    private class RatioFrame extends FrameLayout {

        RatioFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Without a known video size, or when a spec size is 0, the picture takes the parent's
            // full size.
            if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
                boolean fit = VideoType.getShowType() == VideoType.SCREEN_TYPE_FIT;
                // Fitting, a picture wider than the box takes its width; covering, its height.
                if (((long) mVideoWidth * height > (long) width * mVideoHeight) == fit) {
                    // The products are taken in long so large sizes cannot overflow int. Example:
                    // a 1920x1080 video in a 1000x1000 box is wider, since 1920*1000 > 1000*1080;
                    // fitting gives a height of 1000*1080/1920 = 562, while covering gives a width
                    // of 1000*1920/1080 = 1777.
                    height = (int) ((long) width * mVideoHeight / mVideoWidth);
                } else {
                    width = (int) ((long) height * mVideoWidth / mVideoHeight);
                }
            }
            // EXACTLY makes the MATCH_PARENT texture and cover take the computed size; a covering
            // size larger than the box is centred by the holder and clipped to it.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
