package com.norlatra.video.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundLinearLayout;
import com.norlatra.video.R;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.presenter.MineLikedPresenter;
import com.norlatra.video.ui.activity.CameraPermissionActivity;
import com.norlatra.video.ui.adapter.MineLikedAdapter;

/**
 * Lists users for one profile id, with an empty view that invites the user to record a video.
 */
public class MineLikedFragment extends BaseListFragment<UserProfile, MineLikedPresenter, MineLikedAdapter> {
    private int mUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "user_id" argument becomes -1 and is still passed to the presenter.
        mUserId = getArguments().getInt("user_id", -1);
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
            errorBtnView.setText("去拍摄");
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CameraPermissionActivity) getActivity()).checkRecordPermission(null);
                }
            });

            ViewUtils.setGone(errorImageView, false);
            errorTextView.setText("还没有收到花,\n去拍个视频,和朋友们分享吧!");
        }
        return mErrorView;
    }

    @Override
    public MineLikedPresenter createPresenter() {
        return new MineLikedPresenter(this, mUserId);
    }

    @Override
    protected MineLikedAdapter createAdapter() {
        return new MineLikedAdapter(this);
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
