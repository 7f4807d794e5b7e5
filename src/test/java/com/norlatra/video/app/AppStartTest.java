/*
 * Drives the app's launch in Robolectric against an in-process back-end that each test starts on
 * BackendServer.PORT and seeds with one user, one category and three videos. Screens are chained
 * with next, which checks the intent the last screen started and builds that screen; settle
 * advances the main looper while network threads answer, and draw captures a 1080×1920 image.
 * setUp grants storage and phone-state permissions and sets MainActivity's static tab to 1;
 * tearDown runs cleanUp before stopping the server. Tests cover a first run through the intro, the
 * splash ad's skip, open and back paths, and a splash image the server cannot deliver.
 */
package com.norlatra.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import com.norlatra.common.ActivityStack;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.video.R;
import com.norlatra.video.app.account.AccountInfo;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.server.BackendStore;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.ui.activity.AppIntroActivity;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.WebActivity;
import com.norlatra.video.ui.activity.WelcomeActivity;
import com.norlatra.video.util.DialogHelper;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/**
 * The app's start, from the launcher screen to the main tabs, on the back-end replacement. It is also
 * the start command (README): each screen it passes is drawn to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        // The new user's id becomes the author of the three seeded videos; the first-run test
        // expects at least these three in the list it reads.
        int author = server.store.addUser("小明").id;
        server.store.addCategory("舞蹈");
        for (int i = 0; i < 3; i++) {
            server.store.addVideo(author, "视频 " + i);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // currentTab is static and outlives every activity, so it is set before any MainActivity
        // is built; cleanUp puts it back to 0.
        MainActivity.currentTab = 1;
    }

    @After
    public void tearDown() throws Exception {
        cleanUp();
        server.stop();
    }

    /**
     * Ends what a test left behind, so that a later test class meets none of it: every window still
     * open (screens and dialogs; removed now, while their looper sync barriers still exist), every
     * screen and page on the event bus, the live screens, the session and sticky events, DialogHelper's
     * static dialog slots, the main screen's static tab (back to the app's first) and Glide with its
     * disk cache, which keeps the test's cache folder once removed.
     * Job test classes call it from @After.
     */
    public static void cleanUp() throws Exception {
        // removeView with immediate set to true detaches each root at once, not later through the
        // looper, so the windows are gone before the bus and screens are cleared below.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        // typesBySubscriber is EventBus's private map of registered subscribers; its keys are
        // copied into a list first because unregister removes entries from that same map, which
        // would break iteration over the live key set.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        ActivityStack.getInstance().finishAll();
        AccountManager.getInstance().logout();
        EventBus.getDefault().removeAllStickyEvents();
        // Both dialog fields are set through reflection with a null target, which works only
        // because they are static.
        for (String slot : new String[]{"waitDialog", "loadingDialog"}) {
            Field dialog = DialogHelper.class.getDeclaredField(slot);
            dialog.setAccessible(true);
            dialog.set(null, null);
        }
        MainActivity.currentTab = 0;
        // Glide.tearDown drops the Glide singleton; DiskLruCacheWrapper's static wrapper field is
        // a separate reference, cleared as well so no cache object tied to this test's folder
        // stays reachable.
        Glide.tearDown();
        Field diskCache = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        diskCache.setAccessible(true);
        diskCache.set(null, null);
    }

    /** Runs the main looper for the given time while OkHttp's replies come in. */
    public static void settle(long millis) throws InterruptedException {
        // Each round advances looper time by 50 ms, then sleeps 20 ms of real time so OkHttp's
        // threads can post their replies; rounds stop once waited reaches millis, so settle(2_500)
        // runs 50 rounds and settle(120) runs 3, covering 150 ms.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Signs the user in on the server and saves the session the way the app saves a login result. */
    public static void logIn(BackendServer server, int userId) throws Exception {
        // userId must name a user already added to the store, since its name and created time are
        // copied from there below.
        BackendStore.Session session = server.store.signIn(userId);
        AccountInfo info = new AccountInfo();
        info.tokenType = "Bearer";
        info.accessToken = session.accessToken;
        info.refreshToken = session.refreshToken;
        info.user = new UserProfile();
        info.user.id = userId;
        info.user.name = server.store.users.get(userId).name;
        info.user.created = server.store.users.get(userId).created;
        // accountInfo is written before saveAccount runs, so the save persists this session; both
        // members are private and reached through reflection.
        AccountManager manager = AccountManager.getInstance();
        Field account = AccountManager.class.getDeclaredField("accountInfo");
        account.setAccessible(true);
        account.set(manager, info);
        Method save = AccountManager.class.getDeclaredMethod("saveAccount");
        save.setAccessible(true);
        save.invoke(manager);
    }

    /**
     * Takes the next intent from the shadow's record of started activities, so each call consumes
     * one start; fails if none was made or it names another class, then builds the expected screen
     * with that intent through setup (create, start, resume, visible).
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Measures and lays out the decor view at exactly 1080×1920 before drawing, so every capture
     * has one size whatever the emulated display; a file of the same name is replaced.
     */
    public static Bitmap draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    @Test
    public void firstRunGoesThroughTheIntroToTheMainTabs() throws Exception {
        // With key_show_new never set, WelcomeActivity is expected to start the intro; the splash
        // tests set it to true and get MainActivity or the ad instead.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppIntroActivity intro = next(welcome, AppIntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.appintro_view_pager);
        // 2.5 s of looper time is expected to bring exactly one automatic page turn, from item 0
        // to item 1.
        settle(2_500);
        assertEquals("the intro advances by itself", 1, pager.getCurrentItem());
        draw(intro, "intro");
        pager.setCurrentItem(2);
        settle(500);
        intro.findViewById(R.id.btn_start_now).performClick();
        // The click is expected to store key_show_new as true, the flag that sends later launches
        // past the intro.
        assertTrue(PreferencesUtil.get("key_show_new", false));

        MainActivity main = next(intro, MainActivity.class);
        settle(3_000);
        draw(main, "main");
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertTrue("the hot tab shows the server's videos", list.getAdapter().getItemCount() >= 3);
    }

    @Test
    public void splashAdIsShownSkippedAndOpened() throws Exception {
        PreferencesUtil.put("key_show_new", true);
        server.store.setSplashAd(3, "https://www.norlatra.example/ad");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(1_500);
        View count = welcome.findViewById(R.id.wel_ad_duration_text);
        assertEquals("the ad's count shows", View.VISIBLE, count.getVisibility());
        draw(welcome, "welcome");
        count.performClick();
        next(welcome, MainActivity.class);

        // A second launch in the same test; a click on the ad image is expected to open
        // WebActivity and finish the welcome screen.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(1_500);
        again.findViewById(R.id.wel_ad_img).performClick();
        next(again, WebActivity.class);
        assertTrue(again.isFinishing());

        org.robolectric.android.controller.ActivityController<WelcomeActivity> left =
                Robolectric.buildActivity(WelcomeActivity.class).setup();
        settle(1_500);
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // 4 s of looper time lets any start still scheduled by the destroyed welcome screen fire;
        // none may appear.
        settle(4_000);
        assertNull("left with back, the countdown opens nothing", shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void aSplashImageTheServerFailsToSendIsNotKept() throws Exception {
        PreferencesUtil.put("key_show_new", true);
        server.store.setSplashAd(3, "https://www.norlatra.example/ad");
        // Swaps the store's private files map for one whose put drops every name starting with
        // splash, returning null as for a new key, so the splash image is never held and its
        // download fails.
        Field files = BackendStore.class.getDeclaredField("files");
        files.setAccessible(true);
        files.set(server.store, new java.util.LinkedHashMap<Object, Object>() {
            @Override public Object put(Object name, Object blob) { // the server has lost the image: 404
                return String.valueOf(name).startsWith("splash") ? null : super.put(name, blob);
            }
        });
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(2_500);
        assertFalse("the error page is not kept as the image", new File(com.norlatra.video.util.AppDirs.splashDir()
                + PreferencesUtil.get("key_show_ad", "") + ".jpg").exists());
        next(welcome, MainActivity.class);
    }
}
