package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.EventVideoFragment;

import java.util.List;

public class EventVideoPresenter extends ListPresenter<Video> {

    private String sortBy;
    private int eventId;
    private EventVideoFragment fragment;

    public EventVideoPresenter(int eventId, String sortBy, EventVideoFragment fragment) {
        super(fragment);
        this.sortBy = sortBy;
        this.eventId = eventId;
        this.fragment = fragment;
    }


    /**
     * eventId and sortBy are passed through unchanged; offset and limit come from ListPresenter's
     * paging, 8 per page by default.
     */
    @Override
    protected Call<List<Video>> createCall(int offset, int limit) {
        return apiService.getEventVideos(eventId, sortBy, offset, limit);
    }

}
