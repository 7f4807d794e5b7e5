package com.norlatra.video.ui.adapter;

import retrofit2.Call;

import android.widget.ImageView;

import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.fragment.TeachVideoFragment;
import com.norlatra.video.ui.view.CustomVideoPlayer;
import com.norlatra.video.util.ScreenDimens;
import com.norlatra.videoplayer.listener.SampleVideoCallListener;
import com.norlatra.videoplayer.utils.VideoType;

/**
 * Lists Video items, each with an inline CustomVideoPlayer in an item_teach_video row.
 */
public class TeachVideoAdapter extends BaseListAdapter<Video, TeachVideoFragment> {

    public TeachVideoAdapter(TeachVideoFragment fragment) {
        super(R.layout.item_teach_video,fragment);
    }

    @Override
    protected void convert(BaseViewHolder c, final Video m) {

        final CustomVideoPlayer player = (CustomVideoPlayer) c.getView(R.id.list_video_player);
        // Every row's player gets the same height, ScreenDimens.containHeight, whatever the
        // video's own size.
        player.getLayoutParams().height = ScreenDimens.containHeight;
        player.setVideo(m);

        ImageLoader2.load(GlideApp.with(fragment), m.cover, (ImageView) c.getView(R.id.thumb));
        player.setHideTopContainer(true);
        player.setUp( m.source, true, null);
        // This is a static call, and it runs again on every bind.
        VideoType.setShowType(1);
        player.setShowPauseCover(true);
        player.setPlayTag("VideoBinder" );

        // The layout position is read on each bind, so a recycled player always reports the row it
        // now shows. Together with the shared "ListAdapter" tag, this identifies which row is
        // playing.
        player.setPlayPosition(c.getLayoutPosition());
        player.setActionBar(true);
        player.setStatusBar(true);

        player.setWrapVideoCallListener(new SampleVideoCallListener() {



            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                // The full-screen player is a separate instance and has no Video of its own, so it
                // is given the same one. It is null if no full-screen window exists.
                CustomVideoPlayer wrapVideoPlayer  = (CustomVideoPlayer) player.getFullWindowPlayer();
                if (null!=wrapVideoPlayer) {
                    wrapVideoPlayer.setVideo(m);
                }
            }


            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                // Each tap on the start icon sends one play report. The response body is not used.
                ApiClient.getInstance().getService().reportVideoPlay(m.id).enqueue(new ApiCallback<okhttp3.ResponseBody>() {
                    @Override
                    protected void onSuccess(Call<okhttp3.ResponseBody> call, okhttp3.ResponseBody response) {

                    }
                });
            }
        });

    }

}
