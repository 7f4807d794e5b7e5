/*
 * Lets the user pick a cover frame for the video being published: a muted, looping MediaPlayer
 * renders the video onto a TextureView, and a SeekBar scrubs through it by millisecond position
 * once the player is prepared. The video path comes from the host activity's presenter in
 * onCreate, while the player itself is only built when the texture surface becomes available. The
 * player's video-size callback picks either a center-crop or a fit transform for the texture, and
 * only the fit transform records scale factors. Every progress change redraws the seekbar thumb as
 * a rounded snapshot of the current frame, and saveCoverBitmap hands a snapshot sized by the
 * recorded scales to the presenter before navigating back.
 */
package com.norlatra.video.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.BindView;

import com.logger.core.Logger;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.widget.RoundedDrawable;
import com.norlatra.video.R;
import com.norlatra.video.presenter.VideoPublishPresenter;
import com.norlatra.video.util.ScreenDimens;
import com.norlatra.video.ui.activity.VideoPublishActivity;
import com.norlatra.video.ui.base.BaseFragment;
import com.norlatra.video.ui.view.VideoTimeLineView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;

/**
 * 选择封面的fragment
 */

public class VideoSelectCoverFragment extends BaseFragment implements TextureView.SurfaceTextureListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.cover_texture_layout)
    TextureView mCoverTextureLayout;
    @BindView(R.id.cover_timeline)
    VideoTimeLineView mCoverTimeline;
    @BindView(R.id.cover_seebar)
    SeekBar mCoverSeebar;

    /**
     * Created in onSurfaceTextureAvailable and released in onDestroy; seeking is guarded by
     * isPrepared rather than by a null check.
     */
    private MediaPlayer mMediaPlayer;
    private Uri mVideoUri;
    /**
     * Set only by the prepared callback; it gates seekTo and decides whether the thumb comes from
     * the presenter's stored thumbnail or the live frame.
     */
    private boolean isPrepared;
    private VideoPublishPresenter mVideoPublishPresenter;

    //设置seekbar滑块的宽高
    private int mThumbWidth;
    private int mThumbHeight;

    //保存真实的视频宽高数据
    private int mVideoWidth;
    /**
     * Filled from the player in the size callback and read by both transform methods.
     */
    private int mVideoHeight;

    /**
     * Multiplied into the view size when the cover is captured in saveCoverBitmap.
     */
    private float matrixScaleX = 1.0f;
    private float matrixScaleY = 1.0f;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is VideoPublishActivity; any other host fails this cast.
        mVideoPublishPresenter = ((VideoPublishActivity) getActivity()).getPresenter();

        if (mVideoPublishPresenter == null) {
            getActivity().finish();
        }

        // A failure resolving the path finishes the host activity and reports the throwable to
        // Bugly and to the log.
        try {
            mVideoUri = Uri.fromFile(new File(mVideoPublishPresenter.getVideoPath()));
        } catch (Throwable e) {
            getActivity().finish();
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }

        // The thumb is a 52 dp square, and every snapshot in updateSeebarThum is taken at this
        // size.
        mThumbWidth = ConvertUtils.dp2px(52);
        mThumbHeight = ConvertUtils.dp2px(52);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected View infalte(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_cover, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((VideoPublishActivity) getActivity()).setStep(3);

        // The player is created only after this listener is told the surface exists.
        mCoverTextureLayout.setSurfaceTextureListener(this);
        mCoverTimeline.setVideo(mVideoUri);

        //隐藏滑块
        mCoverSeebar.setThumb(new ColorDrawable(Color.parseColor("#00000000")));
        mCoverSeebar.setOnSeekBarChangeListener(this);

        // Height is fixed to ScreenDimens.detailHeight; the width stays as the layout defines it.
        mCoverTextureLayout.getLayoutParams().height = ScreenDimens.detailHeight;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the player, then nulls the field so the fragment holds no released
        // instance.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Surface videosurface = new Surface(surface);
        try {
            mMediaPlayer = new MediaPlayer();
            // Both channels at zero, so scrubbing is silent.
            mMediaPlayer.setVolume(0f, 0f);
            mMediaPlayer.setDataSource(getActivity(), mVideoUri);
            mMediaPlayer.setSurface(videosurface);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepareAsync();

            //prepare的监听事件
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Starting and immediately pausing puts a frame on the surface without
                    // continuing playback.
                    mediaPlayer.start();
                    mediaPlayer.pause();
                    // The range becomes the duration in milliseconds, so a progress value can be
                    // passed straight to seekTo.
                    mCoverSeebar.setMax(mediaPlayer.getDuration());
                    isPrepared = true;
                }
            });

            //视频改变大小的监听事件。保存视频宽高数据
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    //视频的宽高
                    mVideoHeight = mMediaPlayer.getVideoHeight();
                    mVideoWidth = mMediaPlayer.getVideoWidth();

                    //获取旋转偏移量
                    int degree = (int) mCoverTextureLayout.getRotation();

                    //判断是否做了旋转偏移
                    float ratio;
                    if (degree == 90 || degree == 270) {
                        //比例计算
                        ratio = (float) mVideoHeight / mVideoWidth;
                    } else {
                        // Example: a 1920x1080 video in an unrotated view gives 1.777..., inside
                        // 1.7 to 1.79, so it is center-cropped; a 1080x1920 video gives 0.5625 and
                        // is fitted, unless the view is rotated 90 or 270 degrees, which inverts
                        // the ratio.
                        ratio = (float) mVideoWidth / mVideoHeight;
                    }

                    //手机视频比例，使用centercorp
                    if (ratio <= 1.79 && ratio >= 1.7) {
                        updateTextureViewSizeCenterCrop();
                    } else {
                        updateTextureViewSizeCenter();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // On any setup failure the player stays unprepared, so isPrepared remains false and no
            // seeks happen.
            Logger.tag("Fragment").e(e.getMessage());
        } catch (SecurityException e) {
            Logger.tag("Fragment").e(e.getMessage());
        } catch (IllegalStateException e) {
            Logger.tag("Fragment").e(e.getMessage());
        } catch (IOException e) {
            Logger.tag("Fragment").e(e.getMessage());
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.tag("Fragment").log("onSurfaceTextureDestroyed...");
        surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Logger.tag("Fragment").log("onSurfaceTextureUpdated...");
    }

    /**
     * This also runs for programmatic changes. Each change seeks the player once it is prepared
     * and redraws the thumb from the frame shown.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isPrepared) {
            mMediaPlayer.seekTo(progress);
        }
        // Runs even before preparation, when the thumb falls back to the presenter's thumbnail.
        updateSeebarThum();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void saveCoverBitmap() {
        if (mCoverTextureLayout != null) {
            try {
                // getBitmap draws the whole view content into a bitmap of the requested size; with
                // a 1080x1000 view and fit scales 1.0 and 0.6075 the requested size is 1080x607.
                Bitmap bitmap = mCoverTextureLayout.getBitmap((int) (mCoverTextureLayout.getWidth() * matrixScaleX), (int) (mCoverTextureLayout.getHeight() * matrixScaleY));
                ((VideoPublishActivity) getActivity()).getPresenter().setThumbnail(bitmap);
            } catch (Throwable e) {
                if (e != null) {
                    CrashReport.postCatchedException(e);
                    Logger.tag("CATCH_ERROR").e(e.toString());
                }
            }

            // Navigates back whether or not the capture succeeded, but only when the texture view
            // is still bound.
            getActivity().onBackPressed();
        }
    }

    //更新seekbar的thumb
    private void updateSeebarThum() {
        if (mCoverTextureLayout != null) {
            try {
                Bitmap bitmap;
                // Before preparation the presenter's thumbnail, scaled unfiltered to the thumb
                // size, is used when one exists; otherwise the current texture content is taken.
                if (!isPrepared) {
                    bitmap = mVideoPublishPresenter.getThumbnail() == null ? null : Bitmap.createScaledBitmap(mVideoPublishPresenter.getThumbnail(), mThumbWidth, mThumbHeight, false);
                    if (bitmap == null) {
                        bitmap = mCoverTextureLayout.getBitmap(mThumbWidth, mThumbHeight);
                    }
                } else {
                    bitmap = mCoverTextureLayout.getBitmap(mThumbWidth, mThumbHeight);
                }
                // Rounded to 4 dp corners with a 3 dp border, then installed as the seekbar thumb.
                RoundedDrawable drawable = RoundedDrawable.fromBitmap(bitmap);
                drawable.setCornerRadius((float) (ConvertUtils.dp2px(4)));
                drawable.setBorderColor(Color.parseColor("#ff3a32"));
                drawable.setBorderWidth(ConvertUtils.dp2px(3));
                mCoverSeebar.setThumb(drawable);

            } catch (Throwable e) {
                if (e != null) {
                    CrashReport.postCatchedException(e);
                    Logger.tag("CATCH_ERROR").e(e.toString());
                }
            }
        }
    }

    /**
     * Fits the whole video inside the view. The pre-scale undoes the TextureView's default stretch
     * to view size, the pre-translate centers the video at its native size, and the post-scale by
     * the smaller ratio, about the view center, shrinks or grows it until one side fills the view.
     * Example: a 1080x1000 view and a 1280x720 video give scaleX 0.84375 and scaleY 1.389, so
     * 0.84375 is used and the video shows 1080x607.5, centered with bars above and below.
     */
    private void updateTextureViewSizeCenter() {
        //获取TextureView的宽和高
        int viewWidth = mCoverTextureLayout.getWidth();
        int viewHeight = mCoverTextureLayout.getHeight();
        //视频的宽和高
        int relWidth = mVideoWidth;
        int relHeight = mVideoHeight;
        //比较获取到的宽高比值与上面两个比值，如果大于就将宽填满，反之填满高
        float scaleX = (float) viewWidth / (float) relWidth;
        float scaleY = (float) viewHeight / (float) relHeight;

        Matrix matrix = new Matrix();

        // Integer division: the offsets are truncated before conversion to float.
        matrix.preTranslate((viewWidth - relWidth) / 2, (viewHeight - relHeight) / 2);
        matrix.preScale((float) relWidth / (float) viewWidth, (float) relHeight / (float) viewHeight);

        if (scaleX >= scaleY) {
            //横向铺满，那么纵向就按照缩放前的形式来，算出缩放比例（scaleY/scaleX），进而算出缩放后高度，然后再算上下空隙
            matrix.postScale(scaleY, scaleY, viewWidth / 2, viewHeight / 2);
        } else {
            //纵向铺满，那么横向就按照缩放前的形式来，算出缩放比例（scaleX/scaleY），然后再算上下空隙
            matrix.postScale(scaleX, scaleX, viewWidth / 2, viewHeight / 2);
        }
        float[] values = new float[9];
        // In the example above the final scale entries are 1280/1080*0.84375 = 1.0 and
        // 720/1000*0.84375 = 0.6075; the translation does not change them.
        matrix.getValues(values);
        // Only this fit path records the final scale, and saveCoverBitmap multiplies the view size
        // by it. The center-crop path leaves the previous values in place, which are 1.0 by
        // default.
        matrixScaleX = values[Matrix.MSCALE_X];
        matrixScaleY = values[Matrix.MSCALE_Y];
        //重点：保存matrix，后面取截图的时候需要挨
        mCoverTextureLayout.setTransform(matrix);
        // Queues a redraw so the new transform is visible.
        mCoverTextureLayout.postInvalidate();
    }

    /**
     * Fills the view completely, letting the overflow fall outside its bounds. It uses the same
     * de-stretch and centering steps as the fit path, but the post-scale takes the larger ratio.
     * Example: a 1080x1000 view with a 1920x1080 video gives scaleX 0.5625 and scaleY 0.926, so
     * the video is drawn 1778x1000 and about 349 px are cut from each side.
     */
    private void updateTextureViewSizeCenterCrop() {
        int viewWidth = mCoverTextureLayout.getWidth();
        int viewHeight = mCoverTextureLayout.getHeight();

        int relWidth = mVideoWidth;
        int relHeight = mVideoHeight;

        float scaleX = (float) viewWidth / (float) relWidth;
        float scaleY = (float) viewHeight / (float) relHeight;

        Matrix matrix = new Matrix();

        float maxScale = Math.max(scaleX, scaleY);

        //把缩放前的图片当成一个整体，在View中居中，所以首先设置TextureView的左上角坐标，tanslate相对于整体来设置
        //注意此处的translate是相对于当前的图片，而不是真实的去屏幕减去图片大小，因为图片是经过拉伸的，和原始图片已经存在一个相对位置
        //所谓的preTranslate是在scale之前移动，所以也是相对于原始图片来进行坐标换算的
        matrix.preTranslate((viewWidth - relWidth) / 2, (viewHeight - relHeight) / 2);
        //然后在进行缩放centerCrop
        matrix.preScale((float) relWidth / viewWidth, (float) relHeight / viewHeight);

        //占满屏幕之后将多余的裁切
        matrix.postScale(maxScale, maxScale, viewWidth / 2, viewHeight / 2);
        mCoverTextureLayout.setTransform(matrix);
        mCoverTextureLayout.postInvalidate();
    }
}
