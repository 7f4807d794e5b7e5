/*
 * Binds each WatchRecord's user as avatar, super mark and name, and makes the whole row open that
 * user's profile by id.
 */
package com.norlatra.video.ui.adapter;

import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.WatchRecord;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.LikeListFragment;

/**
 * The users who sent a video flowers (the presenter's WatchRecords): avatar and name; a tap opens
 * the profile.
 */
public class LikeListAdapter extends BaseListAdapter<WatchRecord, LikeListFragment> {

	public LikeListAdapter(LikeListFragment fragment) {
		super(R.layout.item_like_list, fragment);
	}

	@Override
	protected void convert(BaseViewHolder holder, WatchRecord item) {
		// Glide is scoped to the fragment, so pending avatar loads end with it.
		UserCardBinder.bindUserAvatar(holder.getView(R.id.like_list_avatar),
				holder.getView(R.id.list_super_mark), item.user, GlideApp.with(fragment), fragment.getActivity());
		holder.setText(R.id.like_list_username, item.user.name);
		UserCardBinder.bindProfileClick(fragment.getActivity(), holder.itemView, item.user.id);
	}
}
