/*
 * Lets the user pick a video from the device. On create it asks the presenter for video folders
 * and shows the first folder as a three-column thumbnail grid. Tapping a thumbnail opens the
 * publish screen with that video's path plus the event and series extras from the launching
 * intent. The progress wheel shows from the load request until the callback reports folders, none,
 * or a failure.
 */
package com.norlatra.video.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.VideoFolder;
import com.norlatra.video.presenter.SelectVideoPresenter;
import com.norlatra.video.ui.adapter.VideoImageGridAdapter;
import com.norlatra.video.ui.base.BaseMvpActivity;
import com.norlatra.video.ui.widget.GridSpaceDecoration;
import com.norlatra.video.ui.widget.ProgressWheel;
import com.norlatra.video.util.ActivityNavigator;
import com.norlatra.video.util.AppHelper;

import java.util.List;

public class SelectVideoActivity extends BaseMvpActivity<SelectVideoPresenter> {

    @BindView(R.id.picture_recyclerView)
    RecyclerView mPictureRecyclerView;
    @BindView(R.id.list_progress)
    ProgressWheel mListProgress;

    /**
     * Only mode 1, the grid, is handled in showAlbum; any other value leaves the list as it was.
     */
    private int displayMode = 1;

    /**
     * Folders from the last successful load; null means no non-empty result has arrived yet, which
     * is what loadAlbums checks before asking again.
     */
    private List<VideoFolder> albums;
    private VideoImageGridAdapter adapter;

    @Override
    public SelectVideoPresenter createPresenter() {
        return createVideoPresenter();
    }

    public SelectVideoPresenter createVideoPresenter() {
        return new SelectVideoPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        loadAlbums();
    }

    private void loadAlbums() {
        setupDefaultToolbar();
        toolbar.setTitle("\u9009\u62e9\u89c6\u9891");
        if (albums == null) {
            ViewUtils.setGone(mListProgress, false);
            presenter.loadVideos(0, new SelectVideoPresenter.LoadCallback() {
                @Override
                public void onFoldersLoaded(List<VideoFolder> folders) {
                    // An empty result leaves albums null, so a later loadAlbums call would query
                    // again; otherwise the first folder is the one shown.
                    if (folders.size() > 0) {
                        albums = folders;
                        VideoFolder videoFolder = folders.get(0);
                        showAlbum(1, videoFolder);
                        ViewUtils.setGone(mListProgress, true);
                    } else {
                        AppHelper.showToastOnUi("\u76f8\u518c\u6ca1\u627e\u5230\u89c6\u9891\uff01");
                        ViewUtils.setGone(mListProgress, true);
                    }
                }

                @Override
                public void onLoadFailed() {
                    AppHelper.showToastOnUi("\u52a0\u8f7d\u89c6\u9891\u5931\u8d25\uff01");
                    ViewUtils.setGone(mListProgress, true);
                }
            });
        }
    }


    public void showAlbum(int mode, VideoFolder videoFolder) {
        this.displayMode = mode;
        if (displayMode == 1) {
            // Three equal columns after four 2dp gaps (two edges, two between): on a 1080px-wide
            // screen at 3x density, (1080 - 6*4) / 3 = 352px per thumbnail.
            int thumbnailSize = (int) ((ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(2) * 4) / 3f);
            // The adapter and its click listener are created once; later calls only swap in the
            // new folder's images.
            if (adapter == null) {
                adapter = new VideoImageGridAdapter(videoFolder.images, thumbnailSize);
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                        EventInfo eventInfo = null;
                        // Extras are read at click time: the event info may be null and a missing
                        // series_id gives null, both passed on as is.
                        if (getIntent() != null)
                            eventInfo = getIntent().getParcelableExtra("event_info");
                        ActivityNavigator.openVideoPublish(SelectVideoActivity.this, eventInfo, getIntent().getStringExtra("series_id"),
                                SelectVideoActivity.this.adapter.getItem(position).path, false);
                    }
                });
            } else {
                adapter.setNewData(videoFolder.images);
            }
            // The decoration uses the same 3 columns and 2dp spacing as the thumbnail size above,
            // so the two must change together.
            mPictureRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            mPictureRecyclerView.addItemDecoration(new GridSpaceDecoration(3, ConvertUtils.dp2px(2),
                    ConvertUtils.dp2px(2), true, 0));
            mPictureRecyclerView.setAdapter(adapter);
        }
    }
}
