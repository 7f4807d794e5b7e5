/*
 * Drives the app's WeChat account paths against a local BackendServer: login from the profile tab,
 * the query parameters and headers on requests before and after login, logout from the settings
 * screen, and share results sent back to a ShareCallback. WeChat is imitated in three steps that
 * the tests call in order. installWeChat puts a package with the SDK's expected signature on the
 * device, sentToWeChat waits for the intent the SDK started and returns its extras, and answer
 * replays a response into WXEntryActivity the way WeChat delivers one. Each test gets a fresh
 * server and granted storage and phone-state permissions, and tearDown resets app state before
 * stopping the server.
 */
package com.norlatra.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.app.AppStartTest;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.video.app.account.PlatformConfig;
import com.norlatra.video.app.share.ShareCallback;
import com.norlatra.video.app.share.ShareContent;
import com.norlatra.video.app.share.WeChatShare;
import com.norlatra.video.event.Event;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.message.PushPayload;
import com.norlatra.video.ui.activity.SetttingActivity;
import com.norlatra.video.util.AppHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: WeChat login, authenticated requests, logout and WeChat's share answer. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Started for each test on BackendServer.PORT. Tests seed its store first and read its
     * recorded requests afterwards.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        // These permissions are granted up front, so no permission prompt interrupts the flows
        // under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        AppStartTest.cleanUp();
        server.stop();
    }

    /** WeChat is on the device: its package, signed as the SDK expects (the SDK's own constant). */
    public static void installWeChat() throws Exception {
        // The signature string is read by reflection from the SDK's private field, so the fake
        // package always carries exactly the value the SDK checks.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The request the SDK sent to WeChat. */
    public static Bundle sentToWeChat() throws InterruptedException {
        // The request may not have been started yet, so this polls. It runs up to 60 rounds of 100
        // ms settle (6 000 / 100) and stops at the first started intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (int waited = 0; intent == null && waited < 6_000; waited += 100) {
            AppStartTest.settle(100);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing sent to WeChat", intent);
        return intent.getExtras();
    }

    /** WeChat's answer, as WeChat sends it: an intent to WXEntryActivity with the response bundle. */
    public static void answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        // MMessageActV2.send builds the intent from these args, so the extras arrive in the same
        // layout WXEntryActivity parses from real WeChat answers.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The wrapper reports WeChat's package name, so the sent intent appears to come from
        // WeChat rather than from the app.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Under Robolectric, send only records the started intent. That intent is taken here and
        // WXEntryActivity is built with it, so the activity's handling actually runs.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    /** Logs in through the app's own path (AccountManager.login and WeChat's answer). */
    private void logIn(int userId, String code) throws Exception {
        // WeChat must be installed and the code registered on the server before login is called.
        // The login call sends the request that sentToWeChat waits for.
        installWeChat();
        server.store.addLoginCode(code, userId);
        AccountManager.getInstance().login(1);
        answerAuth(sentToWeChat(), code);
    }

    private static void answerAuth(Bundle req, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A null code stands for the user cancelling: ERR_USER_CANCEL with no code. Any other
        // value answers ERR_OK with that code.
        resp.errCode = code != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.code = code;
        // The state is copied from the request that was sent, so the response carries the same
        // state as the login that is waiting for it.
        resp.state = new SendAuth.Req(req).state;
        answer(resp);
        // The 800 ms of settle lets the token exchange and the follow-up requests finish before
        // the caller asserts.
        AppStartTest.settle(800);
    }

    @Test
    public void weChatLoginFromTheProfileTab() throws Exception {
        int userId = server.store.addUser("小红").id;
        server.store.addLoginCode("code-1", userId);
        // Tab 3 is set before the activity is built, so it opens on the profile tab with its login
        // view.
        MainActivity.currentTab = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(300);
        View login = main.findViewById(R.id.mine_empty_login);
        // No WeChat package is installed yet, so the first tap only shows a toast.
        login.performClick();
        AppStartTest.settle(100);
        assertEquals("没有安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        login.performClick();
        // A cancelled answer leaves the user logged out, and the sticky Event's data is not TRUE.
        answerAuth(sentToWeChat(), null);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(EventBus.getDefault().getStickyEvent(Event.class).data == Boolean.TRUE);

        login.performClick();
        // Only this answer carries a code the server accepts. The server's token request must show
        // that code, and the user id then reaches AccountManager, the sticky event and the
        // preferences.
        answerAuth(sentToWeChat(), "code-1");
        assertEquals("code-1", server.lastRequest("/api/oauth/token").param("code"));
        assertEquals(userId, AccountManager.getInstance().getUserId());
        assertEquals(Boolean.TRUE, EventBus.getDefault().getStickyEvent(Event.class).data);
        assertEquals(String.valueOf(userId), String.valueOf(PreferencesUtil.get("KEY_USER_ID", -1)));
        assertEquals("the profile refreshed", "小红", ((TextView) main.findViewById(R.id.mine_username)).getText().toString());
    }

    @Test
    public void requestsCarryTheTokenOnlyWhenLoggedIn() throws Exception {
        int userId = server.store.addUser("小红").id;
        logIn(userId, "code-2");
        // The token request is made before any token exists, so it has no Authorization header.
        // The profile request made afterwards carries the Bearer token.
        BackendServer.Recorded login = server.lastRequest("/api/oauth/token");
        BackendServer.Recorded user = server.lastRequest("/api/users/" + userId);
        assertNull("logged out: no token", login.header("Authorization"));
        assertEquals("Bearer " + AccountManager.getInstance().getAccessToken(), user.header("Authorization"));
        // Both requests carry the same common query parameters and User-Agent prefix, with or
        // without a token.
        for (BackendServer.Recorded seen : new BackendServer.Recorded[]{login, user}) {
            for (String name : new String[]{"channel", "device_id", "screen_height", "screen_width", "timestamp", "apikey"}) {
                assertTrue(name, seen.query.containsKey(name));
            }
            assertTrue(seen.header("User-Agent"), seen.header("User-Agent").startsWith("api-client/1 com.norlatra.video/"));
        }
    }

    @Test
    public void logoutFromTheSettings() throws Exception {
        int userId = server.store.addUser("小红").id;
        logIn(userId, "code-3");
        MainActivity.currentTab = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity stays built behind the settings screen, so the test can check that the
        // profile tab reacts to the logout.
        SetttingActivity settings = Robolectric.buildActivity(SetttingActivity.class).setup().get();
        PushSeen push = new PushSeen();
        // PushSeen is registered only around the logout, so whatever it records was posted by the
        // logout.
        EventBus.getDefault().register(push);
        settings.findViewById(R.id.logout_layout).performClick();
        // The confirm button has no id, so it is found by its text in the dialog's decor view.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppStartTest.settle(500);
        EventBus.getDefault().unregister(push);
        // After logout the test expects all of the following: the server session is gone,
        // /api/oauth/logout was called, the saved token is the empty string, the sticky Event has
        // code 2, the profile shows its login view again, and settings is finishing.
        assertTrue(server.store.sessions.isEmpty());
        assertNotNull(server.lastRequest("/api/oauth/logout"));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue("the push-off notice is posted", push.seen != null && !push.seen.data);
        assertEquals("", PreferencesUtil.get("KEY_ACCESS_TOKEN", "x"));
        assertEquals(2, EventBus.getDefault().getStickyEvent(Event.class).code);
        assertEquals("the profile shows the login again", View.VISIBLE,
                main.findViewById(R.id.mine_empty_login).getVisibility());
        assertTrue(settings.isFinishing());
    }

    /** Hears the push notice that logout posts. */
    public static class PushSeen {
        /**
         * The last payload received. It stays null if no PushPayload is posted while this object
         * is registered.
         */
        PushPayload seen;

        @Subscribe
        public void on(PushPayload payload) {
            seen = payload;
        }
    }

    /**
     * Depth-first search of the view tree. A TextView with matching text is clicked and the result
     * of performClick is returned. A false result lets the parent's loop carry on with later
     * siblings, and false overall means no match handled a click.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void weChatShareAnswersReachTheCaller() throws Exception {
        installWeChat();
        // The Video bean is filled from the stored video, so the share uses an id the server knows
        // and a cover URL it serves.
        com.norlatra.video.server.BackendStore.Video stored = server.store.addVideo(server.store.addUser("小明").id, "舞蹈");
        Video video = new Video();
        video.id = stored.id;
        video.cover = stored.cover;
        video.description = stored.description;
        video.shareUrl = "https://www.norlatra.example/v/" + stored.id;
        video.author = new UserProfile();
        final List<String> told = new ArrayList<>();
        ShareCallback callback = new ShareCallback() {
            public void onSuccess() { told.add("success"); }
            public void onError(Exception e) { told.add("error"); }
            public void onCancel() { told.add("cancel"); }
            public void onFinish() { told.add("finish"); }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One share is made for each code. The test expects OK, user cancel and sent-failed to
        // reach the callback as success, cancel and error, in that order.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED};
        for (int code : codes) {
            AppHelper.shareVideo(activity, 1, video, callback);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = code;
            // The transaction is copied from the request just sent, so each answer matches the
            // share that is waiting for it.
            resp.transaction = new SendMessageToWX.Req(sentToWeChat()).transaction;
            answer(resp);
            AppStartTest.settle(300);
        }
        assertEquals(Arrays.asList("success", "cancel", "error"), told);
        // Three shares were answered, but the server is expected to count only the successful one.
        assertEquals(1, stored.shareCount);
        assertEquals(activity.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        // With a null context, each of the three share entry points must show the share-fail
        // toast. The toast is reset before each call, so every check sees its own toast.
        for (Runnable noContext : new Runnable[]{() -> AppHelper.shareContent(null, 1, "t", "d", video.shareUrl, video.cover),
                () -> AppHelper.shareVideo(null, 1, video, callback), () -> AppHelper.shareVideoQuick(null, 1, video)}) {
            ShadowToast.reset();
            noContext.run();
            assertEquals("no context: the share fails", activity.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        }

        // A cover URL the server does not serve makes the thumbnail load fail. The callback must
        // then get exactly one more error.
        video.cover = server.baseUrl() + "missing.png";
        AppHelper.shareVideo(activity, 1, video, callback);
        AppStartTest.settle(3_000);
        assertEquals("a failed thumbnail is told once", Arrays.asList("success", "cancel", "error", "error"), told);

        File card = File.createTempFile("card", ".png"); // an image share with no bitmap decodes the file
        // A real 60x60 PNG is written, so decoding yields a bitmap and the sent request's
        // thumbData is not empty.
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(card));
        new WeChatShare(activity, PlatformConfig.config.getWeChatAppId()).shareImage(0, new ShareContent(card.getPath()), activity, callback);
        assertTrue(new SendMessageToWX.Req(sentToWeChat()).message.thumbData.length > 0);
    }
}
