/*
 * Binds each followed user profile into a row: avatar with its mark, a profile-opening click on
 * the whole row, the user name, and a follow button driven by the profile's id and the profile
 * itself, all through UserCardBinder.
 */
package com.norlatra.video.ui.adapter;

import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.MineFollowedFragment;

public class MineFollowedAdapter extends BaseListAdapter<UserProfile, MineFollowedFragment> {

	public MineFollowedAdapter(MineFollowedFragment fragment) {
		super(R.layout.item_mine_followed, fragment);
	}

	@Override
	protected void convert(BaseViewHolder holder, UserProfile item) {
		UserCardBinder.bindUserAvatar(holder.getView(R.id.mined_followed_avatar),
			holder.getView(R.id.list_super_mark), item, GlideApp.with(fragment), fragment.getActivity());
		UserCardBinder.bindProfileClick(fragment.getActivity(), holder.itemView, item.id);
		holder.setText(R.id.mine_followed_username, item.name);
		UserCardBinder.bindFollowButton(holder.getView(R.id.follow_text_layout), item.id, fragment, item);
	}
}
