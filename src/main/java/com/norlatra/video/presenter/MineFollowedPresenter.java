/*
 * Pages a user's followees when listType equals MineFollowedFragment.FOLLOWEES_TYPE, and that
 * user's followers for any other value. Both requests take ListPresenter's offset and limit.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.ui.fragment.MineFollowedFragment;

import java.util.List;

public class MineFollowedPresenter extends ListPresenter<UserProfile> {

    private int userId;
    private int listType;

    public MineFollowedPresenter(MineFollowedFragment fragment, int userId, int listType) {
        super(fragment);
        this.userId = userId;
        this.listType = listType;
    }

    @Override
    protected Call<List<UserProfile>> createCall(int offset, int limit) {
        return listType == MineFollowedFragment.FOLLOWEES_TYPE ?
                apiService.getFollowing(userId, offset, limit)
                : apiService.getFollowers(userId, offset, limit);
    }
}
