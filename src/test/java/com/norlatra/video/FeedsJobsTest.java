/*
 * Robolectric tests cover the main screen's feeds and the screens they lead to: recommended
 * follows, teach videos and events. They run against a local BackendServer whose in-memory store
 * each test seeds before building the activity. MainActivity.currentTab, a static field, picks the
 * tab the screen opens on: 0 is the follow feed, 1 the hot feed with its category pages. The tests
 * tap rows, spans and menus, then assert on list data, visible texts, started activities and the
 * requests the server recorded. setUp starts the server on its fixed port with one author and a
 * Wi-Fi connection; tearDown stops it again.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.video.app.AppStartTest;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.server.BackendServer;
import com.norlatra.videoplayer.VideoManager;
import com.norlatra.video.server.BackendStore;
import com.norlatra.video.model.bean.ListItem;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.activity.EventActivity;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.VideoRecorderActivity;
import com.norlatra.video.ui.activity.TeachVideoActivity;
import com.norlatra.video.ui.activity.VideoDetailActivity;
import com.norlatra.video.ui.activity.VideoPublishActivity;
import com.norlatra.video.ui.activity.RecommendFollowActivity;
import com.norlatra.video.ui.activity.WebActivity;
import com.norlatra.video.ui.view.VideoPublishLayout;
import com.norlatra.video.ui.widget.EventTagSpan;
import com.norlatra.video.ui.widget.scrollablelayout.HeaderViewPager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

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
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Issue 9: the feeds, teach videos, recommended follows and event pages. */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobsTest {
    /**
     * Restarted for each test; the store is both what the screens load and what the assertions
     * read.
     */
    private BackendServer server;
    /**
     * The seeded author of most videos, and the user the follow and recommend tests follow.
     */
    private BackendStore.User author;

    @Before
    public void setUp() throws Exception {
        // A server left running on this fixed port would block the next test, hence the stop in
        // tearDown.
        server = BackendServer.start(BackendServer.PORT);
        author = server.store.addUser("小明");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // on Wi-Fi the player starts without asking
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        AppStartTest.cleanUp();
        server.stop();
    }

    @Test
    public void followTabLoggedOutShowsEventTeachVideoAndRecommendedUsersThenOpensRecommendFollow() throws Exception {
        // A second user makes two recommended users together with the author.
        server.store.addUser("小红");
        server.store.addEvent("春季挑战");
        server.store.addVideo(author.id, "教学").teachType = 1;
        MainActivity.currentTab = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(2_000);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        // The event and teach blocks are header views, not data items, so the data holds only the
        // title and the two users.
        assertEquals("a title and the two recommended users", 3, adapter.getData().size());
        assertNotNull("event header", list.findViewById(R.id.wel_video_event_img));
        assertNotNull("teach header", list.findViewById(R.id.teach_join_btn));
        // The follow menu opens the recommend screen.
        main.findViewById(R.id.follow_menu).performClick();
        AppStartTest.next(main, RecommendFollowActivity.class);

        // a login and a logout reload the tab with the headers of the new state; following nobody
        // the recommended users stay
        assertTrue(shows(list, "点击登录"));
        // The newly logged-in user is not recommended to themself, so the recommended users stay
        // at two.
        AppStartTest.logIn(server, server.store.addUser("我").id);
        AppStartTest.settle(1_500);
        assertFalse("logged in: no login prompt", shows(list, "点击登录"));
        assertEquals("no follows: the title and recommended users", 3, adapter.getData().size());
        AccountManager.getInstance().logout();
        AppStartTest.settle(1_500);
        assertTrue("logged out: the prompt again", shows(list, "点击登录"));
    }

    @Test
    public void followTabLoggedInListsTheFollowedUsersVideosThenTheRecommendedUsers() throws Exception {
        BackendStore.User me = server.store.addUser("我");
        // The logged-in user follows only the author, so the unfollowed user's video must stay out
        // of the feed.
        server.store.follow(me.id, author.id);
        for (int i = 0; i < 3; i++) {
            server.store.addVideo(author.id, "关注的 " + i);
        }
        server.store.addVideo(server.store.addUser("小红").id, "没关注的");
        AppStartTest.logIn(server, me.id);
        MainActivity.currentTab = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(1_500);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        StringBuilder types = new StringBuilder();
        for (Object item : ((BaseRecyclerAdapter) list.getAdapter()).getData()) {
            types.append(((com.norlatra.video.model.bean.ListItem) item).getItemType());
        }
        // Item types as the assertion message spells them out: 1 a video, 3 the title, 2 a user, 4
        // the footer.
        assertEquals("three followed videos, then a title, the two other users and a footer", "1113224", types.toString());
    }

    /** Scrolls the list to its last row and lets the load-more footer ask for the next page. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        // One scroll and one settle ask for at most one more page, so callers scroll once per page
        // they expect.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStartTest.settle(800);
    }

    /** Whether the list shows a visible row with the text, e.g. the footer's end text. */
    private static boolean shows(View view, String text) {
        // Stops at any view that is not VISIBLE, so text inside a hidden footer or row does not
        // count; otherwise the whole subtree is searched for an exact text match.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFollowAndHotFeedsLoadMorePagesUntilTheEndFooterAndPullToRefreshReloadsTheFirstPage() throws Exception {
        BackendStore.User me = server.store.addUser("我");
        server.store.follow(me.id, author.id);
        // Ten videos with pages of 8 load as the first page, then the remaining 2, then an empty
        // page.
        for (int i = 0; i < 10; i++) {
            server.store.addVideo(author.id, "关注的 " + i);
        }
        AppStartTest.logIn(server, me.id);
        // Tab 0 is the follow feed and tab 1 the hot feed; both page the same way.
        for (int tab = 0; tab < 2; tab++) {
            MainActivity.currentTab = tab;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppStartTest.settle(1_500);
            RecyclerView list = main.findViewById(R.id.recycler_view);
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
            assertEquals("the first page", 8, adapter.getData().size());
            scrollToEnd(list);
            // All stored videos are now listed: 10 on the first pass and 11 on the second, since
            // the first pass adds the newest one.
            assertEquals("the next page follows", server.store.videos.size(), adapter.getData().size());
            assertFalse(shows(list, "没有更多数据"));
            scrollToEnd(list);
            // Only the empty page shows the end text; after the second page it was still hidden.
            assertTrue("the server's empty page ends the list", shows(list, "没有更多数据"));

            BackendStore.Video newest = server.store.addVideo(author.id, "新的");
            // a pull calls the layout's listener
            SwipeRefreshLayout swipe = main.findViewById(R.id.swipeLayout);
            // No pull gesture is simulated: the layout's private listener field is read by
            // reflection and called as a finished pull would call it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            AppStartTest.settle(1_500);
            assertEquals("a refresh shows the first page again", 8, adapter.getData().size());
            Object first = adapter.getData().get(0);
            // The follow feed wraps each video in a ListItem while the hot feed holds Video beans,
            // so the id is read differently.
            assertEquals(newest.id, tab == 0 ? ((ListItem) first).getData().id : ((Video) first).id);
            if (tab == 0) {
                // The follow feed toasts how many new videos the refresh found, here one.
                assertEquals("the follow feed tells of the new video", "更新了1个视频", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void whileAnUploadRunsTheFollowFeedShowsThePublishBarWhoseCloseRefreshesTheFeed() throws Exception {
        AppStartTest.logIn(server, server.store.addUser("我").id);
        MainActivity.currentTab = 0;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppStartTest.settle(1_000);
        View bar = main.get().findViewById(R.id.video_publish_layout);
        assertEquals(View.GONE, bar.getVisibility());
        // the publish screen covers the feed, publishes and closes: the feed shows again while the file goes up
        main.pause();
        // The feed is paused first, as the publish screen comes to the front. A 4 KB zero-filled
        // clip with one frame registered at time 0 gives the publish screen a file and a cover
        // frame to read.
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 0,
                Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        VideoPublishActivity publish = Robolectric.buildActivity(VideoPublishActivity.class,
                new Intent().putExtra("video_publish_path", clip.getPath())).setup().get();
        AppStartTest.settle(500);
        ((TextView) publish.findViewById(R.id.video_edit_send_content)).setText("第一支舞");
        Thread.sleep(850);
        publish.findViewById(R.id.video_publish_btn).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time until the publish screen finishes, for at most 3
        // 000 rounds; when nothing is queued it sleeps a millisecond so background work can post
        // the next task.
        for (int waited = 0; !publish.isFinishing() && waited < 3_000; waited++) {
            if (looper.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(1);
            } else {
                looper.runOneTask();
            }
        }
        // the server holds the file (its store locked) while the feed shows again
        synchronized (server.store) {
            main.resume();
            // While the store's lock is held the upload cannot complete, so the bar must still be
            // visible after resume.
            assertEquals("the upload runs: the bar shows", View.VISIBLE, bar.getVisibility());
            AppStartTest.draw(main.get(), "follow_publish");
            View feed = (View) bar.getParent();
            // Drawn at full size, the bar spans its parent's width and stays under a quarter of
            // its height.
            assertEquals("a strip across the tab", feed.getWidth(), bar.getWidth());
            assertTrue("as high as its content", bar.getHeight() < feed.getHeight() / 4);
        }
        AppStartTest.settle(1_500);
        // Releasing the lock lets the upload finish; once the video exists the bar hides.
        assertEquals("the video is created: the bar goes", View.GONE, bar.getVisibility());
        // Timeline requests are counted before the dialog closes, so a larger count later proves a
        // reload.
        long loads = server.requests().stream().filter(r -> r.path.equals("/api/timeline")).count();
        ShadowDialog.getLatestDialog().dismiss();
        AppStartTest.settle(1_000);
        assertTrue("closing the success dialog refreshes the feed",
                server.requests().stream().filter(r -> r.path.equals("/api/timeline")).count() > loads);
    }

    @Test
    public void thePublishBarClosesAndAnUploadErrorArrivingAfterItIsDetachedIsDropped() throws Exception {
        MainActivity.currentTab = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(1_000);
        VideoPublishLayout bar = main.findViewById(R.id.video_publish_layout);
        // Shown by hand: no upload runs in this test.
        bar.setVisibility(View.VISIBLE);
        bar.findViewById(R.id.publish_close_img).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // The error is posted while the bar is still attached, and the bar is removed before the
        // looper runs. The settle therefore runs that work on a detached view; the test has no
        // assertion and passes if nothing throws.
        bar.showUploadError(null, "no_net", null, null);
        ((ViewGroup) bar.getParent()).removeView(bar);
        AppStartTest.settle(100);
    }

    @Test
    public void categoryTabsComeFromTheServerAndAPageListsItsVideosUnderItsBanner() throws Exception {
        // Two server categories, the second holding one video and a banner; the other video has no
        // category.
        server.store.addCategory("推荐");
        BackendStore.Category food = server.store.addCategory("美食");
        server.store.addVideo(author.id, "面条").categoryId = food.id;
        server.store.addVideo(author.id, "别的");
        server.store.addBanner(food.id, "美食节", "https://www.norlatra.example/food");
        MainActivity.currentTab = 1;
        // The first build only fetches the categories into the cache; the tabs are read from the
        // second build.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppStartTest.settle(1_000);
        // the server's categories are cached and make the tabs the next time the page is built
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.cat_tab);
        // The hot tab plus the two server categories make 3.
        assertEquals(3, tabs.getChildCount());
        assertTrue("the hot tab comes first", shows(tabs.getChildAt(0), "热门"));
        // the page's view built anew (detached and attached) shows each tab once
        android.support.v4.app.FragmentManager pages = main.getSupportFragmentManager();
        // Detaching and reattaching the tab's fragment rebuilds its view; still having 3 tabs
        // shows the server tabs are not added a second time.
        pages.beginTransaction().detach(pages.findFragmentByTag("main_tab_1")).commitNow();
        pages.beginTransaction().attach(pages.findFragmentByTag("main_tab_1")).commitNow();
        tabs = main.findViewById(R.id.cat_tab);
        assertEquals(3, tabs.getChildCount());
        // Index 2 is the food category's tab.
        tabs.getChildAt(2).performClick();
        AppStartTest.settle(1_500);
        ViewPager pager = main.findViewById(R.id.cat_viewpager);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView list = null;
        // The pager keeps neighbouring pages as children, so the food page is picked out by its
        // banner header.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView each = pager.getChildAt(i).findViewById(R.id.recycler_view);
            if (each.findViewById(R.id.banner) != null) {
                list = each;
            }
        }
        assertNotNull("the food page shows its banner", list);
        // Only the one video filed under the category is listed.
        assertEquals(1, ((BaseRecyclerAdapter) list.getAdapter()).getData().size());
        ViewPager banner = (ViewPager) ((ViewGroup) list.findViewById(R.id.banner)).getChildAt(0);
        // Tapping the banner's first page opens a web screen with the banner's link.
        banner.getChildAt(0).performClick();
        assertEquals("https://www.norlatra.example/food",
                AppStartTest.next(main, WebActivity.class).getIntent().getStringExtra("url"));
    }

    /** The first row of the list that holds a player: tapping its start icon plays and reports the play. */
    private View playFirstRow(RecyclerView list, String videoId) throws Exception {
        // The first player in the list's view tree, so the player of the first row that holds one.
        View player = list.findViewById(R.id.list_video_player);
        player.findViewById(R.id.start).performClick();
        AppStartTest.settle(500);
        assertNotNull("the play is reported", server.lastRequest("/api/videos/" + videoId + "/plays"));
        // Climbs from the player to the list's direct child, the row itself, so the caller can
        // click the whole row.
        while (player.getParent() != list) {
            player = (View) player.getParent();
        }
        return player;
    }

    @Test
    public void aVideoRowPlaysInlineAndOpensTheDetailWhoseResultReplacesTheRowAndResumesItsPlay() throws Exception {
        // Every source reports a 60 s clip, so play positions can advance and be compared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        server.store.addVideo(author.id, "老的");
        BackendStore.Video newest = server.store.addVideo(author.id, "新的");
        // One flower gives the like text asserted on the first row.
        newest.likes.put(author.id, new java.util.Date());
        MainActivity.currentTab = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(1_500);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        TextView likes = list.findViewById(R.id.list_like_num);
        assertEquals("1人送花", likes.getText().toString());
        View row = playFirstRow(list, newest.id);
        row.performClick();
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        // The detail is told which list position it came from, 0 here, so its result can be put
        // back into that row.
        assertEquals(0, started.getIntExtra("video_from_list_position", -1));
        VideoDetailActivity detail = AppStartTest.next(main, VideoDetailActivity.class);
        AppStartTest.settle(1_000);
        detail.onBackPressed();
        // The detail returns where it stopped playing, which must be past 0.
        int played = shadowOf(detail).getResultIntent().getIntExtra("video_play_position", 0);
        assertTrue("the detail screen played", played > 0);
        shadowOf(main).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppStartTest.settle(200);
        View back = list.findViewHolderForAdapterPosition(0).itemView;
        // After the result, the row's play count comes from the returned video.
        assertEquals("the row takes the detail's video", "1次播放",
                ((TextView) back.findViewById(R.id.list_video_play_num)).getText().toString());
        // Restarting the row must continue from at least the detail's returned position instead of
        // from the start.
        back.findViewById(R.id.start).performClick();
        AppStartTest.settle(300);
        assertTrue("the row plays on from there",
                com.norlatra.videoplayer.VideoManager.instance().getMediaPlayer().getCurrentPosition() >= played);
    }

    /** The row of the list's data item, scrolled into view. */
    private static View rowAt(RecyclerView list, int index) throws Exception {
        // Maps a data index to an adapter position: header rows come first, so index 0 of a list
        // with one header is position 1.
        int position = ((BaseRecyclerAdapter) list.getAdapter()).getHeaderLayoutCount() + index;
        list.scrollToPosition(position);
        AppStartTest.settle(100);
        // Null if the row is not bound after the scroll and settle, which fails the test on the
        // next call.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the tag at the head of the row's description. */
    private static void tapTag(View row) {
        TextView description = row.findViewById(R.id.list_description);
        Spanned text = (Spanned) description.getText();
        // Exactly one EventTagSpan must cover the first character; the ClickableSpan found there
        // is then called directly, as a tap on the text would call it.
        assertEquals(1, text.getSpans(0, 1, EventTagSpan.class).length);
        text.getSpans(0, 1, ClickableSpan.class)[0].onClick(description);
    }

    @Test
    public void videoRowsShowTheirCountsAndTheirEventOrSeriesTagAsTheServerSays() throws Exception {
        BackendStore.Event event = server.store.addEvent("春季挑战");
        BackendStore.Video counted = server.store.addVideo(author.id, "跳舞");
        counted.eventId = event.id;
        // Non-zero plays, shares, two flowers and a comment, each of which the row shows as a
        // number.
        counted.playCount = 3;
        counted.shareCount = 2;
        counted.likes.put(author.id, new java.util.Date());
        counted.likes.put(server.store.addUser("小红").id, new java.util.Date());
        server.store.addComment(counted.id, author.id, "好", null);
        int series = server.store.addSeries("烹饪");
        // The second video has a series instead of an event, and no counts at all.
        server.store.addVideo(author.id, "学做菜").seriesId = series;
        MainActivity.currentTab = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(1_500);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View row = rowAt(list, 0);
        assertEquals("3次播放", text(row, R.id.list_video_play_num));
        assertEquals("2人送花", text(row, R.id.list_like_num));
        assertEquals("1", text(row, R.id.list_comment_num));
        assertEquals("2", text(row, R.id.list_share_num));
        tapTag(row);
        // The event tag opens the event screen with the event's id.
        assertEquals(event.id, AppStartTest.next(main, EventActivity.class).getIntent().getIntExtra("event_id", 0));

        row = rowAt(list, 1);
        // With no counts, the play count hides and the other counts fall back to their plain
        // labels.
        assertEquals("no plays, no count", View.GONE, row.findViewById(R.id.list_video_play_num).getVisibility());
        assertEquals("送花", text(row, R.id.list_like_num));
        assertEquals("评论", text(row, R.id.list_comment_num));
        assertEquals("分享", text(row, R.id.list_share_num));
        tapTag(row);
        // The series tag opens a web page whose link ends with the series id.
        assertEquals("https://www.videoapp.example/series/" + series,
                AppStartTest.next(main, WebActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void teachVideosComeFromTheServerAndPlayInline() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Six videos of teach type 0 and one ordinary video; only the six are listed.
            server.store.addVideo(author.id, "基本功 " + i).teachType = 0;
        }
        BackendStore.Video teach = server.store.addVideo(author.id, "基本功");
        teach.teachType = 0;
        server.store.addVideo(author.id, "普通");
        TeachVideoActivity activity = Robolectric.buildActivity(TeachVideoActivity.class).setup().get();
        AppStartTest.settle(1_000);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(6, ((BaseRecyclerAdapter) list.getAdapter()).getData().size());
        // The last created teach video is the first row, as the reported play for its id shows.
        playFirstRow(list, teach.id);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStartTest.settle(300);
        // Scrolling the playing row out of view releases the player, leaving no play position
        // (-1).
        assertEquals("the played row scrolled away is released", -1, VideoManager.instance().getPlayPosition());
    }

    @Test
    public void recommendFollowFollowsAndUnfollowsOnTheServerAndReturnsOkForANetGain() throws Exception {
        BackendStore.User me = server.store.addUser("我");
        AppStartTest.logIn(server, me.id);
        RecommendFollowActivity activity = Robolectric.buildActivity(RecommendFollowActivity.class).setup().get();
        AppStartTest.settle(1_000);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The only other user is the author; the logged-in user is left out.
        assertEquals("everyone but me", 1, ((BaseRecyclerAdapter) list.getAdapter()).getData().size());
        View follow = list.findViewById(R.id.follow_text_layout);
        // Follow, unfollow, follow again: each tap reaches the server, ending with one net follow.
        follow.performClick();
        AppStartTest.settle(500);
        assertTrue(server.store.users.get(me.id).following.contains(author.id));
        follow.performClick();
        AppStartTest.settle(500);
        assertTrue(server.store.users.get(me.id).following.isEmpty());
        follow.performClick();
        AppStartTest.settle(500);
        // The header text opens the invitation web page.
        list.findViewById(R.id.follow_header_text).performClick();
        assertEquals("https://www.shortvideo.example/invitation_card/",
                AppStartTest.next(activity, WebActivity.class).getIntent().getStringExtra("url"));
        activity.onBackPressed();
        // With the author followed at the end, back returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private EventActivity openEvent(BackendStore.Event event) throws Exception {
        // The event is loaded by id alone; the settle lets the event and its videos arrive.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("event_id", event.id);
        EventActivity activity = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        AppStartTest.settle(1_500);
        return activity;
    }

    @Test
    public void anEventPageShowsTheServersEventAndItsVideosAndABeginnerJoinsToRecording() throws Exception {
        BackendStore.Event event = server.store.addEvent("春季挑战");
        // A beginner-only event joined by a user created moments ago, so the join passes.
        event.isForBeginner = true;
        server.store.addVideo(author.id, "参赛").eventId = event.id;
        server.store.addVideo(author.id, "别的");
        AppStartTest.logIn(server, server.store.addUser("我").id);
        // Camera and microphone are granted so join goes straight to the recorder without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        EventActivity activity = openEvent(event);
        assertEquals("春季挑战", ((TextView) activity.findViewById(R.id.event_content)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only the video filed under this event is listed.
        assertEquals(1, ((BaseRecyclerAdapter) list.getAdapter()).getData().size());
        activity.findViewById(R.id.event_join_img).performClick();
        assertEquals(event.id, AppStartTest.next(activity, VideoRecorderActivity.class).getIntent()
                .<com.norlatra.video.model.bean.EventInfo>getParcelableExtra("event_info").id);
    }

    @Test
    public void anEventPageTakesItsThemeFromTheServerAndRanksItsMostLikedVideosWithMedals() throws Exception {
        BackendStore.Event event = server.store.addEvent("主题活动");
        event.mode = 1;
        // Colors come as six hex digits and the screen shows them fully opaque, so 123456 becomes
        // 0xff123456.
        event.backgroundColor = "123456";
        event.primaryColor = "abcdef";
        event.secondaryColor = "fedcba";
        event.flowerType = 1;
        // Video i gets i flowers, each from a new user: 0, 1, 2 and 3.
        for (int i = 0; i < 4; i++) {
            BackendStore.Video video = server.store.addVideo(author.id, "参赛 " + i);
            video.eventId = event.id;
            for (int j = 0; j < i; j++) {
                video.likes.put(server.store.addUser("粉丝").id, new java.util.Date());
            }
        }
        EventActivity activity = openEvent(event);
        assertEquals(0xff123456, ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.root_view).getBackground()).getColor());
        assertEquals(0xffabcdef, ((TextView) activity.findViewById(R.id.event_content)).getCurrentTextColor());
        assertEquals(0xfffedcba, ((TextView) activity.findViewById(R.id.event_content_title)).getCurrentTextColor());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int[] medals = {R.drawable.ic_event_first, R.drawable.ic_event_second, R.drawable.ic_event_third};
        for (int i = 0; i < 4; i++) {
            View row = rowAt(list, i);
            // Sorted by flowers, so row i holds 3 - i flowers: 3, 2, 1, 0.
            assertEquals("the most liked first", 3 - i, ((Video) ((BaseRecyclerAdapter) list.getAdapter()).getData().get(i)).likeNumber);
            assertEquals(0xffabcdef, ((TextView) row.findViewById(R.id.list_username)).getCurrentTextColor());
            assertEquals(0xfffedcba, ((TextView) row.findViewById(R.id.list_like_num)).getCurrentTextColor());
            // flowerType 1 swaps in the line flower icon.
            assertEquals("the theme's flowers", activity.getDrawable(R.drawable.ic_flower_line).getConstantState(),
                    ((android.widget.ImageView) row.findViewById(R.id.list_like_img)).getDrawable().getConstantState());
            android.widget.ImageView medal = row.findViewById(R.id.list_video_score_mark);
            // Only the top three rows wear a medal, first to third in order.
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, medal.getVisibility());
            if (i < 3) {
                assertEquals(activity.getDrawable(medals[i]).getConstantState(), medal.getDrawable().getConstantState());
            }
        }
    }

    @Test
    public void aVoteOnAnEventVideoStaysCountedWhenItsCellIsBoundAgain() throws Exception {
        BackendStore.Event event = server.store.addEvent("投票活动");
        // Mode 2 gives the rows vote buttons.
        event.mode = 2;
        BackendStore.Video video = server.store.addVideo(author.id, "参赛");
        video.eventId = event.id;
        AppStartTest.logIn(server, server.store.addUser("我").id);
        RecyclerView list = openEvent(event).findViewById(R.id.recycler_view);
        rowAt(list, 0).findViewById(R.id.tv_vote_count).performClick();
        AppStartTest.settle(500);
        // The vote reached the server as one voter.
        assertEquals(1, video.voters.size());
        // Rebinding every cell must keep the voted state rather than reset it.
        list.getAdapter().notifyDataSetChanged();
        TextView vote = rowAt(list, 0).findViewById(R.id.tv_vote_count);
        assertEquals("已投票 1", vote.getText().toString());
        assertFalse(vote.isEnabled());
    }

    /** A finger dragged by dy pixels over the middle of the view's shown part, through the activity as the screen sends it. */
    private static void drag(Activity activity, View over, int dy) {
        android.graphics.Rect shown = new android.graphics.Rect();
        over.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long time = SystemClock.uptimeMillis();
        // Events go through the activity, so every view on the way down sees them as it would a
        // real finger.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves dy/4 apart at 10 ms steps: dy = -400 moves y by -100, -200, -300 and -400.
        // The main looper then runs whatever the drag posted.
        for (int i = 1; i <= 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        // held still before lifting, so the list does not fling
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theEventHeaderScrollsAwayAndComesBackOnlyWhenTheCurrentTabsListIsAtItsTop() throws Exception {
        BackendStore.Event event = server.store.addEvent("春季挑战");
        for (int i = 0; i < 5; i++) {
            // Five videos give the first tab's list room to scroll.
            server.store.addVideo(author.id, "参赛 " + i).eventId = event.id;
        }
        EventActivity activity = openEvent(event);
        HeaderViewPager header = activity.findViewById(R.id.scrollableLayout);
        ViewPager pager = activity.findViewById(R.id.event_viewpager);
        // Dragging up 400 px over the pager collapses the header first.
        drag(activity, pager, -400);
        int collapsed = header.getScrollY();
        assertTrue("a drag up scrolls the header away", collapsed > 0);
        RecyclerView first = (RecyclerView) header.getCurrentScrollableContainer().getScrollableView();
        // The first tab's list is scrolled 300 px down, away from its top.
        first.scrollBy(0, 300);
        // A 100 px drag down then scrolls the list, not the header.
        drag(activity, pager, 100);
        assertEquals("the first tab's list is not at its top: the header stays away", collapsed, header.getScrollY());

        ((ViewGroup) activity.findViewById(R.id.event_tab)).getChildAt(1).performClick();
        // A second of looper time lets the page change settle.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        // The header now tracks the second page's list.
        assertEquals(pager.getAdapter().instantiateItem(pager, 1), header.getCurrentScrollableContainer());
        // The first tab's list keeps its own offset after the switch.
        assertTrue(first.canScrollVertically(-1));
        drag(activity, pager, 200);
        // The second list is at its top, so a 200 px drag down brings the header partly back.
        assertTrue("the second tab's list is at its top: the header comes back", header.getScrollY() < collapsed);
    }

    @Test
    public void theEventsShareMenuSendsItsPageToWeChat() throws Exception {
        AccountJobsTest.installWeChat();
        BackendStore.Event event = server.store.addEvent("春季挑战");
        EventActivity activity = openEvent(event);
        activity.findViewById(R.id.action_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_layout).performClick();
        SendMessageToWX.Req sent = new SendMessageToWX.Req(AccountJobsTest.sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        // The message carries the event's share link and a title made of the bracketed event name
        // followed by the share title string.
        assertEquals(event.shareUrl, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertEquals("【春季挑战】" + activity.getString(R.string.event_share_title), sent.message.title);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // An OK answer carrying the request's transaction makes the success toast show.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = sent.transaction;
        AccountJobsTest.answer(resp);
        AppStartTest.settle(300);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.share_success)));
    }

    @Test
    public void anEventThatFailsToLoadStillTakesTouches() throws Exception {
        // No event was added with id 999, so the load fails.
        EventActivity failed = Robolectric.buildActivity(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EventActivity.class).putExtra("event_id", 999)).setup().get();
        AppStartTest.settle(1_500);
        android.graphics.Rect bar = new android.graphics.Rect();
        failed.findViewById(R.id.toolbar).getGlobalVisibleRect(bar);
        long time = SystemClock.uptimeMillis();
        // dispatchTouchEvent returns true only if a view consumed the down event, so the toolbar
        // still reacts after the failed load.
        assertTrue("the toolbar takes the touch", failed.dispatchTouchEvent(
                MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bar.exactCenterX(), bar.exactCenterY(), 0)));
    }

    @Test
    public void joiningNeedsALoginAnOpenEventAndForABeginnerOnlyEventANewAccount() throws Exception {
        BackendStore.Event event = server.store.addEvent("老活动");
        // Logged out, join turns to the WeChat login; with no WeChat app installed in this test,
        // it stops at a toast.
        openEvent(event).findViewById(R.id.event_join_img).performClick();
        AppStartTest.settle(100);
        assertEquals("logged out, join asks for the WeChat login", "没有安装微信客户端", ShadowToast.getTextOfLatestToast());

        BackendStore.User old = server.store.addUser("老用户");
        // 20 days back is 20 × 86 400 000 ms; the 20L keeps the product in long.
        old.created = new java.util.Date(System.currentTimeMillis() - 20L * 86_400_000L);
        AppStartTest.logIn(server, old.id);
        event.isOpen = false;
        EventActivity closed = openEvent(event);
        closed.findViewById(R.id.event_join_img).performClick();
        // A closed event answers with a dialog and starts no screen.
        assertTrue("a closed event answers with a dialog", ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(closed).getNextStartedActivity());

        event.isOpen = true;
        event.isForBeginner = true;
        EventActivity beginners = openEvent(event);
        beginners.findViewById(R.id.event_join_img).performClick();
        // For a beginner-only event the old account is refused, and dismissing the dialog closes
        // the page.
        ShadowDialog.getLatestDialog().dismiss();
        AppStartTest.settle(100);
        assertNull(shadowOf(beginners).getNextStartedActivity());
        assertTrue("a 20-day-old account is refused and the page closes", beginners.isFinishing());
    }

    @Test
    public void followTabEntriesOpenTheEventWithItsIdAndTheTeachVideosAndLoggedOutAFollowAsksForTheLogin() throws Exception {
        BackendStore.Event event = server.store.addEvent("春季挑战");
        server.store.addVideo(author.id, "教学").teachType = 1;
        MainActivity.currentTab = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(2_000);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        ((View) list.findViewById(R.id.wel_video_event_img).getParent()).performClick();
        assertEquals(event.id, AppStartTest.next(main, EventActivity.class).getIntent().getIntExtra("event_id", 0));
        list.findViewById(R.id.teach_join_btn).performClick();
        AppStartTest.next(main, TeachVideoActivity.class);
        // Data index 1 is the first recommended user, after the title at index 0; logged out,
        // following asks for a login and sends nothing.
        rowAt(list, 1).findViewById(R.id.follow_text_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.norlatra.video.ui.view.LoginDialog);
        assertNull(server.lastRequest("/api/users/" + author.id + "/follow"));
    }

    @Test
    public void loggedInAFollowFromTheRowReachesTheServerAndRecommendFollowsOkRefreshesTheFeedWithTheirVideos() throws Exception {
        BackendStore.User me = server.store.addUser("我");
        server.store.follow(me.id, author.id);
        server.store.addVideo(author.id, "小明的");
        server.store.addVideo(server.store.addUser("小红").id, "小红的");
        server.store.addVideo(server.store.addUser("小刚").id, "小刚的");
        AppStartTest.logIn(server, me.id);
        MainActivity.currentTab = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(1_500);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        // Index 0 is the followed author's video and 1 the title, so users start at 2. Rows
        // already checked as followed are skipped, leaving the first user not yet followed.
        int index = 2;
        while (((ListItem) adapter.getData().get(index)).getDetail().isChecked()) {
            index++;
        }
        int followed = ((ListItem) adapter.getData().get(index)).getDetail().user.id;
        View row = rowAt(list, index);
        row.findViewById(R.id.follow_text_layout).performClick();
        AppStartTest.settle(500);
        assertTrue(server.store.users.get(me.id).following.contains(followed));
        // The row shows the followed text once the server has answered.
        assertEquals("已关注", text(row, R.id.follow_text));

        main.findViewById(R.id.follow_menu).performClick();
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        RecommendFollowActivity recommend = AppStartTest.next(main, RecommendFollowActivity.class);
        AppStartTest.settle(1_000);
        RecyclerView users = recommend.findViewById(R.id.recycler_view);
        // Every recommended user still offering the follow text is followed, so all three users
        // end up followed.
        for (int i = 0; i < users.getChildCount(); i++) {
            TextView follow = users.getChildAt(i).findViewById(R.id.follow_text);
            if (follow != null && "关注".equals(follow.getText().toString())) {
                users.getChildAt(i).findViewById(R.id.follow_text_layout).performClick();
            }
        }
        AppStartTest.settle(500);
        recommend.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(recommend).getResultCode());
        // Counted before the result arrives, so a larger count afterwards proves the feed
        // reloaded.
        long loads = server.requests().stream().filter(r -> r.path.equals("/api/timeline")).count();
        shadowOf(main).receiveResult(started, shadowOf(recommend).getResultCode(), shadowOf(recommend).getResultIntent());
        AppStartTest.settle(1_500);
        assertTrue("the result refreshes the feed",
                server.requests().stream().filter(r -> r.path.equals("/api/timeline")).count() > loads);
        StringBuilder types = new StringBuilder();
        for (Object item : adapter.getData()) {
            types.append(((ListItem) item).getItemType());
        }
        // Three videos, the title, the three users and the footer give 111, then 3, then 222, then
        // 4.
        assertEquals("the three followed users' videos, then the three recommended users", "11132224", types.toString());
    }
}
