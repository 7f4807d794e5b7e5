package com.norlatra.video.ui.adapter;

import android.widget.ImageView;

import com.norlatra.common.widget.RoundLinearLayout;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.RecommendFollowFragment;

/**
 * Shows recommended users in item_follow rows; the fragment gives the Glide request scope and the
 * activity for navigation.
 */
public class RecommendFollowAdapter extends BaseListAdapter<Follower,RecommendFollowFragment> {



    public RecommendFollowAdapter(RecommendFollowFragment fragment) {
        super(R.layout.item_follow,fragment);
    }

    @Override
    protected void convert(final BaseViewHolder c, final Follower m) {
        // Every Follower bound here must carry a non-null user, because its name and id are read
        // without checks.
        UserCardBinder.bindUserAvatar((ImageView) c.getView(R.id.follow_avatar),(ImageView) c.getView(R.id.list_super_mark), m.user, GlideApp.with(fragment),fragment.getActivity());
        c.setText(R.id.follow_username, m.user.name);
        c.setText(R.id.follow_description, m.remark);
        final RoundLinearLayout btFollow = (RoundLinearLayout) c.getView(R.id.follow_text_layout);
        // Tapping anywhere in the row opens this user's profile.
        UserCardBinder.bindProfileClick(fragment.getActivity(),c.itemView,m.user.id);
        UserCardBinder.bindFollowButton(btFollow,m.user.id,fragment, m);

    }



}
