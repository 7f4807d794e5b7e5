/*
 * Binds each draft row from its VideoPublish fields. The owning activity's edit mode is read when
 * a row is bound, so switching modes shows or hides the delete buttons only after the rows are
 * bound again.
 */
package com.norlatra.video.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.TimeUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.ui.activity.DraftActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The drafts box: cover, text and save time of each draft; its delete button shows in the
 * activity's edit mode and reaches the activity as a child click.
 */
public class DraftListAdapter extends BaseRecyclerAdapter<VideoPublish, BaseViewHolder>
		implements FlexibleDividerDecoration.VisibilityProvider {

	private DraftActivity activity;

	public DraftListAdapter(List<VideoPublish> data, DraftActivity activity) {
		super(R.layout.item_draft, data);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder holder, VideoPublish item) {
		ImageLoader2.load(GlideApp.with(activity), item.getCoverPath(), holder.getView(R.id.item_draft_cover));
		// An empty or whitespace-only description shows a fixed placeholder text instead.
		holder.setText(R.id.item_draft_desc, StringUtils.isTrimEmpty(item.getDescription()) ? "未填写描述" : item.getDescription());
		// A draft without a publish time shows an empty line; others are formatted as
		// year-month-day hours:minutes in the default locale, with a new formatter for each bind.
		holder.setText(R.id.item_draft_time, item.getPublishTime() == null ? ""
				: TimeUtils.millis2String(item.getPublishTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
		ViewUtils.setGone(holder.getView(R.id.item_draft_delete_text), !activity.isEditMode());
		// Registering the delete view as a child click hands taps on it to the adapter's
		// child-click listener.
		holder.addOnClickListener(R.id.item_draft_delete_text);
	}

	/** Only data rows but the last have a divider. */
	@Override
	public boolean shouldHideDivider(int position, RecyclerView parent) {
		// With one header and three drafts, positions 0 to 3 give indices -1, 0, 1, 2; only
		// indices 0 and 1 keep a divider.
		int index = position - getHeaderLayoutCount();
		return index < 0 || index >= getData().size() - 1;
	}
}
