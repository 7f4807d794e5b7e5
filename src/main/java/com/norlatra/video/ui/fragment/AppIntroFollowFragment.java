/*
 * Lists recommended accounts to follow during the intro. onViewCreated takes the list from the
 * host AppIntroActivity, marks every entry checked and copies it into a separate selection list.
 * It then shows the list in a RecyclerView with a header and dividers. changeChecked updates the
 * selection for one follower and relabels the button. Both the follow button and the skip text
 * store the version code and a shown-flag in preferences, pass the selection to MainActivity as a
 * Serializable extra and finish the host activity; skip empties the selection first.
 */
package com.norlatra.video.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.Utils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerBuilder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.ui.activity.AppIntroActivity;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.adapter.AppIntroFollowAdapter;
import com.norlatra.video.ui.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppIntroFollowFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.appintro_follow_rv)
    RecyclerView mAppintroFollowRv;
    @BindView(R.id.appintro_follow_btn)
    RoundTextView mAppintroFollowBtn;
    @BindView(R.id.appintro_follow_jump_text)
    TextView mAppintroFollowJumpText;

    private AppIntroFollowAdapter mAppintroFollowAdapter;
    /**
     * mRecommentFollows is the list as returned by the host and is also given to the adapter.
     * mCheckUserList is its own ArrayList of the chosen followers, so removing from it leaves the
     * displayed list intact.
     */
    private List<Follower> mRecommentFollows, mCheckUserList;
    private View mHeadView;

    @Override
    protected View infalte(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appintro_follow, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The RecyclerView's parent only supplies layout params and the header is not attached
        // here; this relies on mAppintroFollowRv being bound by the time super.onCreateView
        // returns.
        mHeadView = inflater.inflate(R.layout.layout_appintro_follow_header, (ViewGroup) mAppintroFollowRv.getParent(), false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be an AppIntroActivity.
        mRecommentFollows = ((AppIntroActivity) getActivity()).getItems();
        // Everyone starts checked, so the selection begins as the whole list, matching the "follow
        // all" label set further down.
        for (Follower user : mRecommentFollows) {
            user.isChecked = true;
        }
        mCheckUserList = new ArrayList<>(mRecommentFollows);
        mAppintroFollowAdapter = new AppIntroFollowAdapter(this, mRecommentFollows);
        mAppintroFollowAdapter.addHeaderView(mHeadView);
        mAppintroFollowRv.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        mAppintroFollowRv.setAdapter(mAppintroFollowAdapter);
        // The dp margins are converted to pixels for the current screen density before the divider
        // is built.
        FlexibleDividerBuilder divider = new FlexibleDividerBuilder.Builder(getAttachActivity())
                .color(Utils.getResources().getColor(R.color.divider_line_color))
                .sizeResId(R.dimen.small_divider)
                .margin(ConvertUtils.dp2px(68), ConvertUtils.dp2px(30))
                .build();
        mAppintroFollowRv.addItemDecoration(divider);

        mAppintroFollowBtn.setOnClickListener(this);
        mAppintroFollowBtn.getDelegate().setBackgroundColors(getResources().getIntArray(R.array.tint_bg_colors));
        mAppintroFollowBtn.setText("全部关注");
        mAppintroFollowJumpText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appintro_follow_jump_text:
                // skipping follows nobody, then continues like the follow button
                mCheckUserList.clear();
            case R.id.appintro_follow_btn:
                //启动首页
                PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode());
                Bundle extras = new Bundle();
                // The cast holds because mCheckUserList is the ArrayList made in onViewCreated;
                // after a skip it is empty, so MainActivity receives an empty list rather than no
                // extra.
                extras.putSerializable("key_follow_user_list", (Serializable) mCheckUserList);
                ActivityUtils.startActivity(extras, getActivity(), MainActivity.class);
                getActivity().finish();
                PreferencesUtil.put("key_show_new", true);
                break;
        }
    }

    /**
     * The contains checks, which go by Follower equality, keep a follower from entering the
     * selection twice and make removing an absent one a no-op. The label then follows the count.
     * With 5 recommended, 0 checked gives the normal colours and "follow", 3 gives the tint
     * colours and "follow", and 5 gives the tint colours and "follow all".
     */
    public void changeChecked(boolean checked, Follower user) {
        if (!checked) {
            if (mCheckUserList.contains(user)) {
                mCheckUserList.remove(user);
            }
        } else {
            if (!mCheckUserList.contains(user)) {
                mCheckUserList.add(user);
            }
        }
        if (EmptyUtils.isEmpty(mCheckUserList)) {
            mAppintroFollowBtn.getDelegate().setBackgroundColors(getResources().getIntArray(R.array.normal_bg_colors));
            mAppintroFollowBtn.setText("关注");
        } else if (mCheckUserList.size() < mRecommentFollows.size()) {
            mAppintroFollowBtn.getDelegate().setBackgroundColors(getResources().getIntArray(R.array.tint_bg_colors));
            mAppintroFollowBtn.setText("关注");
        } else {
            mAppintroFollowBtn.getDelegate().setBackgroundColors(getResources().getIntArray(R.array.tint_bg_colors));
            mAppintroFollowBtn.setText("全部关注");
        }
    }
}
