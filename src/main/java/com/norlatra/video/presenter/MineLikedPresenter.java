/*
 * Pages the likes of the given user through ListPresenter, passing its offset and limit straight
 * to the API.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.Like;
import com.norlatra.video.ui.fragment.MineLikedFragment;

import java.util.List;

public class MineLikedPresenter extends ListPresenter<Like> {

    private int userId;

    public MineLikedPresenter(MineLikedFragment fragment, int userId) {
        super(fragment);
        this.userId = userId;
    }

    @Override
    protected Call<List<Like>> createCall(int offset, int limit) {
        return apiService.getLikes(userId, offset, limit);
    }
}
