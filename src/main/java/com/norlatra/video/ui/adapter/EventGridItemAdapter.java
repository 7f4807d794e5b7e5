package com.norlatra.video.ui.adapter;

import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Theme;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.EventVideoFragment;

/**
 * An event's videos as grid cells (cover, author, vote and share) in the event's colours; the top
 * three carry rank medals when showRank is set.
 */
public class EventGridItemAdapter extends BaseListAdapter<Video, EventVideoFragment> {

	private VideoItemBinder itemBinder;

	public EventGridItemAdapter(EventVideoFragment fragment, Theme theme, boolean showRank) {
		super(R.layout.item_event_grid, fragment);
		itemBinder = new VideoItemBinder(this, fragment, 0, false, theme, showRank);
	}

	@Override
	protected void convert(BaseViewHolder holder, Video item) {
		itemBinder.bindEvent(holder, item);
	}
}
