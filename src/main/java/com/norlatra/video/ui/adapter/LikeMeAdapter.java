/*
 * Renders a notification about one of the user's videos: the sender's avatar, the video cover, and
 * a single spannable headline built from the sender's name, a fixed message and the formatted
 * time. Tapping the row opens the video detail screen with only the video as extra.
 */
package com.norlatra.video.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.model.bean.Notification;
import com.norlatra.video.ui.activity.VideoDetailActivity;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.NotificationsFragment;

public class LikeMeAdapter extends BaseListAdapter<Notification, NotificationsFragment> {

	public LikeMeAdapter(NotificationsFragment fragment) {
		super(R.layout.item_like_me, fragment);
	}

	@Override
	protected void convert(BaseViewHolder holder, final Notification item) {

		UserCardBinder.bindUserAvatar(holder.getView(R.id.mine_like_avatar),
			holder.getView(R.id.list_super_mark), item.source.user, GlideApp.with(fragment),
				fragment.getActivity());
		ImageLoader2.load(GlideApp.with(fragment), item.source.video.cover,
			holder.getView(R.id.mine_like_video), R.drawable.ic_placeholder);
		String content = item.source.user.name + " " + "为您的佳作送上一朵花！";
		// The time is appended with no separator, and the spans split at content.length(): bold
		// over the name, 16dp dark over name, space and message, and 14dp grey for the rest. With
		// name "Li", bold covers [0,2) and the grey time starts right after the message.
		String text = content + item.createdFormated;
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(16, true);
		ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(Color.parseColor("#444444"));
		style.setSpan(boldSpan, 0, item.source.user.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(textSizeSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(titleColorSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan timeSizeSpan = new AbsoluteSizeSpan(14, true);
		ForegroundColorSpan timeColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
		style.setSpan(timeSizeSpan, content.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(timeColorSpan, content.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.setText(R.id.mine_like_content, style);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the comment row, no VideoComment is passed, only the video under the key
				// videoInfo.
				Bundle bundle = new Bundle();
				bundle.putParcelable("videoInfo", item.source.video);
				ActivityUtils.startActivity(bundle, fragment.getActivity(), VideoDetailActivity.class,
					R.anim.activity_forward_enter, R.anim.activity_forward_exit);
			}
		});
	}
}
