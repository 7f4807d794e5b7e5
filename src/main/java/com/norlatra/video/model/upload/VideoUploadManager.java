/*
 * Drives one video publish from local draft to server record. setVideoPublish loads the publish
 * and its upload authorization and queues the file on a VOD upload client, startUpload begins
 * sending, and the client's callbacks report progress and errors to the attached
 * VideoPublishLayout. When the file finishes, uploadVideoInfo posts the video id, description,
 * series and event ids and the cover image to create the video, then cleanData removes the draft
 * rows and files. Expired tokens are refreshed and the upload resumed, while fetchAuthInfo
 * requests new auth, stores it, rebuilds the client and restarts; the singleton's publish, auth
 * and two status flags are reset on failure, success, stop and destroy.
 */
package com.norlatra.video.model.upload;

import retrofit2.Call;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.logger.core.Logger;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.google.common.base.Preconditions;
import com.norlatra.common.util.FileUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.NetworkStateListener;
import com.norlatra.video.app.broadcastReceiver.NetStateChangeReceiver;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.api.vod.VodRefreshToken;
import com.norlatra.video.model.api.vod.VodRefreshTokenRequest;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.model.bean.VideoPublishAuth;
import com.norlatra.video.model.greendao.VideoPublishAuthDao;
import com.norlatra.video.model.greendao.VideoPublishDao;
import com.norlatra.video.ui.view.PublishSuccessDialog;
import com.norlatra.video.ui.view.VideoPublishLayout;
import com.norlatra.video.util.AppDirs;
import com.norlatra.video.util.AppHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VideoUploadManager {

    private VideoPublish publish;
    private VideoPublishAuth publishAuth;
    /**
     * Set only when the create-video call succeeds; cleared again by startUpload, stopUpload, an
     * upload failure, token expiry, a failed token refresh and destroy.
     */
    private Video createdVideo;

    private VODUploadClient uploadClient;
    private VideoPublishLayout publishLayout;
    private NetworkStateListener netStateListener;

    /**
     * videoCreated turns true only after the server has created the video; uploadStarted is true
     * from startUpload until success, a failure or a stop.
     */
    private boolean videoCreated;
    private boolean uploadStarted;

    private VideoUploadManager() {
    }

    public static VideoUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static VideoUploadManager INSTANCE = new VideoUploadManager();
    }

    public boolean hasValidPublish() {
        // Needs a non-null event id, because the Integer is unboxed; an id of zero or below counts
        // as no valid publish.
        return publish != null && publish.getEvenId().intValue() > 0;
    }

    public void setPublishLayout(VideoPublishLayout videoPublishLayout) {
        // Attaching the same layout again returns early so its upload state is not reset
        // mid-upload; any other layout replaces the old one and starts from a reset state.
        if (this.publishLayout != null && this.publishLayout == videoPublishLayout) {
            Logger.tag("UPLOAD")
                    .e("mVideoPublishLayout ==videoPublishLayout");
            return;
        }
        Logger.tag("UPLOAD")
                .e("setVideoPublishLayout new ");
        this.publishLayout = videoPublishLayout;
        this.publishLayout.resetUploadState();
    }

    private void registerNetListener() {
        // At most one listener is registered and it stays until unregisterNetListener, so repeated
        // setVideoPublish calls add no duplicates.
        if (netStateListener == null) {
            netStateListener = new NetworkStateListener() {
                @Override
                public void onNetworkTypeChanged(NetworkUtils.NetworkType networkType) {

                }

                @Override
                public void onNetworkChanged() {
                    Logger.tag("UPLOAD").e("onNetDisconnected stop upload");
                    stopUpload();
                    if (publishLayout != null) {
                        publishLayout.showUploadError(null, "no_net", null, null);
                    }
                }
            };
            NetStateChangeReceiver.addListener(netStateListener);
        }

    }


    private void unregisterNetListener() {
        if (netStateListener != null) {
            NetStateChangeReceiver.removeListener(netStateListener);
            netStateListener = null;
        }
    }

    public void setVideoPublish(VideoPublish videoPublish) {
        if (videoPublish == null) {
            // fall back to the publish stored in the database
            videoPublish = MyApplication.getDaoSession()
                    .getVideoPublishDao()
                    .queryBuilder()
                    .limit(1)
                    .orderDesc()
                    .build().unique();
        }
        // Registered before the null checks below, so the listener stays attached even when they
        // throw.
        registerNetListener();
        Logger.tag("UPLOAD").log(" setVideoPublish...");
        this.publish = videoPublish;
        // checkNotNull throws NullPointerException, so an empty publish table or a publish without
        // auth aborts setup before any client is built.
        Preconditions.checkNotNull(this.publish);
        publishAuth = videoPublish.getVideoPublishAuth();
        // Falls back to backVideoPublishAuth, which fetchAuthInfo fills with the auth it has just
        // received before calling this method.
        if (publishAuth == null) {
            publishAuth = videoPublish.backVideoPublishAuth;
        }
        Preconditions.checkNotNull(publishAuth);
        VODUploadCallback callback = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                Logger.tag("UPLOAD").d("uploadFileInfo::");
                // Only after the file itself is stored does the server get asked to create the
                // video record from it.
                uploadVideoInfo();
            }

            @Override
            public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
                Logger.tag("UPLOAD").e("code=" + code + ", message=" + message);
                // A failure returns the manager to idle, so isUploadStarted reports false and a
                // later startUpload begins from a clean state.
                videoCreated = false;
                uploadStarted = false;
                createdVideo = null;
                if (publishLayout != null) {
                    publishLayout.showUploadError(uploadFileInfo, code, message, null);
                }
            }

            @Override
            public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
                if (publishLayout != null) {
                    publishLayout.onUploadProgress(uploadFileInfo, uploadedSize, totalSize);
                }
            }

            @Override
            public void onUploadTokenExpired() {
                // refreshUploadToken fetches new auth for the same video id and passes it to
                // resumeWithAuth, so the upload continues instead of starting over.
                createdVideo = null;
                Logger.tag("UPLOAD").e("onUploadTokenExpired");
                refreshUploadToken();
            }

            @Override
            public void onUploadRetry(String code, String message) {
                Logger.tag("UPLOAD").e("code=" + code + ", message=" + message);
            }

            @Override
            public void onUploadRetryResume() {
                Logger.tag("UPLOAD").e("onUploadRetryResume");
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                Logger.tag("UPLOAD").d("onUploadStarted");
                // The client receives the auth and address for each file as it starts, taken from
                // publishAuth as it stands at that moment.
                uploadClient.setUploadAuthAndAddress(uploadFileInfo, publishAuth.getUploadAuth(),
                        publishAuth.getUploadAddress());
                if (publishLayout != null) {
                    publishLayout.onUploadStarted();
                }
            }
        };
        // A new client is built on every call, so calling this again, as fetchAuthInfo does,
        // replaces the previous client and queues the video file once more.
        uploadClient = new VODUploadClientImpl(Utils.getContext());
        uploadClient.init(callback);
        VodInfo vodInfo = new VodInfo();
        vodInfo.setIsShowWaterMark(true);
        uploadClient.addFile(videoPublish.getVideoPath(), vodInfo);
    }

    private void uploadVideoInfo() {
        Logger.tag("UPLOAD").d("uploadVODInfo course id " + publish.getSeriesId());
        String seriesId = "";
        // A null or empty series id is sent as an empty form field rather than being left out of
        // the request.
        if (!TextUtils.isEmpty(publish.getSeriesId())) {
            seriesId = publish.getSeriesId();
        }
        File file = new File(publish.getCoverPath());
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("vid", publishAuth.getVideoId())
                .addFormDataPart("desc", publish.getDescription())
                .addFormDataPart("series_id", seriesId)
                .addFormDataPart("event_id", String.valueOf(publish.getEvenId()))
                .addFormDataPart("cover_file", file.getName(), RequestBody.create(MediaType.parse("image/*"),
                        file))
                .build();
        // The request runs asynchronously; its callbacks change the shared fields and the layout
        // after this method has returned.
        ApiClient.getInstance().getService().createVideo(requestBody).enqueue(new ApiCallback<Video>() {
            @Override
            protected void onSuccess(Call<Video> call, Video video) {
                Logger.tag("UPLOAD").d("createdVideo success");
                createdVideo = video;
                videoCreated = true;
                uploadStarted = false;
                // Draft rows and files are deleted before the dialog appears; createdVideo keeps
                // the server's copy that the dialog is given.
                cleanData();
                if (publishLayout != null) {
                    ViewUtils.setGone(publishLayout, true);
                    PublishSuccessDialog dialog = new PublishSuccessDialog(publishLayout.getContext(), createdVideo);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    // Dismissing the dialog also closes the layout, checked again because destroy
                    // may clear publishLayout while the dialog is open.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (publishLayout != null) {
                                publishLayout.close();
                            }
                        }
                    });
                }
            }

            @Override
            protected void onError(Call<Video> call, APIError apiError) {
                super.onError(call, apiError);
                Logger.tag("UPLOAD").e("createdVideo fail: code=" + apiError.errorCode + ", message="
                        + apiError.errorMessage);
                videoCreated = false;
                uploadStarted = false;
                if (publishLayout != null) {
                    publishLayout.showUploadError(null, null, null, apiError);
                }
            }
        });
    }

    private void refreshUploadToken() {
        Logger.tag("UPLOAD").e("refreshToken");
        // Without auth there is no video id to send, so the upload is reported as failed with no
        // error details.
        if (publishAuth == null) {
            publishLayout.showUploadError(null, null, null, null);
            return;
        }
        VodRefreshTokenRequest request = new VodRefreshTokenRequest();
        request.vid = publishAuth.getVideoId();
        ApiClient.getInstance().getService().refreshUploadAuth(request).enqueue(new ApiCallback<VodRefreshToken>() {
            @Override
            protected void onSuccess(Call<VodRefreshToken> call, VodRefreshToken vodRefreshToken) {
                Logger.tag("UPLOAD").d("refreshToken success:" + vodRefreshToken.toString());
                // Only the request id and upload auth change while the upload address is kept;
                // saving the row lets a later setVideoPublish that reads the auth from the
                // database see the new token.
                publishAuth.setRequestId(vodRefreshToken.requestId);
                publishAuth.setUploadAuth(vodRefreshToken.uploadAuth);
                MyApplication.getDaoSession().getVideoPublishAuthDao()
                        .update(publishAuth);
                uploadClient.resumeWithAuth(publishAuth.getUploadAuth());
            }

            @Override
            protected void onError(Call<VodRefreshToken> call, APIError apiError) {
                super.onError(call, apiError);
                videoCreated = false;
                uploadStarted = false;
                createdVideo = null;
                if (publishLayout != null) {
                    publishLayout.showUploadError(null, null, null, apiError);
                }
            }
        });
    }

    /**
     * Replaces the stored auth: the old row is deleted first, then the server issues new auth for
     * the file path, description and size, which is stored, linked to the publish through its
     * video id and used to rebuild the client and restart the upload.
     */
    public void fetchAuthInfo() {
        Logger.tag("UPLOAD").d("getAuthInfo");
        VideoPublishAuthDao authDao = MyApplication.getDaoSession().getVideoPublishAuthDao();
        if (publishAuth != null) {
            authDao.delete(publishAuth);
        }
        if (publish == null) {
            publishLayout.showUploadError(null, null, null, null);
            return;
        }
        String fileName = publish.getVideoPath();
        String title = publish.getDescription();
        long fileSize = publish.getUploadSize();
        ApiClient.getInstance().getService().createUploadAuth(fileName, title, fileSize).enqueue(new ApiCallback<VideoPublishAuth>() {
            @Override
            protected void onSuccess(Call<VideoPublishAuth> call, VideoPublishAuth videoPublishAuth) {
                Logger.tag("UPLOAD").d("getAuthInfo success");
                // Errors while storing the auth or restarting are sent to CrashReport and the log
                // instead of leaving the callback.
                try {
                    MyApplication.getDaoSession().getVideoPublishAuthDao()
                            .insertOrReplace(videoPublishAuth);
                    publish.setVideoId(videoPublishAuth.getVideoId());
                    publish.backVideoPublishAuth = videoPublishAuth;
                    MyApplication.getDaoSession().getVideoPublishDao().update(publish);
                    setVideoPublish(publish);
                    startUpload();
                } catch (Throwable e) {
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.tag("CATCH_ERROR").e(e.toString());
                    }
                }
            }

            @Override
            protected void onError(Call<VideoPublishAuth> call, APIError apiError) {
                Logger.tag("UPLOAD").e("getAuthInfo fail=" + apiError.errorCode);
                super.onError(call, apiError);
                // Unlike the other failures, this one only resets the flags and shows a toast; the
                // layout is not told.
                videoCreated = false;
                uploadStarted = false;
                createdVideo = null;
                AppHelper.showToast("重试失败");
            }
        });
    }


    /**
     * Needs a client built by setVideoPublish; before that, or after destroy, uploadClient is null
     * and this call throws.
     */
    public void startUpload() {
        Logger.tag("UPLOAD").d("startUpload ");
        createdVideo = null;
        uploadStarted = true;
        videoCreated = false;
        uploadClient.start();
    }

    /**
     * Clearing the queued file means a later startUpload has nothing to send until setVideoPublish
     * queues it again.
     */
    private void stopUpload() {
        Logger.tag("UPLOAD").e("stopUpload ");
        createdVideo = null;
        uploadStarted = false;
        videoCreated = false;
        if (uploadClient != null) {
            uploadClient.clearFiles();
            uploadClient.stop();
        }
    }

    /**
     * Works on the current publish and auth. The video file is deleted only when its parent
     * directory is the draft directory, so a video picked from elsewhere stays on disk, while the
     * cover file is always deleted.
     */
    public void cleanData() {
        Logger.tag("UPLOAD").e("cleanData ");
        VideoPublishDao publishDao = MyApplication.getDaoSession().getVideoPublishDao();
        VideoPublishAuthDao publishAuthDao = MyApplication.getDaoSession()
                .getVideoPublishAuthDao();
        publishAuthDao.delete(publishAuth);
        publishDao.delete(publish);
        if (TextUtils.equals(new File(publish.getVideoPath()).getParent(),
                AppDirs.draftPath())) {
            FileUtils.deleteFile(publish.getVideoPath());
        }
        FileUtils.deleteFile(publish.getCoverPath());
    }

    /**
     * Returns the manager to its initial state after stopping the client; setVideoPublish must run
     * again before the next startUpload.
     */
    public void destroy() {
        Logger.tag("UPLOAD").e("destroy ");
        unregisterNetListener();
        if (uploadClient != null) {
            uploadClient.clearFiles();
            uploadClient.stop();
            uploadClient = null;
        }
        uploadStarted = false;
        videoCreated = false;
        createdVideo = null;
        publishLayout = null;
        publish = null;
        publishAuth = null;
    }

    public boolean isVideoCreated() {
        return videoCreated;
    }

    public boolean isUploadStarted() {
        return uploadStarted;
    }

    public VideoPublish getVideoPublish() {
        return publish;
    }

    public Video getCreatedVideo() {
        return createdVideo;
    }
}
