package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.WatchRecord;
import com.norlatra.video.ui.base.DataListView;

import java.util.List;

public class TopicPresenter extends ListPresenter<WatchRecord> {

    private String key;

    public TopicPresenter(DataListView view, String key) {
        super(view);
        this.key = key;
    }

    /**
     * Watch records for key, paged by ListPresenter's offset and limit, 8 per page by default.
     */
    @Override
    protected Call<List<WatchRecord>> createCall(int offset, int limit) {
        return apiService.getVideoLikes(key, offset, limit);
    }
}
