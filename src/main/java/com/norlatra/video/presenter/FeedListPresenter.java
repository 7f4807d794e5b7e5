/*
 * Plugs playlist-item paging into ListPresenter by overriding createCall, which passes the offset
 * and max count unchanged to the API service's playlist request.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.PlaylistItem;
import com.norlatra.video.ui.base.DataListView;

import java.util.List;

public class FeedListPresenter extends ListPresenter<PlaylistItem> {

    public FeedListPresenter(DataListView view) {
        super(view);
    }

    @Override
    protected Call<List<PlaylistItem>> createCall(int offset, int max) {
        return apiService.getPlaylistItems(offset, max);
    }
}
