/*
 * Collects a video, its cover frame, a series id and a linked event for the publish screen and
 * turns them into a VideoPublish draft. fetchVideoThumbnail fills the cover on a JobExecutor
 * thread and announces it with a MessageEvent. preparePublish then writes the cover JPEG, brings
 * the video file into the draft directory and copies the screen's text into the draft. publish
 * runs login and length checks on the caller's thread, calls preparePublish on a worker thread,
 * then requests upload authorization and reports the outcome to the view through startPublish.
 * videoPath has to be set before fetchVideoThumbnail or preparePublish runs, since both read it.
 */
package com.norlatra.video.presenter;

import retrofit2.Call;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.logger.core.Logger;
import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.FileUtils;
import com.norlatra.common.util.ImageUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.event.EventBusManager;
import com.norlatra.video.event.MessageEvent;
import com.norlatra.video.event.StatusEvent;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.model.bean.VideoPublishAuth;
import com.norlatra.video.presenter.base.LifecyclePresenter;
import com.norlatra.video.ui.activity.VideoPublishActivity;
import com.norlatra.video.util.AppDirs;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.DialogHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Presenter for the publish screen. It holds the chosen video, its cover frame, the series id
 * and the linked event, builds a VideoPublish draft from them and requests upload authorization.
 * The view is held weakly, so every view access is guarded by isViewAttached.
 */
public class VideoPublishPresenter extends LifecyclePresenter<VideoPublishActivity> {

    /**
     * Cover frame, set through setThumbnail or by fetchVideoThumbnail's worker job. preparePublish
     * both saves it to disk and attaches it to the draft.
     */
    private Bitmap thumbnail = null;

    private String seriesId = "";

    private String videoPath;

    /**
     * The draft under construction: if setPublish supplied one, it is updated in place, otherwise
     * preparePublish creates it. The upload callbacks in publish write the video id and the auth
     * object onto this same instance.
     */
    private VideoPublish videoPublish;

    /**
     * A null event gives the draft event id 0 and an empty event title.
     */
    private EventInfo eventInfo;

    public VideoPublishPresenter(VideoPublishActivity view) {
        super(view);
    }

    public void setPublish(VideoPublish publish) {
        this.videoPublish = publish;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public VideoPublish getPublish() {
        return this.videoPublish;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    /**
     * Extracts the opening frame of videoPath on a JobExecutor thread. A MessageEvent is posted
     * only when extraction finished without throwing. A missing file is reported to the crash
     * service and closes the screen, and any other failure is only reported and logged, leaving
     * thumbnail as it was.
     */
    public void fetchVideoThumbnail() {
        JobExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    if (!FileUtils.isFileExists(videoPath)) {
                        Throwable e = new Throwable("fetchVideoThumbnail videoPath null");
                        CrashReport.postCatchedException(e);
                        if (isViewAttached()) {
                            getView().finish();
                        }
                        return;
                    }
                    mmr.setDataSource(videoPath);
                    // Time 0 is in microseconds, so this asks for a frame at the very start; a
                    // null result from the retriever is stored as is.
                    thumbnail = mmr.getFrameAtTime(0);
                    Logger.tag("Publish").log("height=" + mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) + ", width=" + mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    EventBusManager.getInstance().post(new MessageEvent());
                } catch (Throwable e) {
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.tag("CATCH_ERROR").e(e.toString());
                    }
                } finally {
                    try {
                        mmr.release();
                    } catch (Throwable e) {
                        if (e != null) {
                            CrashReport.postCatchedException(e);
                            Logger.tag("CATCH_ERROR").e(e.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null only when the view is gone; otherwise it fills and returns the videoPublish
     * field. It writes an image and may copy a whole video, so publish calls it off the main
     * thread.
     */
    public VideoPublish preparePublish() {
        if (!isViewAttached()) {
            return null;
        }
        // The text is read while the view is known to be there; the saving below may outlast it.
        String description = getView().getContentText();
        // The cover name is the current time in milliseconds, e.g. draftDir + <millis>.jpg, so
        // each call writes a new cover file.
        String thumbnailPath = AppDirs.draftDir() + System.currentTimeMillis() + ".jpg";
        ImageUtils.save(thumbnail, thumbnailPath, Bitmap.CompressFormat.JPEG);
        if (videoPublish == null) {
            videoPublish = new VideoPublish();
        }
        videoPublish.setEvenId(eventInfo == null ? 0 : eventInfo.id);
        videoPublish.setEventTitle(eventInfo == null ? "" : eventInfo.title);
        // The publish time is restamped on every call, even for a reused draft.
        videoPublish.setPublishTime(System.currentTimeMillis());
        videoPublish.setCoverPath(thumbnailPath);
        videoPublish.setCoverBitmap(thumbnail);
        // An empty series id leaves any series already on a reused draft untouched.
        if (!TextUtils.isEmpty(seriesId)) {
            videoPublish.setSeriesId(seriesId);
        }
        File file = new File(videoPath);
        // The size is read before the move below, because File.length reports 0 once the source
        // path no longer exists.
        long sourceSize = file.length();
        String newVideoPath = videoPath;
        // 不在草稿目录中的视频先移动或复制到草稿目录
        if (!TextUtils.equals(file.getParent(), AppDirs.draftPath())) {
            newVideoPath = AppDirs.draftDir() + System.currentTimeMillis() + ".mp4";
            // A file from the record directory is moved, so its source path stops existing; a file
            // from anywhere else is copied and stays in place. A file already in the draft
            // directory keeps its path, so preparing the same draft again makes no new copy.
            if (TextUtils.equals(file.getParent(), AppDirs.recordPath())) {
                FileUtils.moveFile(videoPath, newVideoPath);
            } else {
                FileUtils.copyFile(videoPath, newVideoPath);
            }
        }
        videoPublish.setVideoPath(newVideoPath);
        videoPublish.setUploadSize(sourceSize);
        videoPublish.setDescription(description);
        return videoPublish;
    }

    /**
     * Persists the current draft with insertOrReplace, so saving the same draft again updates its
     * row. It does nothing while no draft exists, so preparePublish or setPublish must come first;
     * a StatusEvent follows only a non-negative result.
     */
    public void saveDraft() {
        if (videoPublish == null) {
            return;
        }
        Long result = MyApplication.getDaoSession().getVideoPublishDao().insertOrReplace(videoPublish);
        if (result >= 0) {
            EventBusManager.getInstance().post(new StatusEvent());
        }
    }

    /**
     * The checks run in order: a missing view returns silently, a logged-out user gets a wait
     * dialog and nothing is published, and text over the limit gets a toast. Only after these is
     * the loading dialog shown, and every later path dismisses it.
     */
    public void publish() {
        try {
            if (!isViewAttached()) {
                return;
            }
            if (!AccountManager.getInstance().isLoggedIn()) {
                if (isViewAttached()) {
                    DialogHelper.showDefaultWaitDialog(getView());
                }
                return;
            }
            if (getView().isExceedLimit()) {
                AppHelper.showToastOnUi(Utils.getResources().getString(R.string.comment_exceed_limit));
                return;
            }
            MobclickAgent.onEvent(Utils.getContext(), "publish");
            DialogHelper.showDefaultLoading(getView());
            // Preparing the draft does file I/O, so it runs on a JobExecutor thread.
            JobExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // preparePublish fills the videoPublish field in place. The request below
                    // reads that field, not the return value; null means the screen is gone.
                    if (preparePublish() == null) {
                        // The dismissal is posted to the main handler because this job runs on a
                        // worker thread.
                        MyApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.dismissLoading();
                            }
                        });
                        return;
                    }
                    ApiClient.getInstance().getService().createUploadAuth(videoPublish.getVideoPath(), videoPublish.getDescription(), videoPublish.getUploadSize())
                            .enqueue(new ApiCallback<VideoPublishAuth>() {
                                @Override
                                protected void onSuccess(Call<VideoPublishAuth> call, VideoPublishAuth backVideoPublishAuth) {
                                    DialogHelper.dismissLoading();
                                    MyApplication.getDaoSession().getVideoPublishAuthDao().insertOrReplace(backVideoPublishAuth);
                                    videoPublish.setVideoId(backVideoPublishAuth.getVideoId());
                                    videoPublish.backVideoPublishAuth=backVideoPublishAuth;
                                    if (isViewAttached()) {
                                        getView().startPublish(true);
                                    }
                                }

                                @Override
                                protected void onError(Call<VideoPublishAuth> call, APIError error) {
                                    super.onError(call, error);
                                    DialogHelper.dismissLoading();
                                    AppHelper.showToastOnUi("发布失败,已存入草稿箱!");
                                    if (isViewAttached()) {
                                        getView().startPublish(false);
                                    }
                                }
                            });
                }
            });
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
            DialogHelper.dismissLoading();
            AppHelper.showToastOnUi("发布失败,已存入草稿箱!");
            if (isViewAttached()) {
                getView().startPublish(false);
            }
        }
    }
}
