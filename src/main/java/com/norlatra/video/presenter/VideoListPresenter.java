package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.BaseListFragment;

import java.util.List;

/**
 * Video list filtered by typeId, which is fixed at construction and sent with every page request.
 */
public class VideoListPresenter extends ListPresenter<Video> {

    private int typeId;

    public VideoListPresenter(BaseListFragment fragment, int typeId) {
        super(fragment);
        this.typeId = typeId;
    }

    @Override
    protected Call<List<Video>> createCall(int offset, int limit) {
        return apiService.getVideos(typeId, offset, limit);
    }
}
