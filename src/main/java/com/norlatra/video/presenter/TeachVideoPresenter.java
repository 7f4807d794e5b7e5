/*
 * Supplies the inherited list paging with teaching videos; offset and limit are not used, and
 * every request sends 0.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.TeachVideoFragment;

import java.util.List;

public class TeachVideoPresenter extends ListPresenter<Video> {
    public TeachVideoPresenter(TeachVideoFragment fragment) {
        super(fragment);
    }

    @Override
    protected Call<List<Video>> createCall(int offset, int limit) {
        return apiService.getTeachVideos(0);
    }
}
