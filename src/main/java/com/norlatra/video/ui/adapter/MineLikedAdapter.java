/*
 * Binds each Like record into a row showing the giver's avatar, name and a count label; unlike the
 * followed list, rows get no click handler or follow button here.
 */
package com.norlatra.video.ui.adapter;

import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.bean.Like;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.MineLikedFragment;

public class MineLikedAdapter extends BaseListAdapter<Like, MineLikedFragment> {

	public MineLikedAdapter(MineLikedFragment fragment) {
		super(R.layout.item_mine_like, fragment);
	}

	@Override
	protected void convert(BaseViewHolder holder, Like item) {
		UserCardBinder.bindUserAvatar(holder.getView(R.id.mined_followed_avatar),
			holder.getView(R.id.list_super_mark), item.user, GlideApp.with(fragment), fragment.getActivity());
		holder.setText(R.id.mine_followed_username, item.user.name);
		// The count is concatenated into fixed text, so a count of 3 shows as the digit 3 between
		// the two fixed parts.
		holder.setText(R.id.mine_followed_like_text, "送了" + item.count + "朵花");
	}
}
