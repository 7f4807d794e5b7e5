/*
 * Binds each Follower into an item_follow row: avatar, user name and remark text. UserCardBinder
 * wires a tap on the whole row to open the user's profile, and sets up the follow button with the
 * fragment and the Follower. The user and its id come from item.user, so each Follower here must
 * carry a non-null user.
 */
package com.norlatra.video.ui.adapter;

import com.norlatra.common.widget.RoundLinearLayout;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.RecommendFollowFragment;

public class RecommendFollowAdapter extends BaseListAdapter<Follower,RecommendFollowFragment> {



    public RecommendFollowAdapter(RecommendFollowFragment fragment) {
        super(R.layout.item_follow,fragment);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Follower item) {
        UserCardBinder.bindUserAvatar(holder.getView(R.id.follow_avatar),holder.getView(R.id.list_super_mark), item.user, GlideApp.with(fragment),fragment.getActivity());
        holder.setText(R.id.follow_username, item.user.name);
        holder.setText(R.id.follow_description, item.remark);
        final RoundLinearLayout btFollow = holder.getView(R.id.follow_text_layout);
        // The profile tap and the follow button use the same user id; the button also receives the
        // Follower itself.
        UserCardBinder.bindProfileClick(fragment.getActivity(),holder.itemView,item.user.id);
        UserCardBinder.bindFollowButton(btFollow,item.user.id,fragment, item);

    }



}
