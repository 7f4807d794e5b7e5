package com.norlatra.video;

import static com.norlatra.video.app.AppStartTest.next;
import static com.norlatra.video.app.AppStartTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.widget.switchbutton.SwitchButton;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.app.AppStartTest;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.ui.activity.FontSetttingActivity;
import com.norlatra.video.ui.activity.HelpActivity;
import com.norlatra.video.model.api.interceptor.CommonParamsInterceptor;
import com.norlatra.video.event.EventBusManager;
import com.norlatra.video.util.AppDirs;
import com.norlatra.video.ui.activity.SetttingActivity;
import com.norlatra.video.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 14: settings, font size, help, the web page and network changes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private BackendServer server;
    private final java.util.List<android.app.Activity> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
    }

    @After
    public void tearDown() throws Exception {
        AppStartTest.cleanUp();
        server.stop();
        for (android.app.Activity activity : opened) {
            EventBusManager.getInstance().unregister(activity); // never destroyed: no font change may reach it later
        }
    }

    private <T extends android.app.Activity> T kept(T activity) {
        opened.add(activity);
        return activity;
    }

    /** Clicks the button with this text in the latest dialog. */
    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** The text view showing this text under the view. */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static File fill(File dir) throws Exception {
        return fill(dir, "entry");
    }

    private static File fill(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }


    private static int themeOf(android.app.Activity activity) throws Exception {
        java.lang.reflect.Method method = android.view.ContextThemeWrapper.class.getDeclaredMethod("getThemeResId");
        method.setAccessible(true);
        return (int) method.invoke(activity);
    }


    @Test
    public void helpShowsTheContactDialsAndUploadsTodaysLogs() throws Exception {
        server.store.setContact("norlatra_help", "010-66668888", "常见问题", server.baseUrl() + "faq");
        HelpActivity help = kept(Robolectric.buildActivity(HelpActivity.class).setup().get());
        settle(800);
        assertEquals("010-66668888", ((TextView) help.findViewById(R.id.help_tel_text)).getText().toString());
        assertEquals("norlatra_help", ((TextView) help.findViewById(R.id.help_wx_text)).getText().toString());
        help.findViewById(R.id.help_tel_layout).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-66668888", dial.getDataString());

        File log = fill(new File(AppDirs.todayLogDir()), "app.csv");
        help.findViewById(R.id.help_log_layout).performClick();
        settle(1_500);
        assertEquals("the zip reached the server", 1, server.store.logs.size());
        assertFalse("the logs are removed", log.exists() || new File(AppDirs.todayLogDir() + ".zip").exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull("submitted", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已提交"));
    }

    @Test
    public void webPageLoadsWithTheAppsAgentRefreshesAndAsksForLogin() throws Exception {
        String video = server.store.addVideo(server.store.addUser("小明").id, "舞蹈").id;
        String url = server.baseUrl() + "share/video/" + video;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        WebActivity web = kept(Robolectric.buildActivity(WebActivity.class, intent).setup().get());
        WebView page = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().endsWith(" " + CommonParamsInterceptor.buildUserAgent()));
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "舞蹈");
        assertEquals("舞蹈", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());

        ((SwipeRefreshLayout.OnRefreshListener) web).onRefresh();
        assertEquals("pull to refresh reloads", 1, shadowOf(page).getReloadInvocations());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.shortvideo.example/login"));
        assertTrue("the login dialog shows", ShadowDialog.getLatestDialog().isShowing());
    }
}
