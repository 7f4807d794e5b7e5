/*
 * Robolectric tests drive the app's profile tab, other users' profiles, the follow lists, the news
 * tab and the notification screens against a BackendServer whose store each test seeds with users,
 * videos, follows, notices and notifications. Before each test, setUp starts the server, adds the
 * user the tests log in as and grants permissions. After each test, tearDown runs AppStartTest's
 * cleanup and a settle before stopping the server. Tests pick the opening tab through the static
 * MainActivity.currentTab before building MainActivity, then check views, drawn pixels, private
 * badge fields read by reflection, started intents and the server store's state.
 */
package com.norlatra.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norlatra.video.app.AppStartTest;
import com.norlatra.video.app.MyApplication;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.model.bean.Notice;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.ui.activity.DraftActivity;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.MineFollowActivity;
import com.norlatra.video.ui.activity.ProfileActivity;
import com.norlatra.video.ui.activity.SetttingActivity;
import com.norlatra.video.ui.activity.HelpActivity;
import com.norlatra.video.ui.activity.NotificationActivity;
import com.norlatra.video.ui.activity.VideoDetailActivity;
import com.norlatra.video.ui.activity.WebActivity;
import com.norlatra.video.ui.adapter.AnnouncementAdapter;
import com.norlatra.video.ui.fragment.NewsFragment;
import com.norlatra.video.ui.fragment.ProfileFragment;
import com.norlatra.video.ui.fragment.ProfileLikedVideoFragment;
import com.norlatra.common.util.PreferencesUtil;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

/** Issue 11: profiles, follows, follow lists, the news tab and notifications. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Started in setUp and stopped in tearDown; tests seed its store directly and read follows
     * back from store.users.
     */
    private BackendServer server;
    /**
     * Store id of the user every test logs in as; other users are added inside the tests that need
     * them.
     */
    private int me;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        me = server.store.addUser("小明").id;
        // Granted on the shadow application before any activity is built, since every test builds
        // its activities after setUp.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        // Cleanup and a 200 ms settle come before server.stop, so pending app work finishes while
        // the server is still up.
        AppStartTest.cleanUp();
        AppStartTest.settle(200);
        server.stop();
    }

    @Test
    public void ownProfileTab() throws Exception {
        // One created video, so the created page's adapter has at least one row once the profile
        // loads.
        server.store.addVideo(me, "我的视频");
        // A draft with publishTime 1 goes into the local DAO, not the server, and is what the
        // visible draft_layout check relies on.
        VideoPublish draft = new VideoPublish();
        draft.setPublishTime(1L);
        MyApplication.getDaoSession().getVideoPublishDao().insert(draft);
        // Static and read when MainActivity is built, so it is set first; tab 3 is the fragment
        // tagged main_tab_3.
        MainActivity.currentTab = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(300);
        // Checked before logIn: with no user the profile shows only the login placeholder.
        assertEquals("logged out: the login placeholder", View.VISIBLE, main.findViewById(R.id.mine_empty_layout).getVisibility());

        AppStartTest.logIn(server, me);
        // The wait lets the profile load from the server before the logged-in views are checked.
        AppStartTest.settle(1_000);
        assertEquals(View.GONE, main.findViewById(R.id.mine_empty_layout).getVisibility());
        assertEquals("小明", ((TextView) main.findViewById(R.id.mine_username)).getText().toString());
        Bitmap screen = AppStartTest.draw(main, "profile");
        // A white pixel at the icon's centre would mean the settings icon is not drawn over the
        // header.
        assertNotEquals("the settings icon shows on the header", Color.WHITE, pixelAt(screen, main.findViewById(R.id.mine_toobar_setting)));
        Fragment profile = main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
        // The profile's child fragment at index 0 is the created videos' page and index 1 the
        // liked page.
        RecyclerView created = (RecyclerView) profile.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recycler_view);
        assertTrue("the created videos' page", created.getAdapter().getItemCount() >= 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.draft_layout).getVisibility());
        main.findViewById(R.id.draft_open_text).performClick();
        AppStartTest.next(main, DraftActivity.class);
        main.findViewById(R.id.mine_toobar_setting).performClick();
        AppStartTest.next(main, SetttingActivity.class);

        ((ViewPager) main.findViewById(R.id.mine_viewpager)).setCurrentItem(1);
        AppStartTest.settle(1_000);
        // Page 1 is read only after the pager moves and the settle, so its view exists.
        View liked = profile.getChildFragmentManager().getFragments().get(1).getView();
        // With no liked videos the page shows the error layout; the click goes to its parent,
        // which holds the listener.
        View button = liked.findViewById(R.id.error_rounded_layout);
        ((View) button.getParent()).performClick();
        // Clicking sets currentTab to 1, the tab this assertion names as hot.
        assertEquals("the empty liked list's button selects the hot tab", 1, MainActivity.currentTab);
    }

    @Test
    public void anotherUsersProfileFollowsAndUnfollows() throws Exception {
        // She has one video and is followed by me, so she is row 0 on page 0 of my follow list.
        int other = server.store.addUser("小红").id;
        server.store.addVideo(other, "她的视频");
        server.store.follow(me, other);
        MineFollowActivity follows = follows(openOwnProfile(), R.id.mine_follow_layout);
        row(follows, 0, 0).performClick();
        ProfileActivity profile = AppStartTest.next(follows, ProfileActivity.class);
        AppStartTest.settle(1_000);
        assertEquals("小红", ((TextView) profile.findViewById(R.id.mine_username)).getText().toString());
        // The follow button's text shows the followed state, since the store already has me
        // following her.
        assertEquals("已关注", ((TextView) profile.findViewById(R.id.mine_add_follow_text)).getText().toString());
        ArrayList<View> back = new ArrayList<>();
        // The back arrow is found by its content description inside the toolbar; back.get(0) fails
        // if none matches.
        profile.findViewById(R.id.toolbar).findViewsWithText(back, profile.getString(R.string.close_and_go_back),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertNotEquals("the back arrow shows on the header", Color.WHITE, pixelAt(AppStartTest.draw(profile, "profile_other"), back.get(0)));
        assertTrue("her videos", ((RecyclerView) profile.findViewById(R.id.recycler_view)).getAdapter().getItemCount() >= 1);
        // Starting from followed, the first click must unfollow (false) and the second follow
        // again (true); each result is read from the server store.
        for (boolean following : new boolean[]{false, true}) {
            profile.findViewById(R.id.mine_add_follow_layout).performClick();
            AppStartTest.settle(500);
            assertEquals("unfollowed, then followed again", following, server.store.users.get(me).following.contains(other));
        }
    }

    @Test
    public void followListsFromTheProfileCounts() throws Exception {
        MainActivity main = openOwnProfile();
        // The toolbar avatar stays gone until the profile is scrolled, and this test never
        // scrolls.
        assertEquals("the toolbar's avatar waits for a scroll", View.GONE, main.findViewById(R.id.mine_toobar_avatar).getVisibility());
        View empty = main.findViewById(R.id.mine_created_empty_img);
        assertEquals("no videos of my own: the empty image", View.VISIBLE, empty.getVisibility());
        ((ViewPager) main.findViewById(R.id.mine_viewpager)).setCurrentItem(1);
        AppStartTest.settle(1_000);
        Fragment liked = main.getSupportFragmentManager().findFragmentByTag("main_tab_3").getChildFragmentManager().getFragments().get(1);
        AppStartTest.draw(main, "profile_liked");
        // Both bounds are in window coordinates, so the two pages' views are compared in the same
        // space.
        assertFalse("the empty image is off the liked page's button",
                Rect.intersects(inWindow(empty), inWindow(liked.getView().findViewById(R.id.error_rounded_layout))));
        // offline, a refresh of the liked page shows the network's error, not the empty list's view
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the shadow report offline before the liked page's initData
        // reload.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((ProfileLikedVideoFragment) liked).initData();
        // Offline, the error text is the network tip and not the empty list's message.
        AppStartTest.settle(300);
        assertEquals(main.getString(R.string.error_net_tip), ((TextView) liked.getView().findViewById(R.id.error_text)).getText().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Page 1 is the fans list; with no fans, row(-1) returns the list's empty view.
        MineFollowActivity fans = follows(main, R.id.mine_fans_layout);
        ((View) row(fans, 1, -1).findViewById(R.id.error_rounded_layout).getParent()).performClick();
        // The empty fans view's button ends the follow screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(fans).getResultCode());
        assertTrue(fans.isFinishing());
        // Robolectric does not hand the result back on its own, so it is fed to main, which then
        // selects tab 1.
        shadowOf(main).receiveResult(new Intent(main, MineFollowActivity.class), Activity.RESULT_OK, null);
        assertEquals("no fans: the profile selects the hot tab", 1, MainActivity.currentTab);

        // Now she follows me and likes my new video; likes maps a user id to the time of the like.
        int other = server.store.addUser("小红").id;
        server.store.follow(other, me);
        server.store.addVideo(me, "我的视频").likes.put(other, new Date());
        // Back to the profile tab before the fans list is opened again with her in it.
        main.selectTab(3);
        fans = follows(main, R.id.mine_fans_layout);
        // Row 0 of the fans page is her; its follow button makes me follow her back.
        row(fans, 1, 0).findViewById(R.id.follow_text_layout).performClick();
        AppStartTest.settle(500);
        assertTrue("followed back from the fans", server.store.users.get(me).following.contains(other));
        ((ViewPager) fans.findViewById(R.id.mine_follow_pager)).setCurrentItem(2);
        // Page 2 is the flowers list, filled by her like on my video.
        AppStartTest.settle(800);
        assertNotNull("the flowers list", row(fans, 2, 0));
        ((ViewPager) fans.findViewById(R.id.mine_follow_pager)).setCurrentItem(0);
        AppStartTest.settle(800);
        // Moving back to page 0 must list rows again in the new view the pager builds for it.
        assertNotNull("the following page's new view lists again", row(fans, 0, 0));
    }

    @Test
    public void newsTabCategoriesAnnouncementsAndHelp() throws Exception {
        // An announcement with a link, shown after the news list's header.
        server.store.addNotice("公告", "内容", "https://www.norlatra.example/notice");
        int other = server.store.addUser("小红").id;
        // Type 5 is the kind news_follow_layout opens, and type 4 the kind news_share_layout
        // opens.
        server.store.addNotification(me, 5, other, null, "关注了你");
        server.store.addNotification(me, 4, other, server.store.addVideo(me, "我的视频").id, null);
        AppStartTest.settle(100);
        // These flags are read straight after the pushes, before logIn; B must stay false since no
        // notification set it.
        assertTrue("the server's pushes set the news flags", PreferencesUtil.get("A", false) && PreferencesUtil.get("E", false)
                && PreferencesUtil.get("D", false) && !PreferencesUtil.get("B", false));
        AppStartTest.logIn(server, me);
        MainActivity.currentTab = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(800);
        // messageBadge is private; a non-null value means the news tab shows its badge.
        Field badge = MainActivity.class.getDeclaredField("messageBadge");
        badge.setAccessible(true);
        assertNotNull("the news tab's badge", badge.get(main));
        Field followBadge = NewsFragment.class.getDeclaredField("mFollowBadge");
        followBadge.setAccessible(true);
        Fragment newsTab = main.getSupportFragmentManager().findFragmentByTag("main_tab_2");
        assertNotNull("the new fans' badge", followBadge.get(newsTab));
        RecyclerView news = main.findViewById(R.id.recycler_view);
        // At least two items: the header plus the server's announcement.
        assertTrue("the header and the server's announcement", news.getAdapter().getItemCount() >= 2);
        Bitmap screen = AppStartTest.draw(main, "news");
        // One scan along the row's vertical centre, left to right, looks for any pixel in
        // tint_red.
        Rect row = inWindow(main.findViewById(R.id.news_follow_layout));
        boolean dot = false;
        for (int x = row.left; x < row.right; x++) {
            dot |= screen.getPixel(x, row.centerY()) == main.getResources().getColor(R.color.tint_red);
        }
        assertTrue("the new fans' dot is drawn", dot);
        // Exact 1080 × 8000 specs lay out every row, so child 1 exists for the rebind below.
        news.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        news.layout(0, 0, 1080, 8000);
        // the row bound again for an announcement without a link opens nothing and hides its join text, and back
        AnnouncementAdapter notices = (AnnouncementAdapter) news.getAdapter();
        // Child 1 is the announcement's row, bound again below.
        BaseViewHolder holder = (BaseViewHolder) news.getChildViewHolder(news.getChildAt(1));
        notices.getData().add(new Notice());
        // Position headerLayoutCount + size - 1 is the Notice just added, bound into that row's
        // holder.
        notices.onBindViewHolder(holder, notices.getHeaderLayoutCount() + notices.getData().size() - 1);
        assertFalse(holder.itemView.hasOnClickListeners());
        assertEquals(View.GONE, holder.getView(R.id.announcement_join_text).getVisibility());
        // Removing it and binding position 1 again puts the row back to the linked announcement.
        notices.getData().remove(notices.getData().size() - 1);
        notices.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.getView(R.id.announcement_join_text).getVisibility());
        // The rebound row's click opens the notice's link in WebActivity.
        news.getChildAt(1).performClick();
        AppStartTest.next(main, WebActivity.class);

        // Opening the new fans' list passes typeId 5 and clears flag A.
        main.findViewById(R.id.news_follow_layout).performClick();
        assertEquals(5, shadowOf(main).getNextStartedActivity().getIntExtra("typeId", -1));
        assertFalse(PreferencesUtil.get("A", true));
        assertNull("opened: the new fans' badge is gone", followBadge.get(newsTab));
        // The share notification is still unread, so the tab's badge stays until news_share_layout
        // is opened too.
        assertNotNull("shares still unread: the tab keeps its badge", badge.get(main));
        main.findViewById(R.id.news_share_layout).performClick();
        assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("typeId", -1));
        assertNull("all read: the tab's badge is gone", badge.get(main));
        main.findViewById(R.id.news_feedback_layout).performClick();
        AppStartTest.next(main, HelpActivity.class);
    }

    @Test
    public void newFansNotificationsFollowBackAndOpenTheProfile() throws Exception {
        // She follows me, and the type-5 notification makes her a new fans' row.
        int other = server.store.addUser("小红").id;
        server.store.follow(other, me);
        server.store.addNotification(me, 5, other, null, "关注了你");
        // Set to 2 first so openOwnProfile keeps the news tab instead of switching to tab 3.
        MainActivity.currentTab = 2;
        MainActivity main = openOwnProfile();
        main.findViewById(R.id.news_follow_layout).performClick();
        NotificationActivity notices = AppStartTest.next(main, NotificationActivity.class);
        AppStartTest.settle(800);
        // The row at child index 1 holds her notification's follow button and avatar.
        View row = ((RecyclerView) notices.findViewById(R.id.recycler_view)).getChildAt(1);
        row.findViewById(R.id.mine_follow_text).performClick();
        AppStartTest.settle(500);
        assertTrue("followed back", server.store.users.get(me).following.contains(other));
        row.findViewById(R.id.mine_follow_avatar).performClick();
        // The avatar opens her profile with her id in the user_id extra.
        assertEquals(other, AppStartTest.next(notices, ProfileActivity.class).getIntent().getIntExtra("user_id", -1));
    }

    @Test
    public void upgradeBadgeAndTheCommentFlowerAndShareNotifications() throws Exception {
        // One video of mine that all three notifications point to; the share one has no sender.
        String video = server.store.addVideo(me, "我的视频").id;
        int other = server.store.addUser("小红").id;
        server.store.addNotification(me, 3, other, video, "%E5%A5%BD%E7%9C%8B");
        server.store.addNotification(me, 2, other, video, null);
        server.store.addNotification(me, 4, null, video, null);
        MainActivity main;
        // The upgrade strategy is stored only while the profile opens; finally removes it even if
        // opening fails.
        upgrade(999_999);
        try {
            main = openOwnProfile();
        } finally {
            upgrade(-1);
        }
        // mUpgradeBadgeView is private; non-null means the settings icon shows its badge.
        Field badge = ProfileFragment.class.getDeclaredField("mUpgradeBadgeView");
        badge.setAccessible(true);
        assertNotNull("a newer version: the settings icon's badge",
                badge.get(main.getSupportFragmentManager().findFragmentByTag("main_tab_3")));

        main.selectTab(2);
        AppStartTest.settle(800);
        // Each pair is the news layout to click and the row view whose text is checked, in
        // comment, like, share order.
        int[][] kinds = {{R.id.news_comment_layout, R.id.mine_comment_content}, {R.id.news_like_layout, R.id.mine_like_content},
                {R.id.news_share_layout, R.id.mine_share_content}};
        // Expected text prefixes, index for index with kinds.
        String[] texts = {"好看", "小红 为您的佳作送上一朵花！", "有人分享了您的视频"};
        for (int i = 0; i < kinds.length; i++) {
            main.findViewById(kinds[i][0]).performClick();
            NotificationActivity notices = AppStartTest.next(main, NotificationActivity.class);
            AppStartTest.settle(800);
            View row = ((RecyclerView) notices.findViewById(R.id.recycler_view)).getChildAt(1);
            assertTrue(((TextView) row.findViewById(kinds[i][1])).getText().toString().startsWith(texts[i]));
            row.performClick();
            Intent detail = shadowOf(notices).getNextStartedActivity();
            assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The notification row passes the video it points at as the videoInfo parcelable.
            assertEquals(video, ((Video) detail.getParcelableExtra("videoInfo")).id);
            // Only the comment notification has an avatar to open; it carries her id to
            // ProfileActivity.
            if (i == 0) {
                row.findViewById(R.id.mine_comment_avatar).performClick();
                assertEquals(other, AppStartTest.next(notices, ProfileActivity.class).getIntent().getIntExtra("user_id", -1));
            }
        }
    }

    /** Stores Bugly's upgrade strategy offering this version code (-1: none) the way its SDK keeps it. */
    private static void upgrade(int versionCode) throws Exception {
        // Both branches use this key, so removal undoes what storing wrote.
        String key = "app.upgrade.strategy.bch";
        // Loaded by name and called through reflection, so only the method signatures matter here.
        Class<?> store = Class.forName("com.tencent.bugly.beta.global.a");
        // A negative code removes the stored entry through the single-argument method and builds
        // no strategy.
        if (versionCode < 0) {
            store.getMethod("a", String.class).invoke(null, key);
            return;
        }
        // The nested objects must exist before the version code is set; the test treats 999_999 as
        // a newer version.
        BetaGrayStrategy strategy = new BetaGrayStrategy();
        strategy.a = new B();
        strategy.a.j = new y();
        strategy.a.j.d = versionCode;
        strategy.a.k = new x();
        store.getMethod("a", String.class, Parcelable.class).invoke(null, key, strategy);
    }

    /** The view's bounds in its window. */
    private static Rect inWindow(View view) {
        // Example: a view at (10, 20) sized 100 × 50 gives Rect(10, 20, 110, 70).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The drawn screen's pixel at the view's centre. */
    private static int pixelAt(Bitmap screen, View view) {
        // Continuing that example, the sampled pixel is (60, 45); a centre outside the bitmap
        // makes getPixel throw.
        Rect bounds = inWindow(view);
        return screen.getPixel(bounds.centerX(), bounds.centerY());
    }

    /** The own profile tab of a logged-in user. */
    private MainActivity openOwnProfile() throws Exception {
        // Logs in before the activity is built, so the profile loads the user from the start.
        AppStartTest.logIn(server, me);
        // A preset 2 opens the news tab; any other value opens the profile tab 3.
        if (MainActivity.currentTab != 2) {
            MainActivity.currentTab = 3;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(800);
        return main;
    }

    /** The follow lists opened from one of the profile's counts. */
    private static MineFollowActivity follows(MainActivity main, int count) throws Exception {
        // count is the id of a profile count layout: mine_follow_layout or mine_fans_layout.
        main.findViewById(count).performClick();
        MineFollowActivity follows = AppStartTest.next(main, MineFollowActivity.class);
        // The wait lets the follow screen's pages load their lists from the server.
        AppStartTest.settle(1_000);
        return follows;
    }

    /** Row i of the follow screen's page (or, for -1, the list's empty view). */
    private static View row(MineFollowActivity follows, int page, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position;
        // page 0 follows, 1 fans, 2 flowers.
        Fragment list = follows.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mine_follow_pager + ":" + page);
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_view);
        // For -1 the empty view is child 0. Either branch returns null when the list has fewer
        // children.
        return i < 0 ? recycler.getChildAt(0) : recycler.getChildAt(i);
    }
}
