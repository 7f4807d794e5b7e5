package com.norlatra.videoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.norlatra.videoplayer.video.VideoPlayer;

/**
 * Turns the screen of a video's activity with the device while enabled, or on a click; the
 * activity then enters or leaves the player's fullscreen on its configuration change.
 */
public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mOrientationListener;
    private boolean mEnable = true;
    /** After a click turned the screen, the device's position is ignored until it agrees. */
    private boolean mClickPending;

    /** The player is the one whose fullscreen the turns lead to; the activity does that part. */
    public OrientationUtils(Activity activity, VideoPlayer videoPlayer) {
        mActivity = activity;
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                boolean portrait = degrees >= 0 && (degrees <= 30 || degrees >= 330);
                boolean land = (degrees >= 60 && degrees <= 120) || (degrees >= 240 && degrees <= 300);
                if (!mEnable || (!portrait && !land)) {
                    return;
                }
                if (mClickPending) {
                    mClickPending = land != isLand();
                } else if (land != isLand()) {
                    setLand(land);
                }
            }
        };
        mOrientationListener.enable();
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** Turns the screen to landscape, or back to portrait when it is landscape. */
    public void resolveByClick() {
        setLand(!isLand());
        mClickPending = true;
    }

    /** Back to portrait, if the screen is landscape. */
    public void backToProtVideo() {
        if (isLand()) {
            setLand(false);
            mClickPending = true;
        }
    }

    public void releaseListener() {
        mOrientationListener.disable();
    }

    private boolean isLand() {
        return mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    private void setLand(boolean land) {
        mActivity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
