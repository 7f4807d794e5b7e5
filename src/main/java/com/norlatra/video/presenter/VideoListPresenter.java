package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.BaseListFragment;

import java.util.List;

/**
 * Videos the user userId sent flowers to; userId is fixed at construction and sent with every page
 * request.
 */
public class VideoListPresenter extends ListPresenter<Video> {

    private int userId;

    public VideoListPresenter(BaseListFragment fragment, int userId) {
        super(fragment);
        this.userId = userId;
    }

    @Override
    protected Call<List<Video>> createCall(int offset, int limit) {
        return apiService.getVideos(userId, offset, limit);
    }
}
