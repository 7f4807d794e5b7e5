/*
 * Full-screen host for a video detail fragment. It finishes at once unless the intent carries a
 * Video parcel or a non-blank video_id, then places the fragment straight into the window content
 * with all extras as its arguments. On back, the fragment gets the first chance to consume the
 * key. Otherwise, when the screen was opened from a list position, it returns that position, the
 * video and the playback position to the caller. Video players are released when the activity is
 * destroyed.
 */
package com.norlatra.video.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.util.FragmentUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.VideoDetailFragment;
import com.norlatra.video.ui.view.CustomVideoPlayer;
import com.norlatra.videoplayer.video.VideoPlayer;

public class VideoDetailActivity extends CameraPermissionActivity {

    VideoDetailFragment detailFragment;
    /**
     * -1 when the caller sent no position; only values above -1 produce a result intent.
     */
    private int listPosition;//视频列表中的位置

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both checks run before ImmersionBar and fragment setup, so an invalid launch finishes
        // without building any UI.
        if (intent == null) {
            finish();
            return;
        }
        Video video = intent.getParcelableExtra("videoInfo");
        String videoId = intent.getStringExtra("video_id");
        if (video == null && StringUtils.isTrimEmpty(videoId)) {
            finish();
            return;
        }
        listPosition = getIntent().getIntExtra("video_from_list_position", -1);

        ImmersionBar.with(this)
                .statusBarColor("#222222")
                .keyboardEnable(true)
                .init();

        detailFragment = VideoDetailFragment.newInstance(VideoDetailFragment.class, intent.getExtras());
        // android.R.id.content is the window's own content frame, so no layout is set here.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), detailFragment, android.R.id.content, false);
    }

    @Override
    protected void initBeforeCreate() {
        super.initBeforeCreate();
        // requestWindowFeature only works before any content is set, so it has to stay in this
        // pre-create hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Same fragment-first back flow as onBackPressed, but it returns result code 2011 with only
     * the list position, without the video or the playback position.
     */
    public void finishWithResult() {
        boolean handled = false;
        if (detailFragment != null)
            handled = detailFragment.onBackPressed();
        if (!handled) {
            //返回到视频列表
            if (listPosition > -1) {
                Intent intent = new Intent();
                intent.putExtra("video_from_list_position", listPosition);
                setResult(2011, intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        if (detailFragment != null)
            handled = detailFragment.onBackPressed();
        if (!handled) {
            //返回到视频列表
            if (listPosition > -1) {
                Intent intent = new Intent();
                intent.putExtra("videoInfo", detailFragment.getVideo());
                CustomVideoPlayer videoPlayer = detailFragment.getVideoPlayer();
                if (videoPlayer != null) {
                    // The playback position is added only when the fragment has a player, so
                    // callers must treat video_play_position as optional.
                    intent.putExtra("video_play_position", videoPlayer.getCurrentPositionWhenPlaying());
                }
                intent.putExtra("video_from_list_position", listPosition);
                setResult(Activity.RESULT_OK, intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released after super.onDestroy has torn down the activity and its fragment.
        VideoPlayer.releaseAllVideos();
    }
}
