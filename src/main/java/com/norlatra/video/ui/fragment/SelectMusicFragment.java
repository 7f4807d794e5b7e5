/*
 * Lists playlist items and lets the user either preview a track or pick one. A single MediaPlayer,
 * created in onCreate, plays every preview. onPlayMusicClick resets the player, sets the new track
 * to loop and prepares it asynchronously behind a buffering dialog. The prepared listener or the
 * error listener then dismisses that dialog. onMusicSetClick returns the chosen item to the host
 * activity and finishes it, and onDestroy releases the player.
 */
package com.norlatra.video.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norlatra.common.util.ToastUtils;
import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.video.R;
import com.norlatra.video.presenter.FeedListPresenter;
import com.norlatra.video.model.bean.PlaylistItem;
import com.norlatra.video.ui.adapter.SelectMusicAdapter;
import com.norlatra.video.ui.view.ProgressDialog;

public class SelectMusicFragment extends BaseListFragment<PlaylistItem, FeedListPresenter, SelectMusicAdapter> {

    /**
     * One player is shared by all preview taps. It is created in onCreate, then released and set
     * to null in onDestroy.
     */
    MediaPlayer mMediaPlayer;
    /**
     * A new dialog is created on every preview tap, and the listeners dismiss whichever one is
     * current.
     */
    ProgressDialog mBufferDialog;

    @Override
    public FeedListPresenter createPresenter() {
        return new FeedListPresenter(this);
    }

    @Override
    protected SelectMusicAdapter createAdapter() {
        return new SelectMusicAdapter(R.layout.select_music_item, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupMediaPlayer();
    }

    private void setupMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mBufferDialog != null) {
                    mBufferDialog.dismiss();
                }
                // Playback starts only here, once prepareAsync completes. The looping flag set
                // before preparing keeps the track repeating.
                mMediaPlayer.start();
            }
        });
        // A track that fails to prepare closes the buffering dialog and says so.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mBufferDialog != null) {
                    mBufferDialog.dismiss();
                }
                ToastUtils.showShort("音乐播放错误");
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            }
        });
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        //build header
        View header = View.inflate(getAttachActivity(), R.layout.select_music_header_view, null);
        ((BaseRecyclerAdapter) mRecyclerView.getAdapter()).addHeaderView(header);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    public void onPlayMusicClick(PlaylistItem playlistItem) {
        try {
            mBufferDialog = new ProgressDialog(getContext());
            mBufferDialog.setMessage("歌曲缓冲中...");
            mBufferDialog.show();
            // reset returns the player to the idle state, so setDataSource is allowed even while
            // an earlier track is playing or still preparing.
            mMediaPlayer.reset();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setDataSource(playlistItem.url);
            // This returns at once, and onPrepared or onError finishes the flow later.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when a step above throws, for example when setDataSource rejects the URL.
            // The dialog is closed here because no listener will fire.
            if (mBufferDialog != null) {
                mBufferDialog.dismiss();
            }
            ToastUtils.showShort("音乐播放错误");
        }
    }

    public void onMusicSetClick(PlaylistItem playlistItem) {
        //选中
        Intent intent = new Intent();
        // The item travels under the "selected_music" extra, together with RESULT_OK, to whoever
        // started the host activity.
        intent.putExtra("selected_music", playlistItem);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
