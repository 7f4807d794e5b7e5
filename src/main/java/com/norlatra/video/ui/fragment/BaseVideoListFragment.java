/*
 * Adds video playback handling to a paged list fragment. Every player is released when the
 * fragment becomes hidden, on refresh, when the view is destroyed, and when the row that is
 * playing scrolls out of view in portrait. Orientation changes set mFull, which the scroll
 * listener reads. Results from request 2006 either replace a row's Video and queue a seek to the
 * returned play position, or remove the row. Failures in back handling and result handling are
 * reported to Bugly and logged, not rethrown.
 */
package com.norlatra.video.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.logger.core.Logger;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.presenter.ListPresenter;
import com.norlatra.videoplayer.VideoManager;
import com.norlatra.videoplayer.video.StandardVideoPlayer;
import com.norlatra.videoplayer.video.VideoPlayer;
import com.tencent.bugly.crashreport.CrashReport;

public abstract class BaseVideoListFragment<V, P extends ListPresenter, T extends BaseRecyclerAdapter>
        extends BaseListFragment<V, P, T>{

    /**
     * True only while the last configuration change was landscape; while it is set, scrolling
     * never releases the playing video.
     */
    protected boolean mFull = false;

    /**
     * Returns true only when the player consumed back by leaving window fullscreen. A throwable is
     * reported and logged, and back then counts as not consumed.
     */
    public boolean onBackPressed(){
        try {
            if (StandardVideoPlayer.backFromWindowFull(getActivity())) {
                return true;
            }
        }catch (Throwable e){
            if(e!=null){
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }
        return false;
    }

    @Override
    protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean invokeInResumeOrPause, boolean invokeFromSetUserVisibility) {
        super.onVisibilityChangedToUser(isVisibleToUser, invokeInResumeOrPause, invokeFromSetUserVisibility);
        if(!isVisibleToUser) {
            // Only the hidden transition releases players; becoming visible leaves playback state
            // unchanged.
            VideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        VideoPlayer.releaseAllVideos();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisiblePosition;
            int firstVisiblePosition;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both casts require the base class's layout manager to be a LinearLayoutManager,
                // or every scroll throws ClassCastException.
                firstVisiblePosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                lastVisiblePosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                if (VideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = VideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (VideoManager.instance().getPlayTag().equals("VideoBinder")) {
                        // Example: the "VideoBinder" list is playing row 3 while rows 5 to 9 are
                        // visible, and the device is in portrait. Row 3 lies outside 5..9, so all
                        // players are released and row 3 is rebound through notifyItemChanged.
                        if ( (position < firstVisiblePosition || position > lastVisiblePosition)&& !mFull) {
                            Logger.tag("VideoList").log("releaseAllVideos:" + position + ", firstVisibleItem:" + firstVisiblePosition + ", lastVisibleItem=" + lastVisiblePosition);
                            VideoPlayer.releaseAllVideos();
                            mListAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE){
            mFull = false;
        }else{
            mFull = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2006 with non-null data is handled. RESULT_OK updates a row, result
        // 2011 removes one, and any other result code is ignored.
        if(requestCode == 2006 && data != null){
            if(resultCode == Activity.RESULT_OK) {
                Video video = data.getParcelableExtra("videoInfo");
                try {
                    // A missing extra falls back to -1. That fails the listPosition > -1 check, so
                    // no row is touched, and it makes resumeRowAt return early.
                    int listPosition = data.getIntExtra("video_from_list_position", -1);
                    int playPosition = data.getIntExtra("video_play_position", -1);
                    if (video != null && listPosition >-1) {
                        // The row is replaced only while the adapter holds data, and the seek is
                        // queued after setData so it applies to the new item.
                        if(mListAdapter !=null && EmptyUtils.isNotEmpty(mListAdapter.getData())) {
                            mListAdapter.setData(listPosition, video);
                            resumeRowAt(listPosition, playPosition);
                        }
                    }
                }catch (Throwable e){
                    if(e!=null){
                        CrashReport.postCatchedException(e);
                        Logger.tag("CATCH_ERROR").e(e.toString());
                    }
                }
            }else if(resultCode == 2011){
                // the opened video was deleted: drop it from the list
                int listPosition = data.getIntExtra("video_from_list_position", -1);
                if(listPosition >-1){
                    if(mListAdapter !=null && mListAdapter.getData() !=null) {
                        mListAdapter.remove(listPosition);
                    }
                }

            }
        }
    }

    /** Once the row at the list position is bound again, its next play goes on from the detail screen's position. */
    protected void resumeRowAt(final int listPosition, final int playPosition) {
        // A play position of 0 or a missing one (-1) means there is nothing to resume, so no
        // layout listener is added.
        if (playPosition <= 0) {
            return;
        }
        // Runs once, on the next layout pass after setData. The listener removes itself first, so
        // later layouts do not seek again.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Adapter positions count header rows. With one header, list index 2 is adapter
                // position 3. If the row is not laid out, the holder is null and no seek is set.
                RecyclerView.ViewHolder row = mRecyclerView.findViewHolderForAdapterPosition(listPosition + mListAdapter.getHeaderLayoutCount());
                VideoPlayer player = row == null ? null : (VideoPlayer) row.itemView.findViewById(R.id.list_video_player);
                if (player != null) {
                    player.setSeekOnStart(playPosition);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases players after the base view teardown, so no player keeps running without its
        // list.
        VideoPlayer.releaseAllVideos();
    }
}
