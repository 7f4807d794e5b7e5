package com.norlatra.video.presenter;

import api.ApiCall;

import com.norlatra.video.model.bean.Notice;
import com.norlatra.video.ui.fragment.NewsFragment;

import java.util.List;

/**
 * Notice list. Only the request is supplied here; page and limit are passed through unchanged.
 */
public class NewsListPresenter extends ListPresenter<Notice> {
    private NewsFragment fragment;
    public NewsListPresenter(NewsFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected ApiCall<List<Notice>> createCall(int page, int limit) {
        return MineFollowedPresenter.getNotices(page, limit);
    }
}
