/*
 * Supplies the inherited list paging with recommended users, passing offset and limit through with
 * an empty string as the third request argument.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.ui.fragment.RecommendFollowFragment;

import java.util.List;

public class RecommendFollowPresenter extends ListPresenter<Follower> {
    public RecommendFollowPresenter(RecommendFollowFragment fragment) {
        super(fragment);
    }

    @Override
    protected Call<List<Follower>> createCall(int offset, int limit) {
        return apiService.getRecommendUsers(offset, limit, "");
    }
}
