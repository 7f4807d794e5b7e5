/*
 * Feeds ListPresenter pages of EventInfo by overriding createCall, which hands the offset and page
 * size unchanged to the API service's event-info request.
 */
package com.norlatra.video.presenter.base;

import retrofit2.Call;

import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.presenter.ListPresenter;
import com.norlatra.video.ui.base.DataListView;

import java.util.List;

public class VideoListPresenter extends ListPresenter<EventInfo> {

    public VideoListPresenter(DataListView view) {
        super(view);
    }

    @Override
    protected Call<List<EventInfo>> createCall(int offset, int size) {
        return apiService.getEventInfos(offset, size);
    }
}
