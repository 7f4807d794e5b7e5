package com.norlatra.video.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norlatra.video.model.bean.Notification;
import com.norlatra.video.presenter.TopicPresenter;
import com.norlatra.video.ui.adapter.LikeListAdapter;

/**
 * Shows likes as a four-column grid, 24 items per page.
 */
public class LikeListFragment extends BaseListFragment<Notification, TopicPresenter, LikeListAdapter> {
    private String mVideoId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoId = getArguments().getString("video_id");
    }

    @Override
    public TopicPresenter createPresenter() {
        return new TopicPresenter(this, mVideoId);
    }

    @Override
    protected LikeListAdapter createAdapter() {
        return new LikeListAdapter(this);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Also kept in mLayoutManager, not only returned.
        mLayoutManager = new GridLayoutManager(getAttachActivity(), 4);
        return mLayoutManager;
    }

    @Override
    protected int getLimit() {
        // 24 fills six complete rows of the four-column grid.
        return 24;
    }
}
