/*
 * Maps each ListItem to one of four layouts by its type, and binds only two of them: videos
 * through the shared binder, and recommended users through UserCardBinder with the follower's
 * user. Title and footer rows keep their static layouts. The same adapter also answers the divider
 * decoration for each position: whether to draw, with which paint and with what inset, all decided
 * through typeAt.
 */
package com.norlatra.video.ui.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

import com.norlatra.common.util.ConvertUtils;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.recyclyerview.MultiTypeAdapter;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerBuilder;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.model.bean.ListItem;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.FollowVideoListFragment;

/**
 * The follow feed: video rows (type 1) with blocks of recommended users (type 2) between a title
 * (type 3) and a footer (type 4). Videos are parted by a wide gap, users by a thin inset line.
 */
public class FollowListAdapter extends MultiTypeAdapter<ListItem, BaseViewHolder> implements
		FlexibleDividerDecoration.VisibilityProvider, FlexibleDividerDecoration.PaintProvider,
		FlexibleDividerBuilder.MarginProvider {

	private FollowVideoListFragment fragment;
	private VideoItemBinder itemBinder;

	public FollowListAdapter(FollowVideoListFragment fragment) {
		super(null);
		this.fragment = fragment;
		itemBinder = new VideoItemBinder(this, fragment, 1);
		addItemType(1, R.layout.item_follow_video);
		addItemType(2, R.layout.item_follow);
		addItemType(3, R.layout.item_follow_recommend_title);
		addItemType(4, R.layout.item_follow_recommend_footer);
	}

	@Override
	protected void convert(BaseViewHolder holder, ListItem item) {
		switch (holder.getItemViewType()) {
			case 1:
				itemBinder.bindVideo(holder, item.getData());
				break;
			case 2:
				Follower follower = item.getDetail();
				UserCardBinder.bindUserAvatar(holder.getView(R.id.follow_avatar), holder.getView(R.id.list_super_mark),
						follower.user, GlideApp.with(fragment), fragment.getActivity());
				holder.setText(R.id.follow_username, follower.user.name);
				holder.setText(R.id.follow_description, follower.remark);
				UserCardBinder.bindProfileClick(fragment.getActivity(), holder.itemView, follower.user.id);
				UserCardBinder.bindFollowButton(holder.getView(R.id.follow_text_layout), follower.user.id, fragment, follower);
				break;
		}
	}

	/** The data item's type at this adapter position, or 0 for a header, footer or load-more row. */
	private int typeAt(int position) {
		// Subtracting the header count turns an adapter position into a data index; positions past
		// the data, such as the load-more row, fall outside and read as 0.
		int index = position - getHeaderLayoutCount();
		return index >= 0 && index < getData().size() ? getItemTypeAt(index) : 0;
	}

	@Override
	public boolean shouldHideDivider(int position, RecyclerView parent) {
		// Example with no headers and items title, user, user, footer, video: the title, the
		// second user (the footer follows it) and the footer draw none. The first user gets a
		// line, and the video gets a gap, since typeAt past the end gives 0, not 4.
		int type = typeAt(position);
		// none under headers, the title and the footer, nor above the footer
		return type == 0 || type == 3 || type == 4 || typeAt(position + 1) == 4;
	}

	@Override
	public Paint getDividerPaint(int position, RecyclerView parent) {
		Paint paint = new Paint();
		// A video row's divider is a transparent 10dp stroke, so it shows as empty space; every
		// other divider that is drawn is a 1px line.
		if (typeAt(position) == 1) {
			paint.setColor(Color.TRANSPARENT);
			paint.setStrokeWidth(ConvertUtils.dp2px(10f));
		} else {
			paint.setColor(fragment.getResources().getColor(R.color.divider_line_color));
			paint.setStrokeWidth(1);
		}
		return paint;
	}

	@Override
	public int dividerLeftMargin(int position, RecyclerView parent) {
		// Only user rows are inset from the left, by 68dp.
		return typeAt(position) == 2 ? ConvertUtils.dp2px(68f) : 0;
	}

	@Override
	public int dividerRightMargin(int position, RecyclerView parent) {
		return 0;
	}
}
