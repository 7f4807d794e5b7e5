/*
 * Shows a profile's created videos as a mixed list of video rows and date header rows, with a
 * divider decoration that asks this adapter whether and how to draw each divider. Video rows go
 * through a shared VideoItemBinder with the author views hidden; header rows show a styled
 * day/month label. Divider paints are transparent, so they act as spacing whose width depends on
 * the item type.
 */
package com.norlatra.video.ui.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.TimeUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.recyclyerview.MultiTypeAdapter;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.DateListItem;
import com.norlatra.video.ui.fragment.ProfileCreatedVideoFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ProfileCreatedVideoAdapter extends MultiTypeAdapter<DateListItem, BaseViewHolder>
		implements FlexibleDividerDecoration.VisibilityProvider, FlexibleDividerDecoration.PaintProvider {

	/**
	 * One static formatter shared by all instances, producing day and month as dd/MM.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
	private VideoItemBinder itemBinder;
	private ProfileCreatedVideoFragment fragment;

	public ProfileCreatedVideoAdapter(ProfileCreatedVideoFragment fragment) {
		super(null);
		this.fragment = fragment;
		itemBinder = new VideoItemBinder(this, fragment, 0);
		// item types: 1 = video, 2 = month header
		addItemType(1, R.layout.item_follow_video);
		addItemType(2, R.layout.item_mine_video_date);
	}

	@Override
	protected void convert(BaseViewHolder holder, DateListItem item) {
		switch (holder.getItemViewType()) {
			case 1:
				// Author avatar, name and publish views are removed from layout before the binder
				// fills the rest of the row.
				ViewUtils.setGone(holder.getView(R.id.list_avatar), true);
				ViewUtils.setGone(holder.getView(R.id.list_username), true);
				ViewUtils.setGone(holder.getView(R.id.list_publish), true);
				itemBinder.bindVideo(holder, item.getData());
				break;
			case 2:
				// The first two characters are the two-digit day: for the 5th of March the string
				// is "05/03" plus a suffix, the day is bold 28dp and everything from index 2 is
				// 13dp, both in the same dark colour.
				String str = TimeUtils.date2String(item.getPublishDate(), dateFormat) + "月";
				SpannableStringBuilder style = new SpannableStringBuilder(str);
				StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
				AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(28, true);
				ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(Color.parseColor("#222222"));
				style.setSpan(boldSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(textSizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(titleColorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan textSizeSpan2 = new AbsoluteSizeSpan(13, true);
				ForegroundColorSpan titleColorSpan2 = new ForegroundColorSpan(Color.parseColor("#222222"));
				style.setSpan(textSizeSpan2, 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(titleColorSpan2, 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.setText(R.id.mine_video_date_text, style);
				break;
		}
	}

	@Override
	public boolean shouldHideDivider(int position, RecyclerView parent) {
		// Only the divider at position 0 is hidden, and only when a header view is present.
		return getHeaderLayoutCount() > 0 && position == 0;
	}

	@Override
	public Paint getDividerPaint(int position, RecyclerView parent) {
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#00000000"));
		if (EmptyUtils.isNotEmpty(data)) {
			// Divider positions count header views, so they are shifted to data indices: with one
			// header, position 3 maps to item 2; the bounds check leaves header and trailing
			// positions with the default stroke width.
			position = position - getHeaderLayoutCount();
			if (position >= 0 && position < data.size()) {
				switch (getItemTypeAt(position)) {
					case 1:
						paint.setStrokeWidth(ConvertUtils.dp2px(45f));
						break;
					case 2:
						paint.setStrokeWidth(ConvertUtils.dp2px(16f));
						break;
				}
			}
		}
		return paint;
	}
}
