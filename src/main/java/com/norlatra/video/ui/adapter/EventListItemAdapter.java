package com.norlatra.video.ui.adapter;

import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Theme;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.EventVideoFragment;

/**
 * An event's videos as playable rows in the event's colours; the top three carry rank medals
 * when showRank is set. The event tag is not shown inside its own event.
 */
public class EventListItemAdapter extends BaseListAdapter<Video, EventVideoFragment> {

	private VideoItemBinder itemBinder;

	public EventListItemAdapter(EventVideoFragment fragment, boolean showRank, Theme theme) {
		super(R.layout.item_follow_video, fragment);
		itemBinder = new VideoItemBinder(this, fragment, 1, false, theme, showRank);
	}

	@Override
	protected void convert(BaseViewHolder holder, Video item) {
		itemBinder.bindVideo(holder, item);
	}
}
