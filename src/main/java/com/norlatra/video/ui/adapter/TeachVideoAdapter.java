/*
 * Binds each Video into a row holding a CustomVideoPlayer. The player is sized to a shared screen
 * height and set up with the item's source, and the cover image is loaded into the thumbnail view.
 * The player is tagged with a common play tag and the row's position. A callback listener copies
 * the video onto the fullscreen player when one opens, and sends a play report to the server when
 * the start icon is tapped.
 */
package com.norlatra.video.ui.adapter;

import okhttp3.ResponseBody;
import retrofit2.Call;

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

public class TeachVideoAdapter extends BaseListAdapter<Video, TeachVideoFragment> {

    public TeachVideoAdapter(TeachVideoFragment fragment) {
        super(R.layout.item_teach_video,fragment);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Video item) {

        final CustomVideoPlayer player = holder.getView(R.id.list_video_player);
        // Writes the height straight into the existing layout params on every bind, so each row
        // gets the same height from ScreenDimens.containHeight.
        player.getLayoutParams().height = ScreenDimens.containHeight;
        player.setVideo(item);

        ImageLoader2.load(GlideApp.with(fragment), item.cover, holder.getView(R.id.thumb));
        player.setHideTopContainer(true);
        player.setUp( item.source, true, null);
        // setShowType is called on the class, so the fit mode applies to every player, not only
        // this row.
        VideoType.setShowType(VideoType.SCREEN_TYPE_FIT);
        player.setShowPauseCover(true);
        player.setPlayTag("VideoBinder" );

        // The layout position is read on each bind, so a recycled player always reports the row it
        // now shows. Together with the shared "VideoBinder" tag, this identifies which row is
        // playing.
        player.setPlayPosition(holder.getLayoutPosition());
        player.setActionBar(true);
        player.setStatusBar(true);

        // The listener is replaced on each bind, so its callbacks always refer to the video now
        // bound to this row.
        player.setWrapVideoCallListener(new SampleVideoCallListener() {



            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                // The fullscreen player can be null. When it exists, it is handed the same Video
                // so fullscreen shows this item's data.
                CustomVideoPlayer wrapVideoPlayer  = (CustomVideoPlayer) player.getFullWindowPlayer();
                if (null!=wrapVideoPlayer) {
                    wrapVideoPlayer.setVideo(item);
                }
            }


            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                // The play report is sent on each tap of the start icon. It runs fire-and-forget:
                // the success body is ignored and no error handling is added here.
                ApiClient.getInstance().getService().reportVideoPlay(item.id).enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    protected void onSuccess(Call<ResponseBody> call, ResponseBody response) {

                    }
                });
            }
        });

    }

}
