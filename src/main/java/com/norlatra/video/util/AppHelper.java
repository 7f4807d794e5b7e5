/*
 * Static helpers shared across the app: throttles for repeated clicks, taps and navigation,
 * lookups for the install channel and a device id, URL routing, sharing with result toasts and a
 * server share report, toast styles, a media rescan of a drafts folder and the logout sequence.
 * The throttles keep their last accepted time in public static fields, so all callers share one
 * window per kind. Toast helpers without OnUi build the toast on the calling thread, while the
 * OnUi variants post to the application handler for use from worker threads and network callbacks.
 */
package com.norlatra.video.util;

import retrofit2.Call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.logger.core.Logger;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.DeviceUtils;
import com.norlatra.common.util.PhoneUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.router.Router;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.app.account.ShareHelper;
import com.norlatra.video.app.share.ShareCallback;
import com.norlatra.video.app.broadcastReceiver.NetStateChangeReceiver;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.RegisterDevice;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.upload.VideoUploadManager;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.WebActivity;
import com.norlatra.video.ui.view.CustomVideoPlayer;
import com.meituan.android.walle.WalleChannelReader;
import com.ta.utdid2.device.UTDevice;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.UUID;

import es.dmoral.toasty.Toasty;
import okhttp3.ResponseBody;

public class AppHelper {

    /**
     * Time of the last accepted tap; starting at 0 lets the first call pass.
     */
    public static long lastTapTime = 0;

    public static long lastClickTime = 0;

    public static long lastNavTime = 0;

    /**
     * Returns true when less than 800 ms have passed since the last accepted click. A rejected
     * call leaves the timestamp alone, so the window does not stretch. Example: a click accepted
     * at 1000 means a call at 1500 is rejected (500 < 800), while one at 1800 is accepted and
     * becomes the new mark.
     */
    public static boolean isClickTooFrequent() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 800) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Same rule with a 200 ms window, tracked separately in lastTapTime.
     */
    public static boolean isTapTooFrequent() {
        long now = System.currentTimeMillis();
        if (now - lastTapTime < 200) {
            return true;
        }
        lastTapTime = now;
        return false;
    }

    /**
     * Same rule with a 1000 ms window, tracked in lastNavTime.
     */
    public static boolean isNavTooFrequent() {
        long now = System.currentTimeMillis();
        if (now - lastNavTime < 1000) {
            return true;
        }
        lastNavTime = now;
        return false;
    }

    /**
     * Reads the channel written into the installed package through Walle; a blank result falls
     * back to the fixed default.
     */
    public static String getChannel() {
        String channel = WalleChannelReader.getChannel(Utils.getContext());
        Logger.tag("channel").d("channel=" + channel);
        return StringUtils.isTrimEmpty(channel) ? "100010" : channel;
    }

    /**
     * 注册设备推送
     */
    public static void registerDevice(String deviceId, String channel) {
        ApiClient.getInstance().getService().requestRegisterDevice(deviceId, channel)
                .enqueue(new ApiCallback<RegisterDevice>() {
                    @Override
                    protected void onSuccess(Call<RegisterDevice> call, RegisterDevice registerDevice) {
                        Logger.tag("push").e("ReisterDevice success: " + registerDevice.toString());
                    }

                    @Override
                    protected void onError(Call<RegisterDevice> call, APIError e) {
                        Logger.tag("push").e("ReisterDevice fail:" + e.errorCode);
                    }
                });
    }

    //只有url能够转换成跳转,返true,否则不处理跳转，直接返回false
    public static boolean handleUrl(Context context, String url) {
        boolean canHandle = false;
        if (StringUtils.isTrimEmpty(url)) {
            return false;
        }

        // The router gets the first chance, so a URL it accepts never reaches the web view, even
        // one starting with http.
        if (Router.open(context, url)) {
            return true;
        }

        else if (url.startsWith("http") || url.startsWith("https")) {//内部浏览器
            canHandle = true;
            Intent intent = new Intent(context, WebActivity.class);
            Bundle bun = new Bundle();
            bun.putString("url", url);
            intent.putExtras(bun);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // A custom transition can only be set on an Activity.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
            }
        }
        // False means neither the router nor the web view took the URL, e.g. a scheme the router
        // does not know.
        return canHandle;
    }

    /**
     * Shares a web page with a remote image. A null context or a blank link only shows the failure
     * toast, built with the application context because the given one may be null. Each share
     * result maps to one toast, and onFinish shows a separate message from its own string
     * resource.
     */
    public static void shareContent(final Context context, int type, String title, final String description, final String link, final String imageUrl) {
        if ((context == null) || StringUtils.isTrimEmpty(link)) {
            AppHelper.showToast(Utils.getContext().getString(R.string.share_fail));
            return;
        }
        ShareHelper.shareWebPageWithImageUrl(context, type, title, description, link, imageUrl, new ShareCallback() {
            @Override
            public void onSuccess() {
                AppHelper.showLongToast(context.getString(R.string.share_success));
            }

            @Override
            public void onError(Exception e) {
                AppHelper.showToast(context.getString(R.string.share_fail));
            }

            @Override
            public void onCancel() {
                AppHelper.showToast(context.getString(R.string.share_cancel));
            }

            @Override
            public void onFinish() {
                AppHelper.showToast(context.getString(R.string.no_install_weixin));
            }
        });
    }

    /**
     * Shares a video as a card; the title depends on whether the current user is the video's
     * author, so video.author must be set. Each result shows a toast first and is then passed on
     * to the optional callback. On success the share is also reported to the server by video id
     * and type, and the response is ignored.
     */
    public static void shareVideo(final Context context, final int type, final Video video, final ShareCallback callback) {
        if ((context == null) || video == null || StringUtils.isTrimEmpty(video.shareUrl) || StringUtils.isTrimEmpty(video.id)) {
            AppHelper.showToast(Utils.getContext().getString(R.string.share_fail));
            return;
        }
        ShareHelper.shareWebPageAsCard(context, type, AccountManager.getInstance().isCurrentUser(video.author.id) ? "我刚刚上传了一个星光视频，快来给我送花吧！" : "我分享了一个星光视频给你，非常好看，快来瞧瞧！", video.description, video.shareUrl, video.cover, new ShareCallback() {
            @Override
            public void onSuccess() {
                AppHelper.showLongToast(context.getString(R.string.share_success));
                if (callback != null) {
                    callback.onSuccess();
                }
                if (!StringUtils.isTrimEmpty(video.id)) {
                    ApiClient.getInstance().getService().reportShare(video.id, type)
                            .enqueue(new ApiCallback<ResponseBody>() {
                                @Override
                                protected void onSuccess(Call<ResponseBody> call, ResponseBody body) { }
                            });
                }
            }

            @Override
            public void onError(Exception e) {
                AppHelper.showToast(context.getString(R.string.share_fail));
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onCancel() {
                AppHelper.showToast(context.getString(R.string.share_cancel));
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFinish() {
                AppHelper.showToast(context.getString(R.string.no_install_weixin));
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });

    }

    /**
     * Works like shareVideo but takes no caller callback and uses a title built from
     * video.author.name.
     */
    public static void shareVideoQuick(final Context context, final int type, final Video video) {
        if ((context == null) || video == null || StringUtils.isTrimEmpty(video.shareUrl) || StringUtils.isTrimEmpty(video.id)) {
            AppHelper.showToast(Utils.getContext().getString(R.string.share_fail));
            return;
        }
        ShareHelper.shareWebPageAsCard(context, type, "分享了" + video.author.name + "的星光视频，非常精彩，快来看看吧！", video.description, video.shareUrl, video.cover, new ShareCallback() {
            @Override
            public void onSuccess() {
                AppHelper.showLongToast(context.getString(R.string.share_success));
                if (!StringUtils.isTrimEmpty(video.id)) {
                    ApiClient.getInstance().getService().reportShare(video.id, type)
                            .enqueue(new ApiCallback<ResponseBody>() {
                                @Override
                                protected void onSuccess(Call<ResponseBody> call, ResponseBody body) { }
                            });
                }
            }

            @Override
            public void onError(Exception e) {
                AppHelper.showToast(context.getString(R.string.share_fail));
            }

            @Override
            public void onCancel() {
                AppHelper.showToast(context.getString(R.string.share_cancel));
            }

            @Override
            public void onFinish() {
                AppHelper.showToast(context.getString(R.string.no_install_weixin));
            }
        });
    }

    /**
     * Shows a normal Toasty toast centred 70 dp below the top, skipping empty messages. The toast
     * is built on the calling thread, which needs a Looper, normally the main thread.
     */
    public static void showToast(@NonNull CharSequence message) {
        if (!StringUtils.isEmpty(message)) {
            Toast toast = Toasty.normal(Utils.getContext(),
                    message);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(70));
            toast.show();
        }
    }

    /**
     * Posts the same toast to the application handler, so it can be called from worker threads and
     * callbacks, as VideoPublishPresenter does.
     */
    public static void showToastOnUi(@NonNull final CharSequence message) {
        if (!StringUtils.isEmpty(message)) {
            MyApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toasty.normal(Utils.getContext(),
                            message);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(70));
                    toast.show();
                }
            });
        }
    }

    /**
     * Success-style toast with LENGTH_SHORT; the false last argument leaves Toasty's icon off.
     */
    public static void showShortToast(@NonNull CharSequence message) {
        if (!StringUtils.isEmpty(message)) {
            Toast toast = Toasty.success(Utils.getContext(),
                    message,
                    Toast.LENGTH_SHORT, false);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(70));
            toast.show();
        }
    }

    /**
     * Uses LENGTH_SHORT, the same duration as showShortToast; the only difference is the true last
     * argument, which turns on Toasty's icon.
     */
    public static void showLongToast(@NonNull CharSequence message) {
        if (!StringUtils.isEmpty(message)) {
            Toast toast = Toasty.success(Utils.getContext(),
                    message,
                    Toast.LENGTH_SHORT, true);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(70));
            toast.show();
        }
    }

    /**
     * Main-handler version of showLongToast for callers off the main thread.
     */
    public static void showLongToastOnUi(@NonNull final CharSequence message) {
        if (!StringUtils.isEmpty(message)) {
            MyApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toasty.success(Utils.getContext(),
                            message,
                            Toast.LENGTH_SHORT, true);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(70));
                    toast.show();
                }
            });
        }
    }

    /**
     * Each source is tried only when the previous one is blank or equals its fixed sentinel
     * string; the MAC step has no sentinel check. A UUID result is freshly random on each call,
     * since nothing here stores it. Any exception ends the chain and returns the same fixed string
     * that the first step treats as a sentinel.
     */
    public static String getDeviceId() {
        // 依次回退到 MAC 地址、IMEI、Android ID，最后使用随机 UUID
        String deviceId;
        try {
            deviceId = UTDevice.getUtdid(Utils.getContext());
            if (StringUtils.isTrimEmpty(deviceId) || TextUtils.equals("ffffffffffffffffffffffff", deviceId)) {
                deviceId = DeviceUtils.getMacAddress();
                if (StringUtils.isTrimEmpty(deviceId)) {
                    deviceId = PhoneUtils.getIMEI();
                    if (StringUtils.isTrimEmpty(deviceId) || TextUtils.equals("000000000000000", deviceId)) {
                        deviceId = DeviceUtils.getAndroidID();
                        if (StringUtils.isTrimEmpty(deviceId) || TextUtils.equals("9774d56d682e549c", deviceId)) {
                            deviceId = UUID.randomUUID().toString();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
            deviceId = "ffffffffffffffffffffffff";
        }
        return deviceId;
    }

    /**
     * Deletes nothing: it asks the system to rescan CCDownload/drafts under external storage. From
     * KitKat on, apps may no longer send ACTION_MEDIA_MOUNTED, so the scan of video/mp4 files runs
     * through MediaScanner on a JobExecutor thread, and older versions use the broadcast. Only
     * exceptions thrown while starting the scan are caught here.
     */
    public static void clearDrafts() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                JobExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        File directory = new File(Environment.getExternalStorageDirectory() + "/CCDownload/drafts/");
                        MediaScanner mediaScanner = new MediaScanner(Utils.getContext());
                        mediaScanner.scanPath(directory, "video/mp4");
                    }
                });
            } else {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/CCDownload/drafts/"));
                Utils.getContext().sendBroadcast(scanIntent);
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }
    }

    /**
     * The order matters: the network receiver and the upload manager are shut down and the static
     * UI state (current tab, wifi confirmation) is reset before every activity is finished.
     * MobclickAgent's kill-process hook runs next, and process shutdown through SophixManager
     * comes last, so nothing placed after it can be counted on to run.
     */
    public static void logout() {
        NetStateChangeReceiver.unregister(Utils.getContext());
        VideoUploadManager.getInstance().destroy();
        MainActivity.currentTab = 0;
        CustomVideoPlayer.wifiConfirmed = false;
        ActivityStack.getInstance().finishAll();
        MobclickAgent.onKillProcess(Utils.getContext());
        SophixManager.getInstance().killProcessSafely();
    }
}
