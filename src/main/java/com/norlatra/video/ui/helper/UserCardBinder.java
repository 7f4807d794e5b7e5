/*
 * Binds user-related views: an avatar with an optional badge that opens the profile screen, and a
 * follow button whose look follows a Checkable state. A follow click checks login and network,
 * then sends a follow or unfollow request. Without waiting for the reply, it flips the shared
 * Checkable, restyles the button and posts a FlagEvent with the new state. If the request fails,
 * its callback flips the state back and rebinds the button.
 */
package com.norlatra.video.ui.helper;

import retrofit2.Call;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.NullUtils;
import com.norlatra.common.util.ToastUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundLinearLayout;
import com.norlatra.video.R;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.event.EventBusManager;
import com.norlatra.video.event.FlagEvent;
import com.norlatra.video.model.glide.GlideRequestManager;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.Checkable;
import com.norlatra.video.model.bean.Message;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.ui.activity.ProfileActivity;
import com.norlatra.video.util.AnalyticsHelper;
import com.norlatra.video.util.DialogHelper;

public class UserCardBinder {


	/**
	 * 作者头像
	 *
	 * @param userInfo
	 * @param activity
	 */
	public static void bindUserAvatar(ImageView avatar,
									  ImageView badge, final UserProfile userInfo,
									  GlideRequestManager mGlideRequestManager, Activity activity) {
		// Does nothing when the user, the Glide manager or the activity is null; avatar must be
		// non-null, since bindProfileClick sets a listener on it.
		if(NullUtils.hasNull(userInfo, mGlideRequestManager, activity)){
			return;
		}
		// The badge is optional; when one is given, its visibility follows isSuper.
		if(badge != null){
			if (userInfo.isSuper) {
				ViewUtils.setGone(badge, false);
			} else {
				ViewUtils.setGone(badge, true);
			}
		}
		ImageLoader2.load(mGlideRequestManager, userInfo.avatar, avatar, R.drawable.ic_default_avatar);
		bindProfileClick(activity, avatar, userInfo.id);
	}

	/**
	 * Each click opens ProfileActivity with the id under the "user_id" extra and forward
	 * transition animations; this replaces any earlier click listener on the view.
	 */
	public static void bindProfileClick(final Activity activity, View avatar, final int userId) {
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putInt("user_id", userId);
				ActivityUtils.startActivity(bundle, activity, ProfileActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
			}
		});
	}

	/**
	 * Styles the button from the current checked state, then wires the click only when userId is
	 * not the signed-in user. root must contain follow_img and follow_text, and fragment supplies
	 * the context and analytics target at click time.
	 */
	public static void bindFollowButton(final RoundLinearLayout root, final int userId, final Fragment fragment,  final Checkable checkable){
		final ImageView followImg = root.findViewById(R.id.follow_img);
		final TextView followText = root.findViewById(R.id.follow_text);
		if (checkable.isChecked()) {
			followText.setTextColor(Utils.getResources().getColor(R.color.textColorThird));
			// Followed style: grey fill with a matching grey stroke, plus icon hidden, text 已关注.
			root.getDelegate().setBackgroundColor(Color.parseColor("#e5e5e5"));
			root.getDelegate().setStrokeWidth(0.5f);
			root.getDelegate().setStrokeColor(Color.parseColor("#e5e5e5"));
			ViewUtils.setGone(followImg, true);
			followText.setText("已关注");
		} else {
			// Not-followed style: transparent fill, #ff3a32 outline, red text, plus icon shown.
			followText.setTextColor(Utils.getResources().getColor(R.color.red));
			root.getDelegate().setBackgroundColor(Color.parseColor("#00000000"));
			root.getDelegate().setStrokeWidth(0.5f);
			root.getDelegate().setStrokeColor(Color.parseColor("#ff3a32"));
			ViewUtils.setGone(followImg, false);
			followText.setText("关注");
		}
		if (!AccountManager.getInstance().isCurrentUser(userId)) {
			ViewUtils.setInvisible(root, false);
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Logged-out users get the dialog from DialogHelper and no request is sent.
					if (!AccountManager.getInstance().isLoggedIn()) {
						//未登录
						DialogHelper.showWaitDialog(fragment.getContext(), null);
						return;
					}
					if (!NetworkUtils.isConnected()) {
						//没网
						ToastUtils.showShort(R.string.not_net);
						return;
					}
					// Tracked only after the login and network checks pass.
					AnalyticsHelper.trackFollow(fragment);
					// The request is chosen from the state before toggling. The view flips at once;
					// a failed request flips it back.
					if (!checkable.isChecked()) {
						ApiClient.getInstance().getService().follow(userId).enqueue(new ApiCallback<Message>() {
							@Override
							protected void onSuccess(Call<Message> call, Message data) {

							}

							@Override
							protected void onError(Call<Message> call, APIError error) {
								// This runs after the immediate flip below, so flipping again
								// restores the pre-click state. For example: not followed, click
								// sets checked, follow fails, back to unchecked. Rebinding
								// reapplies that style and sets a fresh click listener, and no
								// second FlagEvent is posted.
								checkable.setChecked(!checkable.isChecked());
								bindFollowButton(root, userId, fragment, checkable);
							}
						});
					} else {
						ApiClient.getInstance().getService().unfollow(userId).enqueue(new ApiCallback<String>() {
							@Override
							protected void onSuccess(Call<String> call, String data) {

							}

							@Override
							protected void onError(Call<String> call, APIError error) {
								checkable.setChecked(!checkable.isChecked());
								bindFollowButton(root, userId, fragment, checkable);
							}
						});
					}
					// The flip happens right after the request is queued, before any response
					// arrives, so the button updates at once.
					checkable.setChecked(!checkable.isChecked());
					if (checkable.isChecked()) {
						FlagEvent followEvent = new FlagEvent();
						followEvent.data = true;
						// The event's data carries the new followed state.
						EventBusManager.getInstance().postSticky(followEvent);

						// Same styling as the followed branch of the initial bind, applied here
						// without rebinding, so the current listener stays.
						followText.setTextColor(Utils.getResources().getColor(R.color.textColorThird));
						root.getDelegate().setBackgroundColor(Color.parseColor("#e5e5e5"));
						root.getDelegate().setStrokeWidth(0.5f);
						root.getDelegate().setStrokeColor(Color.parseColor("#e5e5e5"));
						ViewUtils.setGone(followImg, true);
						followText.setText("已关注");
					} else {
						FlagEvent followEvent = new FlagEvent();
						followEvent.data = false;
						EventBusManager.getInstance().postSticky(followEvent);

						followText.setTextColor(Utils.getResources().getColor(R.color.red));
						root.getDelegate().setBackgroundColor(Color.parseColor("#00000000"));
						root.getDelegate().setStrokeWidth(0.5f);
						root.getDelegate().setStrokeColor(Color.parseColor("#ff3a32"));
						ViewUtils.setGone(followImg, false);
						followText.setText("关注");
					}
				}
			});
		} else {
			// For the signed-in user's own card the button is made invisible and gets no new click
			// listener.
			ViewUtils.setInvisible(root, true);
		}
	}
}
