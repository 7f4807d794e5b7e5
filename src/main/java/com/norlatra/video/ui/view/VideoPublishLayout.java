/*
 * Shows a publish card over the screen with the video cover, an upload progress bar with
 * percentage text, a close button and a retry row. Callers report upload stages through
 * onUploadStarted, onUploadProgress and showUploadError, and each posts its view changes to the
 * view's message queue. The uploadStarted and maxSet flags carry state between those calls.
 * Bindings are cleared on detach, so posted work checks the bound fields for null first. close
 * hides the card, posts a ToggleEvent and destroys the upload manager, while the retry row asks
 * the manager for new auth info.
 */
package com.norlatra.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.logger.core.Logger;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundedImageView;
import com.norlatra.video.R;
import com.norlatra.video.event.EventBusManager;
import com.norlatra.video.event.ToggleEvent;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.upload.VideoUploadManager;
import com.norlatra.video.util.AppHelper;

public class VideoPublishLayout extends RelativeLayout {

    /**
     * True from onUploadStarted until resetUploadState; while it is false, every progress update
     * re-applies the visibility setup and the cover image.
     */
    private boolean uploadStarted;
    @BindView(R.id.publish_close_img)
    AppCompatImageView mPublishCloseImg;
    @BindView(R.id.publish_cover_img)
    RoundedImageView mPublishCoverImg;
    @BindView(R.id.publish_upload_progress_text)
    AppCompatTextView mPublishUploadProgressText;
    @BindView(R.id.publish_upload_progress)
    ProgressBar mPublishUploadProgress;
    @BindView(R.id.publish_upload_progress_layout)
    LinearLayout mPublishUploadProgressLayout;
    @BindView(R.id.publish_resend_layout)
    LinearLayout mPublishResendLayout;
    @BindView(R.id.publish_resend_text)
    TextView mPublishResendText;

    private Unbinder unbinder;
    /**
     * Whether the bar's max has been set for the current upload; cleared on start, on error and on
     * reset so the next upload sets it again.
     */
    private boolean maxSet;

    public VideoPublishLayout(Context context) {
        super(context);
        initViews(context);
    }

    public VideoPublishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoPublishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated into this view before binding, because binding looks up the child ids inside
        // this view.
        LayoutInflater.from(context).inflate(R.layout.layout_publish_item, this, true);
        setBackgroundColor(Color.parseColor("#f2ffffff"));
        maxSet = false;
        uploadStarted = false;
        unbinder = ButterKnife.bind(this);
    }

    public void resetUploadState () {
        maxSet = false;
        uploadStarted = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.tag("UPLOAD").e("onDetachedFromWindow:::");
        super.onDetachedFromWindow();
        // Nulling the unbinder keeps a second detach from calling unbind again, which would throw
        // once the bindings are cleared.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick(R.id.publish_close_img)
    public void close() {
        // Acts only while attached to a parent. The event carries whether the manager reports the
        // video as created, read before destroy() runs.
        if (getParent() != null) {
            Logger.tag("UPLOAD").e("close:::");
            ViewUtils.setGone(this, true);
            ToggleEvent toggleEvent = new ToggleEvent();
            toggleEvent.data = VideoUploadManager.getInstance().isVideoCreated();
            EventBusManager.getInstance().post(toggleEvent);
            VideoUploadManager.getInstance().destroy();
        }
    }

    @OnClick(R.id.publish_resend_layout)
    void resend() {
        // Rapid repeat taps are ignored.
        if (AppHelper.isClickTooFrequent()) return;
        VideoUploadManager.getInstance().fetchAuthInfo();
    }

    public void showUploadError(final UploadFileInfo uploadFileInfo,
                                final String type,
                                final String errorMessage,
                                final APIError apiError) {
        // Cleared at once rather than in the posted work, so the next progress update sets the
        // bar's max again.
        maxSet = false;
        post(new Runnable() {
            @Override
            public void run() {
                // Bindings may already be cleared after detach, which nulls the fields.
                if (mPublishUploadProgress == null) return;
                ViewUtils.setGone(mPublishCoverImg, false);
                ViewUtils.setGone(mPublishCloseImg, false);
                // The "no_net" type shows a network-unavailable retry message and resets the bar
                // to 0; every other type shows an upload-failed message and leaves the bar as it
                // was.
                if (TextUtils.equals("no_net", type)) {
                    mPublishResendText.setText("网络不可用点击重试");
                    mPublishUploadProgress.setProgress(0);
                } else {
                    mPublishResendText.setText("上传失败，点击重试");
                }
                ViewUtils.setGone(mPublishResendLayout, false);
                ViewUtils.setGone(mPublishUploadProgressLayout, true);
            }
        });
    }

    public void onUploadProgress(final UploadFileInfo info, final long uploadedSize, final long totalSize) {
        // Returns early whenever AppHelper.isTapTooFrequent() is true, so some progress callbacks
        // never reach the UI; the log line is further limited by isNavTooFrequent.
        if (AppHelper.isTapTooFrequent()) return;
        if (!AppHelper.isNavTooFrequent()) Logger.tag("UPLOAD").d("uploadedSize=" + uploadedSize + ", totalSize=" + totalSize);
        post(new Runnable() {
            @Override
            public void run() {
                // Bindings may already be cleared after detach, which nulls the fields.
                if (mPublishUploadProgress == null) return;
                if (!uploadStarted) {
                    ViewUtils.setGone(mPublishCoverImg, false);
                    ViewUtils.setGone(mPublishUploadProgressLayout, false);
                    ViewUtils.setGone(mPublishCloseImg, true);
                    ViewUtils.setGone(mPublishResendLayout, true);
                    // A cover bitmap held by the manager's publish data is used if present;
                    // otherwise the cover is loaded from its path through Glide.
                    if (VideoUploadManager.getInstance().getVideoPublish().getCoverBitmap() != null) {
                        mPublishCoverImg.setImageBitmap(VideoUploadManager.getInstance().getVideoPublish().getCoverBitmap());
                    } else {
                        ImageLoader2.load(GlideApp.with(VideoPublishLayout.this), VideoUploadManager.getInstance().getVideoPublish().getCoverPath(), mPublishCoverImg);
                    }
                }
                if (!maxSet) { // 本次上传过程中只设置一次最大上传进度
                    maxSet = true;
                    Logger.tag("UPLOAD").e("setMax=" + totalSize);
                    // Both max and progress are cast to int, so the bar compares values in the
                    // same units.
                    mPublishUploadProgress.setMax((int)totalSize);
                }
                mPublishUploadProgress.setProgress((int)uploadedSize);
                // Example: 1,250,000 uploaded of 5,000,000 gives 25.0, shown as 25%.
                float progress = uploadedSize / ((float)totalSize) * 100;
                mPublishUploadProgressText.setText("视频上传中，" + (int) (progress) + "%");
            }
        });
    }

    public void onUploadStarted() {
        Logger.tag("UPLOAD").d("onUploadStarted");
        // The flags change at once on the calling thread; the posted work only resets the bar and
        // shows the uploading state.
        maxSet = false;
        uploadStarted = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mPublishUploadProgress != null) {
                    mPublishUploadProgress.setProgress(0);
                    ViewUtils.setGone(mPublishCoverImg, false);
                    ViewUtils.setGone(mPublishUploadProgressLayout, false);
                    ViewUtils.setGone(mPublishCloseImg, true);
                    ViewUtils.setGone(mPublishResendLayout, true);
                    if (VideoUploadManager.getInstance().getVideoPublish().getCoverBitmap() != null) {
                        mPublishCoverImg.setImageBitmap(VideoUploadManager.getInstance().getVideoPublish().getCoverBitmap());
                    } else {
                        ImageLoader2.load(GlideApp.with(VideoPublishLayout.this), VideoUploadManager.getInstance().getVideoPublish().getCoverPath(), mPublishCoverImg);
                    }
                }
            }
        });
    }
}
