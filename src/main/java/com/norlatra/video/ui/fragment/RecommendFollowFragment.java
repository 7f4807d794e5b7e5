/*
 * Lists recommended accounts to follow under a header that opens an invitation web page. A
 * RecommendFollowPresenter supplies Follower items to a RecommendFollowAdapter, and the fragment
 * itself handles clicks on the header's avatar and text.
 */
package com.norlatra.video.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerBuilder;
import com.norlatra.video.R;
import com.norlatra.video.presenter.RecommendFollowPresenter;
import com.norlatra.video.util.ActivityNavigator;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.ui.adapter.RecommendFollowAdapter;
import com.umeng.analytics.MobclickAgent;

public class RecommendFollowFragment extends BaseListFragment<Follower, RecommendFollowPresenter, RecommendFollowAdapter> implements View.OnClickListener {

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initViews(View view) {
        // Enables header and footer display together with the empty view; both flags are set
        // before super.initViews runs.
        setFootAndEmptyEnable(true);
        setHeadAndEmptyEnable(true);
        super.initViews(view);
        View headerView = View.inflate(getAttachActivity(), R.layout.layout_follow_header, null);
        // Both the avatar and the text route to onClick in this fragment.
        headerView.findViewById(R.id.follow_header_avatar).setOnClickListener(this);
        headerView.findViewById(R.id.follow_header_text).setOnClickListener(this);
        mListAdapter.addHeaderView(headerView);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Divider lines use the shared divider color and small size with margins of 78dp and 16dp,
        // and the adapter decides through visibilityProvider which rows get one.
        return new FlexibleDividerBuilder.Builder(getAttachActivity())
                .color(Utils.getResources().getColor(R.color.divider_line_color))
                .sizeResId(R.dimen.small_divider)
                .margin(ConvertUtils.dp2px(78), ConvertUtils.dp2px(16))
                .visibilityProvider(mListAdapter)
                .build();
    }

    @Override
    protected RecommendFollowAdapter createAdapter() {
        return new RecommendFollowAdapter(this);
    }

    @Override
    public RecommendFollowPresenter createPresenter() {
        return new RecommendFollowPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.follow_header_avatar || v.getId() == R.id.follow_header_text) {
            // Records the invitefriend analytics event with Umeng before opening the invitation
            // page.
            MobclickAgent.onEvent(Utils.getContext(), "invitefriend");
            ActivityNavigator.openWebPage(getAttachActivity(), "https://www.shortvideo.example/invitation_card/");
        }
    }
}
