package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.EventVideoFragment;

import java.util.List;

public class EventVideoPresenter extends ListPresenter<Video> {

    private String eventId;
    private int type;
    private EventVideoFragment fragment;

    public EventVideoPresenter(int type, String eventId, EventVideoFragment fragment) {
        super(fragment);
        this.eventId = eventId;
        this.type = type;
        this.fragment = fragment;
    }


    /**
     * type and eventId are passed through unchanged; offset and limit come from ListPresenter's
     * paging, 8 per page by default.
     */
    @Override
    protected Call<List<Video>> createCall(int offset, int limit) {
        return apiService.getEventVideos(type, eventId, offset, limit);
    }

}
