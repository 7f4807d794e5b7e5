/*
 * Application subclass that brings up process-wide services when the app process starts and keeps
 * the shared ones in static fields. onCreate runs a fixed sequence: hot-fix patch setup, an
 * early-return check, utility and logging setup, the database session, native libraries, analytics
 * and login config, then screen measurements in the main process only. The static getters for the
 * handler, theme text size and DAO session return null or zero until onCreate has reached the line
 * that sets them.
 */
package com.norlatra.video.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.video.VideoInitializer;
import com.norlatra.video.app.account.LoginConfigBuilder;
import com.norlatra.video.app.account.PlatformConfig;
import com.norlatra.video.app.broadcastReceiver.NetStateChangeReceiver;
import com.norlatra.video.app.service.InitService;
import com.norlatra.video.event.RunnableHandler;
import com.norlatra.video.model.greendao.DaoMaster;
import com.norlatra.video.model.greendao.DaoSession;
import com.norlatra.video.model.greendao.MigrationHelper;
import com.norlatra.video.model.greendao.UpdateSQLiteOpenHelper;
import com.norlatra.video.model.message.MessageManager;
import com.norlatra.video.util.AppDirs;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.BuglyHelper;
import com.norlatra.video.util.ScreenDimens;
import com.liulishuo.filedownloader.FileDownloader;
import com.logger.core.ConsoleLogAdapter;
import com.logger.core.FileLogAdapter;
import com.logger.core.FileLogFormat;
import com.logger.core.LogFormat;
import com.logger.core.Logger;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {

  private static final String KEY_THEME_TEXT_SIZE = "key_theme_text_size";

  /**
   * Created in onCreate, so getHandler returns null to any caller that runs before that point.
   */
  private static RunnableHandler handler;
  /**
   * Stays 0 outside the main process, since only the main process reads the stored value.
   */
  private static int themeTextSize;
  private static DaoMaster daoMaster;
  private static DaoSession daoSession;

  @Override
  public void onCreate() {
    super.onCreate();
    //初始化热修复框架
    initSophix();

    // Checked after patch setup so patch loading is configured even when startup stops here; a
    // true result skips every later step and leaves all static fields unset.
    if (VideoInitializer.needsUpdate(this))
      return;

    VideoInitializer.initSdk(this);
    VideoInitializer.attachContext(this);
    VideoInitializer.initNetwork();
    VideoInitializer.initAnalytics(this);

    Utils.initialize(this);
    ActivityStack.getInstance().init(this);

    if (isMainProcess()) {
      // The default of 1 applies when nothing has been saved under the key.
      themeTextSize = PreferencesUtil.get(KEY_THEME_TEXT_SIZE, 1);
    }

    handler = new RunnableHandler();

    LogFormat logConfig = LogFormat.newBuilder().showThreadInfo(true).methodCount(2).methodOffset(0).tag("FOLD_VIDEO").build();
    // This console adapter reports no priority as loggable, so log output goes only to the file
    // adapter added below.
    Logger.addLogAdapter(new ConsoleLogAdapter(logConfig) {
      @Override
      public boolean isLoggable(int priority, String tag) {
        return false;
      }
    });

    FileLogFormat logStrategy = FileLogFormat.newBuilder().tag("FOLD_VIDEO").logPath(AppDirs.loggerDir()).build();
    Logger.addLogAdapter(new FileLogAdapter(logStrategy));

    startService(new Intent(Utils.getContext(), InitService.class));
    // The database is opened writable here on the startup thread, and the session built from it is
    // what getDaoSession hands out.
    UpdateSQLiteOpenHelper openHelper = new UpdateSQLiteOpenHelper(Utils.getContext(), "pv.db");
    MigrationHelper.DEBUG = false;
    daoMaster = new DaoMaster(openHelper.getWritableDatabase());
    daoSession = daoMaster.newSession();

    initNativeLibs();
    BuglyHelper.initBugly();

    FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");

    MessageManager.init();

    //友盟
    MobclickAgent.setDebugMode(false);
    MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(Utils.getContext(), "YOUR_UMENG_APP_KEY", AppHelper.getChannel(),
            MobclickAgent.EScenarioType.E_UM_NORMAL));
    MobclickAgent.openActivityDurationTrack(false);
    MobclickAgent.enableEncrypt(true);
    //分享
    LoginConfigBuilder loginConfigBuilder = LoginConfigBuilder.create().setWeChatAppId("YOUR_WX_APP_ID").setWeChatAppSecret("YOUR_WX_APP_SECRET");
    loginConfigBuilder.setEnabled(false);
    PlatformConfig.init(loginConfigBuilder);//微信配置；

    // Screen dimension values are computed only in the main process.
    if (isMainProcess()) {
      ScreenDimens.updateScreenWidth();
      ScreenDimens.updateContainHeight();
      ScreenDimens.updateDetailHeight();
      ScreenDimens.updateSmallCoverWidth();
      ScreenDimens.updateSmallCoverHeight();
    }
    NetStateChangeReceiver.register(this);
    //查询是否有新开热修复
    SophixManager.getInstance().queryAndLoadNewPatch();

    FileDownloader.setup(this);
  }

  /**
   * Falls back to the version string 1.0.0 when the package lookup throws or returns a blank name,
   * so setAppVersion gets a non-blank value.
   */
  private void initSophix() {
    String appVersion = "1.0.0";
    try {
      appVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      if (StringUtils.isTrimEmpty(appVersion)) {
        appVersion = "1.0.0";
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    final SophixManager instance = SophixManager.getInstance();
    instance.setContext(this)
            .setAppVersion(appVersion)
            .setAesKey(null)
            .setEnableDebug(false)
            .setPatchLoadStatusStub(new PatchLoadStatusListener() {
              @Override
              public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                // Every load result is logged; only code 13 leads to an action, clearing the
                // stored patches.
                Logger.tag("Sophix").log("mode=" + mode + " ," + "code=" + code + " ," + "info=" + info + " ," + "handlePatchVersion=" + handlePatchVersion);
                if (code == 1) {

                } else if (code == 12) {

                } else if (code == 13) {
                  instance.cleanPatches();
                } else {

                }
              }
            }).initialize();
  }

  private void initNativeLibs() {
    // Both native libraries are loaded, in the order shown, before QupaiHttpFinal is initialised.
    System.loadLibrary("QuCore-ThirdParty");
    System.loadLibrary("QuCore");

    QupaiHttpFinal.getInstance().initOkHttpFinal();
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installed right after the base context is attached, which happens before onCreate, so
    // classes from secondary dex files can be loaded once startup begins.
    MultiDex.install(base);
  }

  /**
   * 当前进程是否为主进程
   *
   * @return true 为主进程，false 为子进程
   */
  private boolean isMainProcess() {
    // True only when a non-blank process name for this pid equals the package name, the name the
    // main process runs under; a name that cannot be resolved counts as not main.
    int pid = android.os.Process.myPid();
    String mainProcessName = AppUtils.getAppPackageName();
    String processName = AppUtils.getProcessName(pid);
    return !StringUtils.isTrimEmpty(processName) && TextUtils.equals(processName, mainProcessName);
  }

  public static RunnableHandler getHandler() {
    return handler;
  }

  public static int getThemeTextSize() {
    return themeTextSize;
  }

  public static void setThemeTextSize(int themeTextSize) {
    // Saved to preferences first and then cached, so after a restart the main process reads back
    // the same value.
    PreferencesUtil.put(KEY_THEME_TEXT_SIZE, themeTextSize);
    MyApplication.themeTextSize = themeTextSize;
  }

  public static DaoSession getDaoSession() {
    return daoSession;
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    NetStateChangeReceiver.unregister(this);
  }

}
