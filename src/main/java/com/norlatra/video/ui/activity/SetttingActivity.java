/*
 * Settings screen. It binds its rows with ButterKnife and sends most row clicks through one
 * onClick that compares the clicked view; the version row has its own listener that starts an
 * upgrade check. The push switch starts from a stored preference, and each change turns push on or
 * off through MessageManager. Cache clearing runs on a background executor and posts back to the
 * main handler to hide the loading dialog and blank the size label. Page start and end go to
 * MobclickAgent around resume and pause.
 */
package com.norlatra.video.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.common.widget.switchbutton.SwitchButton;
import com.norlatra.dialog.listener.DialogCallback;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.model.glide.ImageLoader2;
import com.norlatra.video.model.message.MessageManager;
import com.norlatra.video.ui.base.BaseActivity;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.BuglyHelper;
import com.norlatra.video.util.DialogHelper;
import com.norlatra.videoplayer.VideoManager;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;

public class SetttingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.setting_font_layout)
    LinearLayout mSettingFontLayout;
    @BindView(R.id.switch_push_layout)
    RelativeLayout mSwitchPushLayout;
    @BindView(R.id.clean_cache_layout)
    RelativeLayout mCleanCacheLayout;
    @BindView(R.id.about_layout)
    LinearLayout mAboutLayout;
    @BindView(R.id.legal_layout)
    LinearLayout mLegalLayout;
    @BindView(R.id.logout_layout)
    LinearLayout mLogoutLayout;
    @BindView(R.id.switch_push_control)
    SwitchButton mSwitchPushControl;
    @BindView(R.id.clean_cache_size)
    AppCompatTextView mCleanCacheSize;
    @BindView(R.id.version_tip)
    AppCompatTextView mVersionTip;
    @BindView(R.id.version_round_text)
    RoundTextView mVersionRoundText;
    @BindView(R.id.version_text)
    AppCompatTextView mVersionText;
    @BindView(R.id.version_layout)
    RelativeLayout mVersionLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must come before every use of the bound fields below, which are null until this call.
        ButterKnife.bind(this);

        setupDefaultToolbar();
        toolbar.setTitle("\u8bbe\u7f6e");

        mSettingFontLayout.setOnClickListener(this);
        mSwitchPushLayout.setOnClickListener(this);
        mCleanCacheLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mLegalLayout.setOnClickListener(this);
        mLogoutLayout.setOnClickListener(this);


        // Signed-out users never see the logout row; a view that is gone receives no clicks even
        // though its listener is attached.
        if (!AccountManager.getInstance().isLoggedIn()) {
            ViewUtils.setGone(mLogoutLayout, true);
        }

        // The size string is read once at creation; after a clear it is blanked rather than read
        // again.
        mCleanCacheSize.setText(ImageLoader2.getCacheSize());

        // Push counts as enabled when the preference has never been written.
        boolean isPushEnable = PreferencesUtil.get("key_push_enable", true);
        // The saved state is applied before the listener is attached, so restoring it does not
        // call enablePush or disablePush.
        mSwitchPushControl.setChecked(isPushEnable);
        ViewUtils.setInvisible(mSwitchPushControl, false);
        mSwitchPushControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MessageManager.enablePush();
                } else {
                    MessageManager.disablePush();
                }
            }
        });

        setupVersionInfo();
    }

    private void setupVersionInfo() {
        mVersionText.setText("V" + AppUtils.getAppVersionName());
        if (BuglyHelper.hasNewVersion()) {
            ViewUtils.setGone(mVersionRoundText, false);
        } else {
            ViewUtils.setGone(mVersionRoundText, true);
        }
        // Version row clicks go to this listener, not to the shared onClick.
        mVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Beta.checkUpgrade();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the six rows registered in onCreate reach these
        // branches; any other view does nothing.
        if (v == mLogoutLayout) {
            DialogHelper.showCustomDialog(this, "\u786e\u5b9a\u9000\u51fa\u767b\u5f55\u5417\uff1f", new DialogCallback() {
                @Override
                public void onConfirm() {
                    // Logout runs only after the user confirms, and before the screen finishes.
                    AccountManager.getInstance().logout();
                    SetttingActivity.this.finish();
                }
            });

        } else if (v == mSwitchPushLayout) {
            // Tapping anywhere on the row flips the switch to the opposite state.
            if (mSwitchPushControl.isChecked())
                mSwitchPushControl.setChecked(false);
            else {
                mSwitchPushControl.setChecked(true);
            }
        } else if (v == mCleanCacheLayout) {
            DialogHelper.showCustomDialog(this, "\u786e\u5b9a\u6e05\u9664\u7f13\u5b58\u5417\uff1f", new DialogCallback() {
                @Override
                public void onConfirm() {
                    // The loading dialog is shown on the main thread before the job is queued, and
                    // is dismissed only from the runnable posted below.
                    DialogHelper.showLoading(SetttingActivity.this, "\u6e05\u9664\u4e2d...");
                    JobExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Glide requires clearDiskCache to run off the main thread, which is
                            // why this work is on JobExecutor.
                            Glide.get(Utils.getContext()).clearDiskCache();
                            VideoManager.clearAllDefaultCache(Utils.getContext());
                            // If either clear call throws, the toast and the posted dismissal
                            // after it do not run.
                            AppHelper.showLongToastOnUi("\u6e05\u9664\u7f13\u5b58\u6210\u529f");
                            // Views cannot be touched from the worker thread, so the dialog and
                            // label updates go back through the app handler.
                            MyApplication.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.dismissLoading();
                                    mCleanCacheSize.setText("");
                                }
                            });
                        }
                    });
                }
            });

        } else if (v == mAboutLayout) {
            Bundle args = new Bundle();
            // Both policy rows open WebActivity with the page address under the url key and the
            // forward enter and exit animations.
            args.putString("url", "https://www.videoapp.example/policy/service");
            ActivityUtils.startActivity(args, this, WebActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else if (v == mLegalLayout) {
            Bundle args = new Bundle();
            args.putString("url", "https://www.videoapp.example/policy/privacy");
            ActivityUtils.startActivity(args, this, WebActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        } else if (v == mSettingFontLayout) {
            ActivityUtils.startActivity(this, FontSetttingActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        }
    }

    @Override
    protected void onPause() {
        // The simple class name is the page name for both page end here and page start in
        // onResume, so the two calls match.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getClass().getSimpleName());
        super.onResume();
    }
}
