/*
 * Splash screen that, on later launches, fetches a splash ad, caches its image on disk and shows
 * it with a skip countdown before opening MainActivity. On the first run, when the key_show_new
 * preference is unset, it goes to AppIntroActivity instead. Ad loading starts only once storage
 * permission is held, either directly in onCreate or from onPermissionsGranted after the request.
 * A timeout posted on the shared handler opens MainActivity if no ad appears in time. The download
 * runs on JobExecutor and then posts showAdRunnable, which rebuilds the cached file name from the
 * key_show_ad preference, so that preference must be written before the download ends.
 */
package com.norlatra.video.ui.activity;

import retrofit2.Call;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.logger.core.Logger;
import com.bumptech.glide.request.RequestOptions;
import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.APILevel;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.EncryptUtils;
import com.norlatra.common.util.FileUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.MediaClip;
import com.norlatra.video.model.glide.GlideApp;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.util.AppDirs;
import com.norlatra.video.util.AppHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import okio.Okio;

/**
 * 启动页面
 */
public class WelcomeActivity extends BasePermissionActivity {

    @BindView(R.id.wel_slogon_layout) FrameLayout mWelSlogonLayout;
    @BindView(R.id.wel_slogon_img) AppCompatImageView mWelSlogonImg;
    @BindView(R.id.wel_ad_img) AppCompatImageView mWelAdImg;
    @BindView(R.id.wel_ad_duration_text) RoundTextView mWelAdDurationText;

    /**
     * Seconds left on the skip label. It starts at 6, is replaced by the ad's duration on success
     * and is counted down by countdownRunnable.
     */
    private int duration = 6;
    private MediaClip adBean;
    /**
     * Set only in onCreate when storage was already held, so onPermissionsGranted does not start a
     * second ad request and timeout.
     */
    private boolean permissionGranted;
    private Call<MediaClip> adCall;

    @Override protected boolean usesEventManager() {
        return false;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is false, so a fresh install takes the intro path and finishes before any
        // layout is set.
        boolean show_new = PreferencesUtil.get("key_show_new", false);
        if (!show_new) {
            ActivityUtils.startActivity(this, AppIntroActivity.class);
            finish();
        }
        else {
            setContentView(R.layout.activity_welcome);
            // If permission is missing, this call starts the storage request and ad loading waits
            // for onPermissionsGranted. The slogan-layout call and draft clearing below run either
            // way.
            if (checkStoragePermission(true)) {
                Logger.tag("WelAD").log("checkEssentialPermission.. true.");
                permissionGranted = true;
                // Gives the request and image two seconds to arrive. showWelAd removes this
                // timeout; otherwise it cancels the call and opens MainActivity.
                MyApplication.getHandler().postDelayed(timeoutRunnable, 2_000);
                getWelAd();
            }
            // Called with true here, and with false in showWelAd when the ad appears.
            ViewUtils.setGone(mWelSlogonLayout, true);
            AppHelper.clearDrafts();
        }
    }

    @Override protected void initBeforeCreate() {
        super.initBeforeCreate();
        // No Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature only takes effect before a content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override protected boolean useImmersionBar() {
        return false;
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // By this point the parent has already moved on to the phone request. The guard stops a
        // second ad load when onCreate already started one. On this path the timeout is one
        // second.
        if (requestCode == 123) {
            Logger.tag("WelAD").d("onPermissionsGranted");
            if (!permissionGranted) {
                Logger.tag("WelAD").d("onPermissionsGranted...getWelAd");
                MyApplication.getHandler().postDelayed(timeoutRunnable, 1_000);
                getWelAd();
            }

        }
    }

    public void getWelAd() {
        Logger.tag("WelAD").log("getWelAd....");

        int screenWidth = ScreenUtils.getScreenWidth();
        Logger.tag("WelAD").log("getWelAd....screenWidth=" + screenWidth);
        int screenHeight = ScreenUtils.getScreenHeight();
        Logger.tag("WelAD").log("getWelAd....screenHeight=" + screenHeight);
        // The ad is sized to the screen minus 140dp. For example, if dp2px(140f) yields 420, a
        // 1920px-high screen asks for a 1500px ad.
        int adHeight = screenHeight - ConvertUtils.dp2px(140f);
        Logger.tag("WelAD").log("getWelAd....screenWidth=" + screenWidth + ", " +
                "adHeight=" + adHeight);
        adCall = ApiClient.getInstance().getService().getSplashAd(screenWidth, adHeight);
        adCall.enqueue(new ApiCallback<MediaClip>() {
            @Override protected void onSuccess(Call<MediaClip> call, MediaClip response) {
                Logger.tag("WelAD").log("getWelAd....success");
                String oldMd5 = PreferencesUtil.get("key_show_ad", "");
                // A null response or blank poster shows no ad, so the pending timeout opens
                // MainActivity.
                if (response != null && !StringUtils.isTrimEmpty(response.poster)) {
                    Logger.tag("WelAD").log("getWelAd....success response");
                    WelcomeActivity.this.adBean = response;
                    WelcomeActivity.this.duration = response.duration;
                    // A non-positive duration also skips the ad, leaving the timeout to decide.
                    if (duration <= 0) {
                        Logger.tag("WelAD").log("duration <= 0");
                    }
                    else {
                        // 需要下载显示的图片
                        String md5 = EncryptUtils.encryptMD5ToString(response.poster);
                        // The file name is the MD5 of the poster URL, so a new URL gets a new
                        // file, and the stored key_show_ad value tells whether the cached image
                        // belongs to this ad.
                        String resultFilePath = AppDirs.splashDir() + md5 + ".jpg";
                        // Same ad as last time: the file is reused if it is still there, otherwise
                        // it is downloaded again under the same name.
                        if (TextUtils.equals(oldMd5, md5)) {
                            Logger.tag("WelAD").log("getWelAd....not change");
                            if (FileUtils.isFileExists(resultFilePath)) {
                                Logger.tag("WelAD").log("getWelAd....not change file exist");
                                MyApplication.getHandler().post(showAdRunnable);
                            }
                            else {
                                // 下载原图，作为闪屏页面显示
                                downloadImage(response.poster, resultFilePath);
                            }
                        }
                        else {
                            // The new hash is saved before the download so that showAdRunnable,
                            // which rebuilds the path from this preference, finds the file about
                            // to be written. Older files in the splash directory are then deleted.
                            Logger.tag("WelAD").log("getWelAd.... change ");
                            // 记录ID
                            PreferencesUtil.put("key_show_ad", md5);

                            // 删除以前下载过的图片
                            FileUtils.deleteFilesInDir(AppDirs.splashDir());
                            // 下载原图，作为闪屏页面显示
                            downloadImage(response.poster, resultFilePath);
                        }

                    }
                }
            }

            // On error nothing is shown, and the pending timeout still opens MainActivity.
            @Override protected void onError(Call<MediaClip> call, APIError error) {
                super.onError(call, error);
                Logger.tag("WelAD").log("getWelAd....fail");
            }
        });
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override public void run() {
            Logger.tag("WelAD").log("timeoutRunnable...");
            if (null != adCall && !adCall.isCanceled()) {
                adCall.cancel();
            }
            ActivityUtils.startActivity(WelcomeActivity.this, MainActivity.class);
            WelcomeActivity.this.finish();
        }
    };

    private Runnable countdownRunnable = new Runnable() {
        @Override public void run() {
            // Traced with duration 3: the label shows 3, the first two ticks show 2 and then 1,
            // and the third tick dismisses, so the ad stays about three seconds.
            if (duration == 1) {
                dismissSplashView(false);
            }
            else {
                setDuration(--duration);
                MyApplication.getHandler().postDelayed(countdownRunnable, 1_000);
            }
        }
    };

    /**
     * 跳过、展示时间结束 两种情况
     */
    public void dismissSplashView(boolean initiativeDismiss) {
        Logger.tag("WelAD").log("dismissSplashView...initiativeDismiss= " +
                "" + initiativeDismiss);
        // Removing the pending tick stops the countdown from opening MainActivity a second time
        // after a skip.
        MyApplication.getHandler().removeCallbacks(countdownRunnable);
        ActivityUtils.startActivity(this, MainActivity.class);
        this.finish();
    }

    private Runnable showAdRunnable = new Runnable() {
        @Override public void run() {
            // 子线程下载好图片，在UI线程把图片显示出来
            Logger.tag("WelAD").log("showAdRunnable... ");
            // The path is rebuilt from the preference rather than passed in, so one runnable
            // serves both the cached-file path and the download path.
            String md5 = PreferencesUtil.get("key_show_ad", "");
            String resultFilePath = AppDirs.splashDir() + md5 + ".jpg";
            if (FileUtils.isFileExists(resultFilePath)) {
                showWelAd(resultFilePath);
            }
        }
    };

    private void showWelAd(String resultFilePath) {
        Logger.tag("WelAD").log("showWelAd... ");
        try {
            // isDestroyed needs API 17, hence the level check. A screen already closed by the
            // timeout or the back key does not load the image.
            if (APILevel.requireJellyBeanMR1() && !this.isDestroyed()) {
                RequestOptions options = new RequestOptions().placeholder(R.color.app_background).error(R.color.app_background);
                ImageLoader2.load(GlideApp.with(this), resultFilePath, mWelAdImg, options);
                ViewUtils.setGone(mWelSlogonLayout, false); // LOGO
                ViewUtils.setGone(mWelAdDurationText, false);
                setDuration(this.duration);

                // 取消定时器 (only once the ad shows: else the timeout still opens MainActivity)
                MyApplication.getHandler().removeCallbacks(timeoutRunnable);
                // 启动一个定时任务，更新广告剩余时间
                MyApplication.getHandler().postDelayed(countdownRunnable, 1_000);

                mWelAdDurationText.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dismissSplashView(true);
                    }
                });

                mWelAdImg.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // A tap does something only when the ad carries a URL. It hands the URL to
                        // AppHelper.handleUrl and finishes without opening MainActivity here.
                        if (null != adBean && !StringUtils.isTrimEmpty(adBean.url)) {
                            AppHelper.handleUrl(WelcomeActivity.this, adBean.url);
                            MyApplication.getHandler().removeCallbacks(countdownRunnable);
                            WelcomeActivity.this.finish();
                        }
                    }
                });
            }
        }
        catch (Throwable throwable) {
            // Any failure while showing the ad is reported to the crash reporter and logged,
            // instead of crashing the splash screen.
            if (null != throwable) {
                CrashReport.postCatchedException(throwable);
                Logger.tag("CATCH_ERROR").e(throwable.toString());
            }
        }
    }

    private void setDuration(int duration) {
        Logger.tag("WelAD").log("setDuration...duration=" + duration);
        this.duration = duration;
        if (null != this.mWelAdDurationText) {
            // For duration 5, the label reads 跳过5秒.
            mWelAdDurationText.setText(String.format("跳过%d秒", duration));
        }
    }

    /**
     * 下载图片
     */
    private void downloadImage(final String url, final String resultFilePath) {
        JobExecutor.getInstance().execute(new Runnable() {
            @Override public void run() {
                try {
                    Logger.tag("WelAD").d("downloadImage, url=" + url + ", " +
                            "resultFilePath=" + resultFilePath);
                    File file = new File(resultFilePath);
                    // The directory is created if needed so the sink below can open the file, even
                    // right after deleteFilesInDir emptied it.
                    FileUtils.createOrExistsDir(file.getParentFile());
                    Request request = new Request.Builder().url(url).build();
                    final OkHttpClient client = new OkHttpClient();
                    // Both are closed on failure too; an error answer or a broken download
                    // leaves no file, so the next launch downloads it again.
                    try (Response response = client.newCall(request).execute();
                         okio.BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        sink.writeAll(response.body().source());
                    }
                    Logger.tag("WelAD").log("downloadImage success");
                    // 通知UI现线程显示图片
                    MyApplication.getHandler().post(showAdRunnable);
                }
                catch (Throwable throwable) {
                    // Every exception ends up here, including a non-2xx answer. showAdRunnable is
                    // not posted, so the pending timeout takes over.
                    FileUtils.deleteFile(resultFilePath);
                    if (null != throwable) {
                        CrashReport.postCatchedException(throwable);
                        Logger.tag("CATCH_ERROR").e(throwable.toString());
                    }
                }
            }
        });

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pending ticks must not open MainActivity once this screen is gone (e.g. after back).
        MyApplication.getHandler().removeCallbacks(timeoutRunnable);
        MyApplication.getHandler().removeCallbacks(countdownRunnable);
    }

    @Override protected void onPause() {
        // Analytics page timing starts in onResume and ends in onPause, under the class's simple
        // name.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        super.onPause();
    }

    @Override protected void onResume() {
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        super.onResume();
    }

}
