/*
 * Binds each liked Video into a category-layout row by delegating all work to a VideoItemBinder
 * built with this adapter and the fragment.
 */
package com.norlatra.video.ui.adapter;

import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.ProfileLikedVideoFragment;

public class ProfileLikedVideoAdapter extends BaseListAdapter<Video, ProfileLikedVideoFragment> {

	private ProfileLikedVideoFragment likedVideoFragment;
	private VideoItemBinder itemBinder;

	public ProfileLikedVideoAdapter(ProfileLikedVideoFragment fragment) {
		super(R.layout.item_category, fragment);
		this.likedVideoFragment = fragment;
		itemBinder = new VideoItemBinder(this, fragment, 1);
	}

	@Override
	protected void convert(BaseViewHolder holder, Video item) {
		// No per-row logic lives here; any change to how the row looks belongs in the binder.
		itemBinder.bindVideo(holder, item);
	}
}
