/*
 * Binds each recommended user to a row with avatar, name, remark and a check icon, and flips the
 * user's isChecked on tap. The flag lives on the Follower item, so a recycled row redraws the
 * right icon from it.
 */
package com.norlatra.video.ui.adapter;

import android.view.View;

import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.ui.fragment.AppIntroFollowFragment;

import java.util.List;

/**
 * Users recommended on the intro's last page; a tap on a row checks or unchecks the user and
 * tells the fragment.
 */
public class AppIntroFollowAdapter extends BaseRecyclerAdapter<Follower, BaseViewHolder> {

	private AppIntroFollowFragment fragment;

	public AppIntroFollowAdapter(AppIntroFollowFragment fragment, List<Follower> data) {
		super(R.layout.item_appintro_follow, data);
		this.fragment = fragment;
	}

	@Override
	protected void convert(final BaseViewHolder holder, final Follower item) {
		// Loads through the fragment's Glide scope, so avatar requests follow the fragment's
		// lifecycle.
		ImageLoader2.load(GlideApp.with(fragment), item.user.avatar, holder.getView(R.id.follow_avatar), R.drawable.ic_default_avatar);
		holder.setText(R.id.follow_username, item.user.name);
		holder.setText(R.id.follow_description, item.remark);
		holder.setImageResource(R.id.appintro_follow_check, item.isChecked ? R.drawable.ic_check_on : R.drawable.ic_check_off);
		// Each bind sets a new listener, so a recycled view acts on the item it now shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redraws only this row's icon, not the whole list, then hands the fragment the
				// new state and the item.
				item.isChecked = !item.isChecked;
				holder.setImageResource(R.id.appintro_follow_check, item.isChecked ? R.drawable.ic_check_on : R.drawable.ic_check_off);
				fragment.changeChecked(item.isChecked, item);
			}
		});
	}
}
