/*
 * Binds each VideoFile: it forces the thumbnail height to the given size, loads the file through
 * Glide, and prints the video's duration.
 */
package com.norlatra.video.ui.adapter;

import android.widget.ImageView;

import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.VideoFile;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The videos of a folder as square thumbnails of the given size, each with its duration (m:ss).
 */
public class VideoImageGridAdapter extends BaseRecyclerAdapter<VideoFile, BaseViewHolder> {

	private int thumbnailSize;

	public VideoImageGridAdapter(List<VideoFile> data, int thumbnailSize) {
		super(R.layout.item_video_image_grid, data);
		this.thumbnailSize = thumbnailSize;
	}

	@Override
	protected void convert(BaseViewHolder holder, VideoFile item) {
		ImageView thumb = holder.getView(R.id.video_grid_thumb);
		thumb.getLayoutParams().height = thumbnailSize;
		ImageLoader2.load(GlideApp.with(thumb), new File(item.path), thumb);
		// The duration is cut to whole seconds: 125400 gives 125, shown as 2:05. Locale.US keeps
		// the digits ASCII.
		int seconds = item.duration / 1000;
		holder.setText(R.id.video_grid_duration, String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
	}
}
