package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.WatchRecord;
import com.norlatra.video.ui.base.DataListView;

import java.util.List;

public class TopicPresenter extends ListPresenter<WatchRecord> {

    private String videoId;

    public TopicPresenter(DataListView view, String videoId) {
        super(view);
        this.videoId = videoId;
    }

    /**
     * Watch records for videoId, paged by ListPresenter's offset and limit, 8 per page by default.
     */
    @Override
    protected Call<List<WatchRecord>> createCall(int offset, int limit) {
        return apiService.getVideoLikes(videoId, offset, limit);
    }
}
