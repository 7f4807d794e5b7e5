package com.norlatra.video.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundLinearLayout;
import com.norlatra.video.R;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.presenter.MineFollowedPresenter;
import com.norlatra.video.ui.activity.MineFollowActivity;
import com.norlatra.video.ui.activity.RecommendFollowActivity;
import com.norlatra.video.ui.adapter.MineFollowedAdapter;

/**
 * Lists users for one profile, as followers (type 1) or followees (type 2), with an empty view
 * that depends on the type.
 */
public class MineFollowedFragment extends BaseListFragment<UserProfile, MineFollowedPresenter, MineFollowedAdapter> {
    public static final int FOLLOWERS_TYPE = 1;
    public static final int FOLLOWEES_TYPE = 2;
    private int mType;
    private int mUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "user_id" argument becomes -1 and is still passed to the presenter.
        mUserId = getArguments().getInt("user_id", -1);
        // A missing "type" gives 0, which matches neither constant, so the error view keeps its
        // layout defaults.
        mType = getArguments().getInt("type", 0);
        // Tags the page name with the list type. For example, type 2 appends "_typeId_2".
        setPagename(mPagename + "_typeId_" + mType);
    }

    @Override
    public MineFollowedPresenter createPresenter() {
        return new MineFollowedPresenter(this, mUserId, mType);
    }

    @Override
    public View setUpErrorView(APIError error) {
        // For error code 4 no view is inflated and null is returned, so the default layout shows
        // this error, not the view of an earlier one.
        mErrorView = null;
        if (error.errorCode != 4) {
            mErrorView = View.inflate(getActivity(), R.layout.layout_error_notification, null);
            ImageView errorImageView = (ImageView) mErrorView.findViewById(R.id.error_rounded_img);
            RoundLinearLayout roundLinearLayout = (RoundLinearLayout) mErrorView.findViewById(R.id.error_rounded_layout);
            TextView errorTextView = (TextView) mErrorView.findViewById(R.id.error_text);
            TextView errorBtnView = (TextView) mErrorView.findViewById(R.id.error_rounded_text);
            // Followees: show the add icon and open the recommend-follow screen on tap.
            if (mType == FOLLOWEES_TYPE) {
                errorBtnView.setText("去关注");
                errorImageView.setImageResource(R.drawable.ic_add);
                ViewUtils.setGone(errorImageView, false);
                errorTextView.setText("还没有关注的朋友，\n关注后才能及时看到朋友才艺，去关注");
                mErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.startActivity(getActivity(), RecommendFollowActivity.class,
                                R.anim.activity_forward_enter, R.anim.activity_forward_exit);
                    }
                });
            } else if (mType == FOLLOWERS_TYPE) {
                // Followers: hide the icon and finish the host with a result instead of
                // navigating.
                errorBtnView.setText("去看热门视频");
                ViewUtils.setGone(errorImageView, true);
                errorTextView.setText("暂时还没有粉丝,\n去逛逛热门视频,找到志同道合的朋友吧!");
                mErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MineFollowActivity) MineFollowedFragment.this.getActivity()).finishWithResult();
                    }
                });
            }
        }
        return mErrorView;
    }

    @Override
    protected MineFollowedAdapter createAdapter() {
        return new MineFollowedAdapter(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return super.getItemDecoration();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
}
