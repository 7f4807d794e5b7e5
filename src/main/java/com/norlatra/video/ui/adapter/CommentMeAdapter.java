/*
 * Renders a comment-or-reply notification row: the commenter's avatar and the video cover load
 * through Glide, a styled headline names the commenter, and the comment body is URL-decoded before
 * display. Tapping the row rebuilds a VideoComment from the notification's source and opens the
 * video detail screen with both the video and that comment.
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

import com.logger.core.Logger;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.model.bean.Notification;
import com.norlatra.video.model.bean.VideoComment;
import com.norlatra.video.ui.activity.VideoDetailActivity;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.NotificationsFragment;
import com.norlatra.video.util.AnalyticsHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLDecoder;

public class CommentMeAdapter extends BaseListAdapter<Notification, NotificationsFragment> {

	public CommentMeAdapter(NotificationsFragment fragment) {
		super(R.layout.item_comment_me, fragment);
	}

	@Override
	protected void convert(BaseViewHolder holder, final Notification item) {
		UserCardBinder.bindUserAvatar(holder.getView(R.id.mine_comment_avatar),
			holder.getView(R.id.list_super_mark), item.source.user, GlideApp.with(fragment),
				fragment.getActivity());
		ImageLoader2.load(GlideApp.with(fragment), item.source.video.cover,
			holder.getView(R.id.mine_comment_video), R.drawable.ic_placeholder);
		String content;
		// A positive replyId selects the reply wording; zero or a negative value selects the plain
		// comment wording.
		if (item.source.replyId > 0) {
			content = item.source.user.name + " " + "回复了您的评论:";
		} else {
			content = item.source.user.name + " " + "评论了你的作品:";
		}
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(16, true);
		ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(Color.parseColor("#444444"));
		ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
		// Span ranges rest on the name length: with name "Ann", bold and the dark colour cover
		// [0,3), the lighter colour covers [3, end) including the separating space, and the 16dp
		// size covers the whole headline.
		style.setSpan(boldSpan, 0, item.source.user.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(textSizeSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(titleColorSpan, 0, item.source.user.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(contentColorSpan, item.source.user.name.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.setText(R.id.mine_comment_title, style);
		// Content is decoded as URL-encoded UTF-8; a malformed escape makes decode throw, so the
		// raw text is shown instead and the error goes to the crash reporter and the log.
		try {
			holder.setText(R.id.mine_comment_content, URLDecoder.decode(item.source.content, "utf-8"));
		} catch (Throwable e) {
			holder.setText(R.id.mine_comment_content, item.source.content);
			if (e != null) {
				CrashReport.postCatchedException(e);
				Logger.tag("CATCH_ERROR").e(e.toString());
			}
		}
		holder.setText(R.id.mine_comment_time, item.createdFormated);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsHelper.trackComment(fragment);
				// The comment handed to the detail screen carries the content as received, not the
				// decoded text, and takes its formatted time from the notification rather than
				// from the source.
				Bundle bundle = new Bundle();
				VideoComment comment = new VideoComment();
				comment.content = item.source.content;
				comment.created = item.source.created;
				comment.createdFormated = item.createdFormated;
				comment.id = item.source.id;
				comment.user = item.source.user;
				bundle.putParcelable("videoInfo", item.source.video);
				bundle.putParcelable("video_comment", comment);
				ActivityUtils.startActivity(bundle, fragment.getActivity(), VideoDetailActivity.class,
					R.anim.activity_forward_enter, R.anim.activity_forward_exit);
			}
		});
	}
}
