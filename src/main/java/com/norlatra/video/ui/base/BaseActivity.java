/*
 * Shared base for the app's activities. It applies the user's font-size theme before creation,
 * registers with the event bus, and logs each lifecycle step. Once a layout is set, it binds views
 * and sets up the toolbar and the immersive status bar. A DataEvent on the bus makes the activity
 * recreate itself, at once if it is in the foreground or on its next onResume if it is paused. On
 * back press it may start MainActivity before finishing, and onDestroy releases the view bindings,
 * the bus registration and the immersion bar.
 */
package com.norlatra.video.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Keep;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.logger.core.Logger;
import com.norlatra.common.ActivityStack;
import com.norlatra.common.bar.ImmersionBar;
import com.norlatra.common.helper.ActivityHelper;
import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.FragmentUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.account.ShareHelper;
import com.norlatra.video.event.DataEvent;
import com.norlatra.video.event.EventBusManager;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.WelcomeActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity{

    /**
     * Filled lazily by initToolbar; stays null when the layout has no view with id toolbar.
     */
    protected Toolbar toolbar;

    protected EventBusManager eventManager;
    /**
     * Created in setupImmersionBar and destroyed in onDestroy; null when useImmersionBar returns
     * false.
     */
    public ImmersionBar immersionBar;

    private Unbinder unbinder;

    /**
     * True from onPause until the next onResume that does not recreate; onFontChange reads it to
     * decide whether to recreate now or later.
     */
    private boolean paused;

    /**
     * Set when a font change arrives while paused, so that onResume recreates instead of resuming
     * normally.
     */
    private boolean needChangeFontSize =false;

    //是否管理eventBus的激活，默认激活
    protected boolean usesEventManager() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.tag("Activity").d(toString()+", onCreate");
        // Hook that runs before the theme is set and before super.onCreate, for subclasses that
        // must act that early; empty by default.
        initBeforeCreate();
        // The theme has to be applied before super.onCreate and before any view is inflated, or
        // the font-size styles would not take effect.
        applyFontSizeTheme();
        super.onCreate(savedInstanceState);
        // Any deferred font change is already covered by the theme just applied, so the pending
        // flag is cleared.
        needChangeFontSize = false;

        // When usesEventManager returns false no manager is fetched, so both the registration
        // below and the unregister in onDestroy are skipped.
        if (eventManager == null && usesEventManager()) {
            eventManager = EventBusManager.getInstance();
        }
        // Failures here and in the bus registration below are reported to Bugly and logged, and
        // onCreate carries on.
        try {
            PushAgent.getInstance(Utils.getContext()).onAppStart();
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }

        try {
            if (eventManager != null) {
                eventManager.register(this);
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView so ButterKnife can find the inflated views; the
        // toolbar lookup needs the same order.
        unbinder = ButterKnife.bind(this);
        initToolbar();
        try {
            if (useImmersionBar()) {
                setupImmersionBar();
            }
        } catch (Throwable e) {
            if (e != null) {
                CrashReport.postCatchedException(e);
                Logger.tag("CATCH_ERROR").e(e.toString());
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger.tag("Activity").d(toString()+", onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.tag("Activity").d(toString()+", onStop");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.tag("Activity").d(toString()+", onDetachedFromWindow");
    }


    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        Logger.tag("Activity").d(toString()+", onPause");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.tag("Activity").d(toString()+", onRestart");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Logger.tag("Activity").d(toString()+", onAttachFragment");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.tag("Activity").d(toString()+", onRestoreInstanceState");
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.tag("Activity").d(toString()+", onAttachedToWindow");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A font change queued while paused is handled here: the activity recreates, paused stays
        // set and the analytics resume is skipped.
        if (needChangeFontSize) {
            Logger.tag("Activity").d(toString()+", needChangeFontSize recreate");
            needChangeFontSize =false;
            recreateSelf();
        } else {
            paused = false;
            Logger.tag("Activity").d(toString()+", onResume");
            MobclickAgent.onResume(this);
        }
    }

    /**
     * 重新创建自身 ， 主要用于设置修改字体的适配。
     */
    public void recreateSelf() {
        try {
            Logger.tag("Activity").d(toString() + ", recreateSelf");
            // Fragments are removed before recreating; an exception from that is only printed, so
            // recreate still runs.
            FragmentUtils.removeAllFragments(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.recreate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Logger.tag("Activity").d(toString()+", onSaveInstanceState");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.tag("Activity").d(toString()+", onActivityResult");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareHelper.reset();
        Logger.tag("Activity").d(toString()+", onDestroy");
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        // Matches the registration in onCreate; without it the bus would keep a reference to, and
        // deliver events to, a destroyed activity.
        if(eventManager !=null){
            eventManager.unregister(this);
        }
        if(immersionBar!=null){
            immersionBar.destroy();
        }
    }

    /**
     * Idempotent lookup: the first call whose layout has a toolbar installs it as the support
     * action bar with its title hidden, and later calls return the cached view.
     */
    public Toolbar initToolbar() {
        if(toolbar==null){
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        return toolbar;
    }

    protected void setupDefaultToolbar(){
        setupToolbar(null);
    }

    protected void setupToolbar(View.OnClickListener listener){
        // initToolbar can return null and toolbar is dereferenced right after, so callers need a
        // layout that contains R.id.toolbar.
        initToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setContentInsetsAbsolute(0,0);
        toolbar.setContentInsetsRelative(0,0);
        toolbar.setContentInsetStartWithNavigation(ConvertUtils.dp2px(14f));
        toolbar.setNavigationContentDescription(R.string.close_and_go_back);
        if(listener!=null){
            toolbar.setNavigationOnClickListener(listener);
        }else{
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }


    protected void applyFontSizeTheme() {
        // The value from MyApplication.getThemeTextSize picks the style: 0 small, 2 large, 3 extra
        // large; any other value, such as 1, falls back to normal.
        if (MyApplication.getThemeTextSize() == 2) {
            setTheme(R.style.AppTheme_ThemeTextSizeLarge);
        } else if (MyApplication.getThemeTextSize() == 3) {
            setTheme(R.style.AppTheme_ThemeTextSizeXLarge);
        } else if (MyApplication.getThemeTextSize() == 0) {
            setTheme(R.style.AppTheme_ThemeTextSizeSmall);
        } else {
            setTheme(R.style.AppTheme_ThemeTextSizeNormal);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.tag("Activity").d(toString()+", onBackPressed");
        // Applies only when this activity is on top and no MainActivity is in the stack.
        // MainActivity is then started before this one finishes, either when this is the only
        // activity or when a stack of two has WelcomeActivity at the bottom; a count of 3 starts
        // nothing.
        if (ActivityStack.getInstance().currentActivity() == this && ActivityStack.getInstance().getActivity(MainActivity.class) == null) {
            // 如果后台只有当前需要finish的Activity，需要跳转到MainActivity
            if (ActivityStack.activityCount == 1) {
                ActivityUtils.startActivity(this, MainActivity.class);
            } else if (ActivityStack.activityCount == 2 && ActivityStack.getInstance().bottomActivity() instanceof WelcomeActivity){
                ActivityUtils.startActivity(this, MainActivity.class);
            }
        }

        // The backward animation is set right after finish so that it applies to this exit.
        ActivityHelper.beforeFinish(this);
        finish();
        overridePendingTransition(R.anim.bga_sbl_activity_backward_enter, R.anim.bga_sbl_activity_backward_exit);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onFontChange(DataEvent event){
        Logger.tag("Activity").d(toString()+"onFontChange");
        if (event != null) {
            // A visible activity recreates at once; a paused one sets the flag and recreates in
            // onResume, so it is not rebuilt while hidden.
            if (!paused) {
                Logger.tag("Activity").d(toString()+"!isPause needChangeFontSize recreate");
                recreateSelf();
            } else {
                needChangeFontSize =true;
            }
        }
    }

    protected void initBeforeCreate(){


    }

    protected void setupImmersionBar(){
        immersionBar = ImmersionBar.with(this);

        // 初始化沉浸式
        immersionBar.navigationBarWithKitkatEnable(false).init();
        // With title-bar immersion the status bar gets colorPrimaryDark at alpha 0f and the
        // toolbar serves as the title bar; without a toolbar the content fits the system windows
        // instead.
        if (useTitleBarImmersion()){
            if(initToolbar()!=null){
                immersionBar.statusBarColor(R.color.colorPrimaryDark,0f).titleBar(toolbar).init();
            }else{
                immersionBar.statusBarColor(R.color.colorPrimaryDark,0f).fitsSystemWindows(true).init();
            }
        }
    }

    //是否设置状态栏颜色并适配标题栏
    protected boolean useTitleBarImmersion(){
        return true;
    }

    //是否开启沉浸式主题
    protected boolean useImmersionBar(){
        // Returning false skips setupImmersionBar, leaving immersionBar null so that onDestroy
        // skips destroying it.
        return true;
    }

}
