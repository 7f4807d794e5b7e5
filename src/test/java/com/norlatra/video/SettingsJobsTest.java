/*
 * Robolectric tests that drive the settings, font-size, help, web-page and video-publish screens
 * against a local backend, then check views, preferences, files, toasts, dialogs and the requests
 * the backend recorded. A backend is started on a fixed port before each test, and tearDown resets
 * the app's shared state before stopping it. The tests read the backend's store to seed data and
 * to check what the app sent. The helpers find a labelled view inside a dialog, write small files
 * of zero bytes, and read an activity's theme id through reflection.
 */
package com.norlatra.video;

import static com.norlatra.video.app.AppStartTest.logIn;
import static com.norlatra.video.app.AppStartTest.next;
import static com.norlatra.video.app.AppStartTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.widget.switchbutton.SwitchButton;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.server.BackendStore;
import com.norlatra.video.app.AppStartTest;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.ui.activity.FontSetttingActivity;
import com.norlatra.video.ui.activity.HelpActivity;
import com.norlatra.video.model.api.interceptor.CommonParamsInterceptor;
import com.norlatra.video.util.AppDirs;
import com.norlatra.video.model.upload.VideoUploadManager;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.SetttingActivity;
import com.norlatra.video.ui.activity.VideoPublishActivity;
import com.norlatra.video.ui.view.CustomVideoPlayer;
import com.norlatra.video.ui.activity.WebActivity;
import com.norlatra.video.ui.activity.VideoDetailActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.norlatra.video.model.bridge.JsBridge;
import com.norlatra.video.ui.activity.SelectVideoActivity;
import com.tencent.bugly.beta.upgrade.BetaGrayStrategy;
import com.tencent.bugly.proguard.B;
import com.tencent.bugly.proguard.x;
import com.tencent.bugly.proguard.y;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 14: settings, font size, help, the web page and network changes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The tests seed users, videos, contacts and login codes into this backend's store, then read
     * its store and its last requests to see what the app did.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The port is fixed, so the previous test's server must already be stopped, as tearDown
        // does.
        server = BackendServer.start(BackendServer.PORT);
    }

    @After
    public void tearDown() throws Exception {
        // Shared app state from the start-up tests is reset first, then the server stops and frees
        // the fixed port for the next test.
        AppStartTest.cleanUp();
        server.stop();
    }

    /** Clicks the button with this text in the latest dialog. */
    private static void clickInDialog(String text) {
        // There is no dialog before any has been shown, so the assertion covers both a missing and
        // a hidden dialog with one clear message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        // If no view carries exactly this label, find returns null and the click throws, so
        // callers must pass the full label text.
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** The text view showing just this text under the view. */
    private static View find(View view, String text) {
        // contentEquals compares the whole text, so a view whose label only contains the wanted
        // text does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child order and returns the first match; a view that is not
        // a ViewGroup never enters the loop, so the method returns null for it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static File fill(File dir) throws Exception {
        // Uses the file name "entry" when the caller names none.
        return fill(dir, "entry");
    }

    private static File fill(File dir, String name) throws Exception {
        // mkdirs builds any missing parent folders; its false result for an existing folder is
        // ignored.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each call writes 2048 zero bytes, so the tests can tell when the app removes or zips
            // the file.
            out.write(new byte[2048]);
        }
        return file;
    }


    private static int themeOf(android.app.Activity activity) throws Exception {
        // getThemeResId is not public on ContextThemeWrapper, so it is made accessible and
        // invoked; the result is the style resource id, which the font test compares with R.style
        // values.
        java.lang.reflect.Method method = android.view.ContextThemeWrapper.class.getDeclaredMethod("getThemeResId");
        method.setAccessible(true);
        return (int) method.invoke(activity);
    }


    @Test
    public void settingsKeepPushClearCachesAndOpenPages() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File image = fill(new File(cache, "image_catch"));
        File video = fill(new File(cache, "video-cache"));
        // setup() runs create, start and resume, so the screen is fully shown before its views are
        // read.
        SetttingActivity settings = Robolectric.buildActivity(SetttingActivity.class).setup().get();
        SwitchButton push = settings.findViewById(R.id.switch_push_control);
        // Push starts on because the preference read by the screen defaults to true.
        assertTrue("push is on until turned off", push.isChecked());
        // The logout row stays hidden while nobody is logged in.
        assertEquals(View.GONE, settings.findViewById(R.id.logout_layout).getVisibility());
        assertEquals("the manifest's version", "V1.0",
                ((TextView) settings.findViewById(R.id.version_text)).getText().toString());
        assertEquals("no newer version, no badge", View.GONE, settings.findViewById(R.id.version_round_text).getVisibility());

        // A click on the row, not on the switch itself, flips the switch and saves the stored
        // value.
        settings.findViewById(R.id.switch_push_layout).performClick();
        assertFalse(PreferencesUtil.get("key_push_enable", true));
        // A second, freshly built screen reads the stored preference, proving the value lives
        // outside the first activity.
        SwitchButton again = Robolectric.buildActivity(SetttingActivity.class).setup().get()
                .findViewById(R.id.switch_push_control);
        assertFalse("the state is kept", again.isChecked());

        TextView size = settings.findViewById(R.id.clean_cache_size);
        assertEquals("2.00KB", size.getText().toString());
        settings.findViewById(R.id.clean_cache_layout).performClick();
        clickInDialog("确定");
        // Polls up to 50 times with 100 ms of settling each, about five seconds in all, until the
        // size text empties, which marks the end of the clearing.
        for (int i = 0; i < 50 && size.getText().length() > 0; i++) {
            settle(100); // Glide starts on the worker first
        }
        settle(400); // the dialogs' exit animations
        assertFalse("the image cache is cleared", image.exists());
        assertFalse("the video cache is cleared", video.exists());
        assertEquals("", size.getText().toString());

        settings.findViewById(R.id.about_layout).performClick();
        // next() returns the activity that the settings screen started, so its intent's URL can be
        // checked.
        assertTrue(next(settings, WebActivity.class).getIntent().getStringExtra("url").endsWith("/policy/service"));
        settings.findViewById(R.id.legal_layout).performClick();
        assertTrue(next(settings, WebActivity.class).getIntent().getStringExtra("url").endsWith("/policy/privacy"));

        settings.findViewById(R.id.version_layout).performClick();
        settle(300);
        assertEquals("Beta's manual check reports to the app's listener", "检查中...", ShadowToast.getTextOfLatestToast());

        // One more than the installed version code, so the app sees a newer version and shows the
        // badge.
        offerUpgrade(AppUtils.getAppVersionCode() + 1);
        // A logged-in user is needed for the logout row to be shown on the next screen.
        logIn(server, server.store.addUser("小红").id);
        // A new screen is built because the badge and logout row are decided when the screen is
        // created, after the offer and the login exist.
        SetttingActivity later = Robolectric.buildActivity(SetttingActivity.class).setup().get();
        assertEquals("a newer version, the badge", View.VISIBLE, later.findViewById(R.id.version_round_text).getVisibility());
        later.findViewById(R.id.logout_layout).performClick();
        clickInDialog("确定");
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Confirming logout clears the account and closes the settings screen.
        assertTrue(later.isFinishing());
    }

    /** Keeps an upgrade offer where Bugly's Beta keeps what its server answered. */
    private static void offerUpgrade(int versionCode) {
        // Builds the nested objects that the stored strategy holds, with versionCode placed in the
        // object under j and an empty map under q.
        B offer = new B();
        offer.j = new y();
        offer.j.d = versionCode;
        offer.k = new x();
        offer.q = new java.util.HashMap<>();
        BetaGrayStrategy strategy = new BetaGrayStrategy();
        strategy.a = offer;
        // Writes the strategy under this key; the call's true result is asserted, so the test
        // fails here if storing fails.
        assertTrue(com.tencent.bugly.beta.global.a.a("app.upgrade.strategy.bch", (android.os.Parcelable) strategy));
    }

    @Test
    public void fontSizeIsSavedAndOtherScreensTakeItsTheme() throws Exception {
        // The controller is kept so the test can pause and resume the settings screen itself.
        ActivityController<SetttingActivity> settings = Robolectric.buildActivity(SetttingActivity.class).setup();
        settings.get().findViewById(R.id.setting_font_layout).performClick();
        FontSetttingActivity font = next(settings.get(), FontSetttingActivity.class);
        // Keeps the current instance so the test can later see whether the screen was recreated.
        SetttingActivity before = settings.get();
        settle(100);
        // Pausing before the size changes checks that a paused screen picks up the new size once
        // it resumes.
        settings.pause();

        font.findViewById(R.id.font_large_text).performClick();
        // The large option maps to 2; the stored value defaults to 1 when nothing is saved.
        assertEquals(2, MyApplication.getThemeTextSize());
        assertEquals(2, (int) PreferencesUtil.get("key_theme_text_size", 1));
        settings.resume();
        settle(100);
        assertNotSame("the paused screen is recreated when it comes back", before, settings.get());
        assertEquals(R.style.AppTheme_ThemeTextSizeLarge, themeOf(settings.get()));

        SeekBar bar = font.findViewById(R.id.font_setting_progress);
        assertTrue("the bar spans the dot layout", bar.getMax() > 0);
        // setProgress alone saves nothing; the saving happens in onStopTrackingTouch, so it is
        // called directly as if a drag had ended at the maximum, which maps to 3.
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(3, MyApplication.getThemeTextSize());
        settle(100);
        // This time the settings screen was not paused, and after settling it still carries the
        // extra-large theme.
        assertEquals(R.style.AppTheme_ThemeTextSizeXLarge, themeOf(settings.get()));
    }

    /** The device's connection changes (-1: none) and Android tells the app's registered receiver. */
    private static void connect(int type) {
        Context app = RuntimeEnvironment.getApplication();
        // A negative type means no active network. Otherwise a connected network of the given type
        // is set, with an LTE subtype.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The broadcast reaches receivers only once the main looper runs, so idling it makes the
        // app react before connect returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkChangesStopTheUploadAndWarnThePlayerOffWifi() throws Exception {
        // The test starts on Wi-Fi so the upload is allowed to begin.
        connect(ConnectivityManager.TYPE_WIFI);
        int me = server.store.addUser("拍客").id;
        logIn(server, me);
        File clip = File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[4096]);
        // Registers a 36 by 64 frame at time 0 for the clip's path, so the publish screen can read
        // a frame from the fake video.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 0,
                Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent().putExtra("video_publish_path", clip.getPath());
        VideoPublishActivity publish = Robolectric.buildActivity(VideoPublishActivity.class, intent).setup().get();
        settle(500);
        ((TextView) publish.findViewById(R.id.video_edit_send_content)).setText("第一支舞");
        Thread.sleep(850); // the app's click guard
        publish.findViewById(R.id.video_publish_btn).performClick();
        // Waits up to 300 times 10 ms, about three seconds, for the app to ask the backend for
        // upload authorisation.
        for (int i = 0; i < 300 && server.lastRequest("/api/vod/upload_auth") == null; i++) {
            Thread.sleep(10);
        }
        // While the test holds the store's lock, the connection drops with the upload still in
        // flight, so the app must stop it rather than finish it.
        synchronized (server.store) { // the server keeps the file's upload waiting
            settle(500);
            assertTrue(VideoUploadManager.getInstance().isUploadStarted());
            connect(-1);
        }
        settle(1_000);
        assertTrue("the stopped upload creates no video", server.store.videos.isEmpty());
        assertFalse("nor counts as running", VideoUploadManager.getInstance().isUploadStarted());
        // Releases the upload manager so the later player steps start from a clean singleton.
        VideoUploadManager.getInstance().destroy();

        connect(ConnectivityManager.TYPE_MOBILE);
        server.store.addVideo(me, "舞蹈");
        // Clearing this static flag makes the player ask again, so the warning dialog can appear.
        CustomVideoPlayer.wifiConfirmed = false;
        // MainActivity reads this static value and opens on tab 1.
        MainActivity.currentTab = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1_500);
        // Starts the first video player shown in the list while on mobile data.
        main.findViewById(R.id.recycler_view).findViewById(R.id.list_video_player).findViewById(R.id.start).performClick();
        assertNotNull("the not-on-Wi-Fi warning", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.tips_not_wifi)));
    }

    @Test
    public void helpShowsTheContactDialsAndUploadsTodaysLogs() throws Exception {
        // Sets the WeChat id, phone number, title and FAQ link that the help screen loads.
        server.store.setContact("norlatra_help", "010-66668888", "常见问题", server.baseUrl() + "faq");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        settle(800);
        assertEquals("010-66668888", ((TextView) help.findViewById(R.id.help_tel_text)).getText().toString());
        assertEquals("norlatra_help", ((TextView) help.findViewById(R.id.help_wx_text)).getText().toString());
        help.findViewById(R.id.help_tel_layout).performClick();
        // The dial intent is started through the application, so it is read from the application's
        // shadow.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-66668888", dial.getDataString());

        // Places a log file in today's log folder; the app zips that folder and uploads the zip.
        File log = fill(new File(AppDirs.todayLogDir()), "app.csv");
        help.findViewById(R.id.help_log_layout).performClick();
        settle(1_500);
        assertEquals("the zip reached the server", 1, server.store.logs.size());
        // Both the source log and the zip built from today's folder are deleted after the upload.
        assertFalse("the logs are removed", log.exists() || new File(AppDirs.todayLogDir() + ".zip").exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull("submitted", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的问题已提交,感谢您的帮助"));

        // getField finds a public field, so setAccessible only guards against access checks.
        java.lang.reflect.Field logs = BackendStore.class.getField("logs"); // the server fails to keep a log: it answers 500
        logs.setAccessible(true);
        // An unmodifiable list rejects additions, so the backend cannot store the next log and
        // answers the request with status 500.
        logs.set(server.store, java.util.Collections.unmodifiableList(new java.util.ArrayList<byte[]>()));
        log = fill(new File(AppDirs.todayLogDir()), "app.csv");
        help.findViewById(R.id.help_log_layout).performClick();
        settle(1_500);
        assertEquals(500, server.lastRequest("/api/logs").status);
        assertEquals("诊断失败", ShadowToast.getTextOfLatestToast());
        assertFalse("the logs are removed after a failure too", log.exists());
    }

    @Test
    public void webPageLoadsRefreshesReloadsAfterLoginAndLaunchesTheAppsScreen() throws Exception {
        String video = server.store.addVideo(server.store.addUser("小明").id, "舞蹈").id;
        String url = server.baseUrl() + "share/video/" + video;
        // An old cookie is set first, so the test can show that a logged-out page load clears it.
        CookieManager.getInstance().setCookie(url, "session=old");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.webview);
        assertNull("logged out: the pages' cookies are cleared", CookieManager.getInstance().getCookie(url));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The app appends its own user agent after a space to the WebView's default string.
        assertTrue(page.getSettings().getUserAgentString().endsWith(" " + CommonParamsInterceptor.buildUserAgent()));
        // Calling the chrome client directly stands in for the page reporting its title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "舞蹈");
        assertEquals("舞蹈", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());

        ((SwipeRefreshLayout.OnRefreshListener) web).onRefresh();
        assertEquals("pull to refresh reloads", 1, shadowOf(page).getReloadInvocations());
        // A login URL is intercepted (true return), and the app shows its login dialog instead of
        // loading the page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.shortvideo.example/login"));
        assertTrue("the login dialog shows", ShadowDialog.getLatestDialog().isShowing());

        AccountJobsTest.installWeChat();
        server.store.addLoginCode("code-web", server.store.addUser("小红").id);
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.login_tip_iv).performClick();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code-web";
        // The state is taken from the request the app sent to WeChat, so this response matches the
        // app's pending login.
        auth.state = new SendAuth.Req(AccountJobsTest.sentToWeChat()).state;
        AccountJobsTest.answer(auth);
        settle(800);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertFalse("the login dialog closes", login.isShowing());
        // After login, the same URL is loaded again with the bearer token added.
        assertEquals("the page reloads", url, shadowOf(page).getLastLoadedUrl());
        assertEquals("with the token", "Bearer " + AccountManager.getInstance().getAccessToken(),
                shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
        WebActivity other = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebActivity.class).putExtra("url", "https://www.other.example/page")).setup().get();
        // The page on another host is loaded without extra headers, so the token stays with the
        // app's own pages.
        assertNull("another site's page gets no token",
                shadowOf((WebView) other.findViewById(R.id.webview)).getLastAdditionalHttpHeaders());

        // The target screen's path is URL-encoded into the uri parameter of the launch link.
        String launch = "https://www.shortvideo.example/launch?uri=" + Uri.encode("/video/detail?video_id=" + video);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, launch));
        assertEquals("the Router opens the app's screen", video,
                next(web, VideoDetailActivity.class).getIntent().getStringExtra("video_id"));
    }

    @Test
    public void webPageOpensTheShootDialogSharesThePageAndTheInvitationCard() throws Exception {
        AccountJobsTest.installWeChat();
        String url = server.baseUrl() + "share/event/3";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)).setup().get();
        WebView page = web.findViewById(R.id.webview);
        // The page's script reaches the app through the object registered under this name.
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("CallAndroid");
        // The message is sent from another thread, as a page script would, then joined and settled
        // so the work posted to the main thread runs.
        Thread script = new Thread(() -> bridge.onMessageRecevice("{\"action\":\"open_shoot\",\"data\":{\"series_id\":\"9\"}}"));
        script.start();
        script.join();
        settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_import_layout).performClick();
        Intent pick = shadowOf(web).getNextStartedActivity();
        assertEquals(SelectVideoActivity.class.getName(), pick.getComponent().getClassName());
        // The picked series id travels from the script's data into the video-picking screen's
        // intent.
        assertEquals("9", pick.getStringExtra("series_id"));

        AppStartTest.draw(web, "web");
        assertTrue("the share menu reads on the dark toolbar",
                Color.luminance(((TextView) web.findViewById(R.id.action_share)).getCurrentTextColor()) > 0.5f);
        shadowOf(web).clickMenuItem(R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_layout).performClick();
        // Rebuilds the share request the app sent to WeChat, to read its message.
        WXMediaMessage sent = new SendMessageToWX.Req(AccountJobsTest.sentToWeChat()).message;
        assertEquals(url, ((WXWebpageObject) sent.mediaObject).webpageUrl);
        // The page has no description, so the app falls back to the URL's host.
        assertEquals("no description: the page's host", Uri.parse(url).getHost(), sent.description);

        WebActivity card = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebActivity.class).putExtra("url", "https://www.shortvideo.example/invitation_card/1")).setup().get();
        WebView cardPage = card.findViewById(R.id.webview);
        cardPage.setMinimumWidth(360); // the rendered card's size
        cardPage.setMinimumHeight(640);
        // Ending the page load starts the card's delayed screenshot and share bar; the 1100 ms
        // settle covers that delay.
        shadowOf(cardPage).getWebViewClient().onPageFinished(cardPage, "https://www.shortvideo.example/invitation_card/1");
        settle(1_100);
        assertEquals("the share bar shows", View.VISIBLE, card.findViewById(R.id.share_layout).getVisibility());
        card.findViewById(R.id.share_wechat_layout).performClick();
        SendMessageToWX.Req shot = new SendMessageToWX.Req(AccountJobsTest.sentToWeChat());
        assertTrue("the screenshot goes to WeChat", shot.message.mediaObject instanceof WXImageObject);
        SendMessageToWX.Resp done = new SendMessageToWX.Resp();
        // Echoing the transaction id lets the app match this success reply to its screenshot
        // share.
        done.transaction = shot.transaction;
        AccountJobsTest.answer(done);
        settle(300);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(card.getString(R.string.share_success)));
        // After a successful share, a toast ending with the success text shows and the card screen
        // closes.
        assertTrue(card.isFinishing());
    }
}
