/*
 * Hands every row to a VideoItemBinder built with this adapter and the category fragment, with the
 * same third argument, 1, as the follow feed's binder.
 */
package com.norlatra.video.ui.adapter;

import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.CategoryChildFragment;

/**
 * Video rows of a category list, bound by the shared binder.
 */
public class VideoListAdapter extends BaseListAdapter<Video, CategoryChildFragment> {

	private VideoItemBinder itemBinder;

	public VideoListAdapter(CategoryChildFragment fragment) {
		super(R.layout.item_category, fragment);
		itemBinder = new VideoItemBinder(this, fragment, 1);
	}

	@Override
	protected void convert(BaseViewHolder holder, Video item) {
		itemBinder.bindVideo(holder, item);
	}
}
