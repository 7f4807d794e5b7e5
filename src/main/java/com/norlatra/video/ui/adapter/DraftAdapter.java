/*
 * Shows each saved draft's cover. A tap opens the publish screen for that draft by its id, as a
 * result request on the profile fragment, so the fragment's own result handling sees the return.
 */
package com.norlatra.video.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.ui.activity.VideoPublishActivity;
import com.norlatra.video.ui.fragment.ProfileFragment;

import java.util.List;

/**
 * The profile's row of draft covers; a tap reopens the draft in the publish screen (request 2009,
 * which reloads the drafts).
 */
public class DraftAdapter extends BaseRecyclerAdapter<VideoPublish, BaseViewHolder> {

	private ProfileFragment fragment;

	public DraftAdapter(List<VideoPublish> data, ProfileFragment fragment) {
		super(R.layout.item_mine_draft, data);
		this.fragment = fragment;
	}

	@Override
	protected void convert(BaseViewHolder holder, final VideoPublish item) {
		// Glide is bound to the fragment, so loads stop with its lifecycle.
		ImageLoader2.load(GlideApp.with(fragment), item.getCoverPath(), holder.getView(R.id.item_draft_cover));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The publish screen reads the draft under this key; the id comes from the item
				// captured when the row was bound.
				bundle.putLong("video_publish_id", item.getId());
				Intent intent = new Intent(fragment.getActivity(), VideoPublishActivity.class);
				intent.putExtras(bundle);
				fragment.startActivityForResult(intent, 2009);
				// Called right after starting so the forward animation replaces the default one.
				fragment.getActivity().overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
			}
		});
	}
}
