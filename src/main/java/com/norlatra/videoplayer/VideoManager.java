package com.norlatra.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.danikula.videocache.HttpProxyCacheServer;
import com.norlatra.videoplayer.video.VideoPlayer;

import java.io.File;

/**
 * Holds the one MediaPlayer of the app and the player view it plays for, so only one video plays
 * at a time: a player that starts takes the MediaPlayer over and the previous one goes back to its
 * normal state.
 */
public class VideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    private static VideoManager sInstance;
    private static HttpProxyCacheServer sProxy;

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private VideoPlayer mListener;
    private String mPlayTag = "";
    private int mPlayPosition = -1;
    private boolean mPausedByLifecycle;

    public static synchronized VideoManager instance() {
        if (sInstance == null) {
            sInstance = new VideoManager();
        }
        return sInstance;
    }

    /** Position in its list of the row now playing, -1 when none. */
    public int getPlayPosition() {
        return mPlayPosition;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public VideoPlayer listener() {
        return mListener;
    }

    /** The player view the MediaPlayer's events now go to (the fullscreen one while it shows). */
    public void setListener(VideoPlayer listener) {
        mListener = listener;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /** Opens the url in a new MediaPlayer; its events come back to the listener. */
    public void prepare(String url) throws java.io.IOException {
        releaseMediaPlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setDataSource(url);
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.prepareAsync();
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPausedByLifecycle = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mListener != null) {
            mListener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mListener != null) {
            mListener.onInfo(what);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mListener != null) {
            mListener.onVideoSizeChanged(width, height);
        }
    }

    /** Pauses the playing video while its screen is away; onResume plays it on. */
    public static void onPause() {
        VideoManager manager = instance();
        if (manager.mListener != null && manager.mListener.isPlaying()) {
            manager.mListener.onVideoPause();
            manager.mPausedByLifecycle = true;
        }
    }

    /** Plays on a video that onPause paused; one the user paused stays paused. */
    public static void onResume() {
        VideoManager manager = instance();
        if (manager.mPausedByLifecycle && manager.mListener != null) {
            manager.mPausedByLifecycle = false;
            manager.mListener.onVideoResume();
        }
    }

    /** The url to play: the cached file once a video is cached, else the url, cached meanwhile. */
    public static synchronized String proxyUrl(Context context, String url) {
        if (sProxy == null) {
            sProxy = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                    .cacheDirectory(defaultCacheDir(context))
                    .fileNameGenerator(new URLFileNameGenerator())
                    .build();
        }
        return sProxy.getProxyUrl(url);
    }

    /** Deletes every cached video. */
    public static void clearAllDefaultCache(Context context) {
        File[] files = defaultCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File defaultCacheDir(Context context) {
        return new File(context.getApplicationContext().getCacheDir(), "video-cache");
    }
}
