/*
 * Renders a new-follower notification row and its follow-back button. The headline joins the
 * follower's name, a fixed message and the formatted time in one spannable, and the button's look
 * is derived from the follower's isFollowed flag. A tap sends a follow or unfollow request, flips
 * that flag at once and restyles the button in place; if the request fails, the error callback
 * flips the flag back and rebinds the whole list. The button is hidden when the follower's id is
 * the current account's.
 */
package com.norlatra.video.ui.adapter;

import retrofit2.Call;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.ToastUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.Message;
import com.norlatra.video.model.bean.Notification;
import com.norlatra.video.ui.helper.UserCardBinder;
import com.norlatra.video.ui.fragment.NotificationsFragment;
import com.norlatra.video.util.DialogHelper;

public class FollowMeAdapter extends BaseListAdapter<Notification, NotificationsFragment> {

	public FollowMeAdapter(NotificationsFragment fragment) {
		super(R.layout.item_follow_me, fragment);
	}

	@Override
	protected void convert(BaseViewHolder holder, final Notification item) {

		UserCardBinder.bindUserAvatar(holder.getView(R.id.mine_follow_avatar),
			holder.getView(R.id.list_super_mark), item.source.user, GlideApp.with(fragment),
				fragment.getActivity());
		String content = item.source.user.name + " " + "关注了您。非常期待您发布新视频，一睹您的风采。";
		// The time is appended with no separator. With name "Bo", bold covers [0,2), the 16dp dark
		// style covers the name, space and message, and only the appended time, from
		// content.length() to the end, is 14dp grey.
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
		holder.setText(R.id.mine_follow_content, style);
		final RoundTextView textLayout = holder.getView(R.id.mine_follow_text);
		// Two fixed looks keyed on isFollowed: a grey filled chip when already followed, a red
		// outline on a transparent fill otherwise; the click handler repeats these same settings,
		// so both places must change together.
		if (item.source.user.isFollowed) {
			textLayout.setTextColor(Utils.getResources().getColor(R.color.textColorThird));
			textLayout.getDelegate().setBackgroundColor(Color.parseColor("#e5e5e5"));
			textLayout.getDelegate().setStrokeWidth(0.5f);
			textLayout.getDelegate().setStrokeColor(Color.parseColor("#e5e5e5"));
			textLayout.setText("已关注");
		} else {
			textLayout.setTextColor(Utils.getResources().getColor(R.color.red));
			textLayout.getDelegate().setBackgroundColor(Color.parseColor("#00000000"));
			textLayout.getDelegate().setStrokeWidth(0.5f);
			textLayout.getDelegate().setStrokeColor(Color.parseColor("#ff3a32"));
			textLayout.setText("也关注他");
		}
		if (!AccountManager.getInstance().isCurrentUser(item.source.user.id)) {
			ViewUtils.setInvisible(textLayout, false);
			textLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Guards run in order: no login shows the wait dialog, no connection shows a
					// toast, and only after both is a request sent, so the flag stays untouched in
					// the first two cases.
					if (!AccountManager.getInstance().isLoggedIn()) {
						DialogHelper.showWaitDialog(context, null);
					} else if (!NetworkUtils.isConnected()) {
						ToastUtils.showShort(R.string.not_net);
					} else {
						// The request is chosen from the flag before it flips: not followed sends
						// follow, followed sends unfollow. Success needs no work because the flag
						// is flipped right after sending.
						if (!item.source.user.isFollowed) {
							ApiClient.getInstance().getService().follow(item.source.user.id)
								.enqueue(new ApiCallback<Message>() {
									@Override
									protected void onSuccess(Call<Message> call, Message result) {
									}

									@Override
									protected void onError(Call<Message> call, APIError error) {
										// Undoes the optimistic flip; notifyDataSetChanged rebinds
										// every row, so convert redraws this button from the
										// restored flag.
										item.source.user.isFollowed = !item.source.user.isFollowed;
										notifyDataSetChanged();
									}
								});
						} else {
							ApiClient.getInstance().getService().unfollow(item.source.user.id)
								.enqueue(new ApiCallback<String>() {
									@Override
									protected void onSuccess(Call<String> call, String result) {
									}

									@Override
									protected void onError(Call<String> call, APIError error) {
										item.source.user.isFollowed = !item.source.user.isFollowed;
										notifyDataSetChanged();
									}
								});
						}
						// The flag on the shared item flips as soon as the request is sent; a
						// failed request flips it back and rebinds. A later rebind shows the flag.
						item.source.user.isFollowed = !item.source.user.isFollowed;
						// Restyles the captured button directly instead of rebinding; textLayout
						// is the view that was bound when this listener was set.
						if (item.source.user.isFollowed) {
							textLayout.setTextColor(Utils.getResources().getColor(R.color.textColorThird));
							textLayout.getDelegate().setBackgroundColor(Color.parseColor("#e5e5e5"));
							textLayout.getDelegate().setStrokeWidth(0.5f);
							textLayout.getDelegate().setStrokeColor(Color.parseColor("#e5e5e5"));
							textLayout.setText("已关注");
						} else {
							textLayout.setTextColor(Utils.getResources().getColor(R.color.red));
							textLayout.getDelegate().setBackgroundColor(Color.parseColor("#00000000"));
							textLayout.getDelegate().setStrokeWidth(0.5f);
							textLayout.getDelegate().setStrokeColor(Color.parseColor("#ff3a32"));
							textLayout.setText("也关注他");
						}
					}
				}
			});
		} else {
			ViewUtils.setInvisible(textLayout, true);
		}
	}
}
