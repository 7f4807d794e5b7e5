/*
 * Sets up crash reporting and upgrade checks through Bugly, and ties the reports to a user.
 * initBugly fills the crash strategy and the static Beta upgrade options, including a listener
 * that shows feedback only for manual checks. It then calls Bugly.init and sets the report user id
 * afterwards. hasNewVersion compares the upgrade info that Beta holds with the installed version
 * code.
 */
package com.norlatra.video.util;

import android.os.Environment;

import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.video.R;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.SetttingActivity;
import com.norlatra.video.ui.activity.WebActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;

import es.dmoral.toasty.Toasty;

public class BuglyHelper {

    public static void initBugly() {
        String packageName = AppUtils.getAppPackageName();
        String processName = AppUtils.getProcessName(android.os.Process.myPid());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(Utils.getContext());
        strategy.setAppChannel(AppHelper.getChannel());
        // Only the process whose name equals the package name uploads reports. A null process name
        // also counts as allowed, so an unresolved name does not silence reporting.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.setIsDevelopmentDevice(Utils.getContext(), false);
        CrashReport.putUserData(Utils.getContext(), "deviceId", AppHelper.getDeviceId());

        /***** Beta高级设置 *****/
        // 关闭热更新
        Beta.enableHotfix = false;
        // 自动检查更新
        Beta.autoCheckUpgrade = true;
        // 自动初始化
        Beta.autoInit = true;
        // 延迟初始化时间（毫秒）
        Beta.initDelay = 5 * 1000L;
        // 通知栏大图标
        Beta.largeIconId = R.mipmap.ic_launcher;
        // 通知栏小图标
        Beta.smallIconId = R.mipmap.ic_launcher;
        // 设置更新弹窗默认顶部图片
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        // 下载目录
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_DOWNLOADS);
        //设置中断下载策略
        Beta.showInterruptedStrategy = true;
        //设置是否在Wifi下自动下载
        Beta.autoDownloadOnWifi = false;
        // 同意升级提醒界面
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // Upgrade prompts may appear only over the main, settings and web activities added here.
        Beta.canShowUpgradeActs.add(SetttingActivity.class);
        Beta.canShowUpgradeActs.add(WebActivity.class);
        // The upgrade dialog uses the app's own layout, and the two button labels are set just
        // below.
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        // 设置按钮文本
        Beta.strUpgradeDialogCancelBtn = "一会再说";
        Beta.strUpgradeDialogUpgradeBtn = "立即升级";

        // Every callback that shows UI first checks isManual, so automatic background checks never
        // show toasts or dialogs.
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean isManual) {
            }

            @Override
            public void onUpgradeNoVersion(boolean isManual) {
                if (isManual) {
                    // Closes the DialogHelper loading dialog before the result dialog opens.
                    // dismissLoading does nothing when no loading dialog is showing.
                    DialogHelper.dismissLoading();
                    // 手动检测当前已经时最新版本
                    DialogHelper.showOneButtonDialog(ActivityStack.getInstance().currentActivity(),
                            "当前已是最新版本", "确定", null);

                }
            }

            @Override
            public void onUpgrading(boolean isManual) {
                // 手动检查才显示检测状态
                if (isManual) {
                    Toasty.normal(Utils.getContext(), "检查中...")
                            .show();
                }
            }

            @Override
            public void onDownloadCompleted(boolean isManual) {

            }

            @Override
            public void onUpgradeFailed(boolean isManual) {
                // 手动检测失败
                if (isManual) {
                    // The dialog opens on whatever activity ActivityStack reports as current at
                    // callback time.
                    DialogHelper.showOneButtonDialog(ActivityStack.getInstance().currentActivity(),
                            "当前已是最新版本", "确定", null);

                }

            }
        };
        // 初始化Bugly
        Bugly.init(Utils.getContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        // Runs after Bugly.init. A logged-in user is identified by account id, anyone else by the
        // device id, which is also attached above as "deviceId" user data.
        if (AccountManager.getInstance().isLoggedIn()) {
            CrashReport.setUserId(String.valueOf(AccountManager.getInstance().getUserId()));
        } else {
            CrashReport.setUserId(AppHelper.getDeviceId());
        }

    }

    // 版本检测
    public static boolean hasNewVersion() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        int currentCode  = AppUtils.getAppVersionCode();
        // Null upgrade info gives false. An installed code of 40 against an offered 41 gives true,
        // while equal codes give false.
        return upgradeInfo != null && currentCode < upgradeInfo.versionCode;
    }


}
