package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.Notice;
import com.norlatra.video.ui.fragment.NewsFragment;

import java.util.List;

/**
 * Notice list. Only the request is supplied here; offset and limit are passed through unchanged.
 */
public class NewsListPresenter extends ListPresenter<Notice> {
    private NewsFragment fragment;
    public NewsListPresenter(NewsFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected Call<List<Notice>> createCall(int offset, int limit) {
        return apiService.getNotices(offset, limit);
    }
}
