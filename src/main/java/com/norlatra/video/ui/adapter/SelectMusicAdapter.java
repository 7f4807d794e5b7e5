/*
 * Binds each song's name and forwards the two taps, with the item, to the fragment, which does the
 * preview and the selection. The layout comes from the caller and must hold the name, play-layout
 * and use-text views.
 */
package com.norlatra.video.ui.adapter;

import android.view.View;

import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.PlaylistItem;
import com.norlatra.video.ui.fragment.SelectMusicFragment;

/**
 * Songs to pick for a recording: a tap on the song previews it, "使用" picks it.
 */
public class SelectMusicAdapter extends BaseListAdapter<PlaylistItem, SelectMusicFragment> {

	public SelectMusicAdapter(int layoutResId, SelectMusicFragment fragment) {
		super(layoutResId, fragment);
	}

	@Override
	protected void convert(BaseViewHolder holder, final PlaylistItem item) {
		holder.setText(R.id.select_music_name, item.name);
		// Listeners are set anew on every bind, so a recycled row always reports its current song.
		holder.getView(R.id.select_music_play_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.onPlayMusicClick(item);
			}
		});
		holder.getView(R.id.select_music_use_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.onMusicSetClick(item);
			}
		});
	}
}
