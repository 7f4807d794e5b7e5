/*
 * Binds each announcement notice into a list row: title, content and formatted publish time go
 * straight into text views, and the row becomes clickable only when the notice carries a non-blank
 * URL.
 */
package com.norlatra.video.ui.adapter;

import android.view.View;

import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Notice;
import com.norlatra.video.ui.fragment.NewsFragment;
import com.norlatra.video.util.AppHelper;

public class AnnouncementAdapter extends BaseListAdapter<Notice, NewsFragment> {

	public AnnouncementAdapter(NewsFragment fragment) {
		super(R.layout.item_announcement, fragment);
	}

	@Override
	protected void convert(BaseViewHolder holder, final Notice item) {
		holder.setText(R.id.announcement_title, item.title);
		holder.setText(R.id.announcement_content, item.content);
		holder.setText(R.id.announcement_time, item.publishedFormated);
		// Rows are recycled, so the blank-URL branch must clear the listener and hide the join
		// label, or a row would keep the previous notice's link.
		if (!StringUtils.isTrimEmpty(item.url)) {
			ViewUtils.setGone(holder.getView(R.id.announcement_join_text), false);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppHelper.handleUrl(context, item.url);
				}
			});
		} else {
			holder.itemView.setOnClickListener(null);
			ViewUtils.setGone(holder.getView(R.id.announcement_join_text), true);
		}
	}
}
