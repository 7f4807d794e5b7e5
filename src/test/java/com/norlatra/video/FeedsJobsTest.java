package com.norlatra.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.video.app.AppStartTest;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.server.BackendStore;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.activity.EventActivity;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.VideoRecorderActivity;
import com.norlatra.video.ui.activity.TeachVideoActivity;
import com.norlatra.video.ui.activity.VideoDetailActivity;
import com.norlatra.video.ui.activity.RecommendFollowActivity;
import com.norlatra.video.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the feeds, teach videos, recommended follows and event pages. */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobsTest {
    private BackendServer server;
    private BackendStore.User author;

    @Before
    public void setUp() throws Exception {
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
        AccountManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void followTabLoggedOutShowsEventTeachVideoAndRecommendedUsersThenOpensRecommendFollow() throws Exception {
        server.store.addUser("小红");
        server.store.addEvent("春季挑战");
        server.store.addVideo(author.id, "教学").teachType = 1;
        MainActivity.currentTab = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(2_000);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        assertEquals("a title and the two recommended users", 3, adapter.getData().size());
        assertNotNull("event header", list.findViewById(R.id.wel_video_event_img));
        assertNotNull("teach header", list.findViewById(R.id.teach_join_btn));
        main.findViewById(R.id.follow_menu).performClick();
        AppStartTest.next(main, RecommendFollowActivity.class);
    }

    @Test
    public void followTabLoggedInListsTheFollowedUsersVideosThenTheRecommendedUsers() throws Exception {
        BackendStore.User me = server.store.addUser("我");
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
        assertEquals("three followed videos, then a title, the two other users and a footer", "1113224", types.toString());
    }

    @Test
    public void categoryTabsComeFromTheServerAndAPageListsItsVideosUnderItsBanner() throws Exception {
        server.store.addCategory("推荐");
        BackendStore.Category food = server.store.addCategory("美食");
        server.store.addVideo(author.id, "面条").categoryId = food.id;
        server.store.addVideo(author.id, "别的");
        server.store.addBanner(food.id, "美食节", "https://www.norlatra.example/food");
        MainActivity.currentTab = 1;
        Robolectric.buildActivity(MainActivity.class).setup();
        AppStartTest.settle(1_000);
        // the server's categories are cached and make the tabs the next time the page is built
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.cat_tab);
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        AppStartTest.settle(1_500);
        ViewPager pager = main.findViewById(R.id.cat_viewpager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView each = pager.getChildAt(i).findViewById(R.id.recycler_view);
            if (each.findViewById(R.id.banner) != null) {
                list = each;
            }
        }
        assertNotNull("the food page shows its banner", list);
        assertEquals(1, ((BaseRecyclerAdapter) list.getAdapter()).getData().size());
        ViewPager banner = (ViewPager) ((ViewGroup) list.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals("https://www.norlatra.example/food",
                AppStartTest.next(main, WebActivity.class).getIntent().getStringExtra("url"));
    }

    /** The first row of the list that holds a player: tapping its start icon plays and reports the play. */
    private View playFirstRow(RecyclerView list, String videoId) throws Exception {
        View player = list.findViewById(R.id.list_video_player);
        player.findViewById(R.id.start).performClick();
        AppStartTest.settle(500);
        assertNotNull("the play is reported", server.lastRequest("/api/videos/" + videoId + "/plays"));
        while (player.getParent() != list) {
            player = (View) player.getParent();
        }
        return player;
    }

    @Test
    public void aVideoRowPlaysInlineAndOpensTheDetailWhoseResultReplacesTheRow() throws Exception {
        server.store.addVideo(author.id, "老的");
        BackendStore.Video newest = server.store.addVideo(author.id, "新的");
        newest.likes.put(author.id, new java.util.Date());
        MainActivity.currentTab = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.settle(1_500);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        TextView likes = list.findViewById(R.id.list_like_num);
        assertEquals("1人送花", likes.getText().toString());
        View row = playFirstRow(list, newest.id);
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("video_from_list_position", -1));
        Video back = detail.getParcelableExtra("videoInfo");
        back.likeNumber = 12;
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtras(detail).putExtra("videoInfo", back));
        AppStartTest.settle(200);
        assertEquals("12人送花", ((TextView) list.findViewById(R.id.list_like_num)).getText().toString());
    }

    @Test
    public void teachVideosComeFromTheServerAndPlayInline() throws Exception {
        BackendStore.Video teach = server.store.addVideo(author.id, "基本功");
        teach.teachType = 0;
        server.store.addVideo(author.id, "普通");
        TeachVideoActivity activity = Robolectric.buildActivity(TeachVideoActivity.class).setup().get();
        AppStartTest.settle(1_000);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, ((BaseRecyclerAdapter) list.getAdapter()).getData().size());
        playFirstRow(list, teach.id);
    }

    @Test
    public void recommendFollowFollowsAndUnfollowsOnTheServerAndReturnsOkForANetGain() throws Exception {
        BackendStore.User me = server.store.addUser("我");
        AppStartTest.logIn(server, me.id);
        RecommendFollowActivity activity = Robolectric.buildActivity(RecommendFollowActivity.class).setup().get();
        AppStartTest.settle(1_000);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("everyone but me", 1, ((BaseRecyclerAdapter) list.getAdapter()).getData().size());
        View follow = list.findViewById(R.id.follow_text_layout);
        follow.performClick();
        AppStartTest.settle(500);
        assertTrue(server.store.users.get(me.id).following.contains(author.id));
        follow.performClick();
        AppStartTest.settle(500);
        assertTrue(server.store.users.get(me.id).following.isEmpty());
        follow.performClick();
        AppStartTest.settle(500);
        list.findViewById(R.id.follow_header_text).performClick();
        assertEquals("https://app.example/invitation_card/",
                AppStartTest.next(activity, WebActivity.class).getIntent().getStringExtra("url"));
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private EventActivity openEvent(BackendStore.Event event) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("event_id", event.id);
        EventActivity activity = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        AppStartTest.settle(1_500);
        return activity;
    }

    @Test
    public void anEventPageShowsTheServersEventAndItsVideosAndABeginnerJoinsToRecording() throws Exception {
        BackendStore.Event event = server.store.addEvent("春季挑战");
        event.isForBeginner = true;
        server.store.addVideo(author.id, "参赛").eventId = event.id;
        server.store.addVideo(author.id, "别的");
        AppStartTest.logIn(server, server.store.addUser("我").id);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        EventActivity activity = openEvent(event);
        assertEquals("春季挑战", ((TextView) activity.findViewById(R.id.event_content)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, ((BaseRecyclerAdapter) list.getAdapter()).getData().size());
        activity.findViewById(R.id.event_join_img).performClick();
        assertEquals(event.id, AppStartTest.next(activity, VideoRecorderActivity.class).getIntent()
                .<com.norlatra.video.model.bean.EventInfo>getParcelableExtra("event_info").id);
    }

    @Test
    public void joiningNeedsALoginAnOpenEventAndForABeginnerOnlyEventANewAccount() throws Exception {
        BackendStore.Event event = server.store.addEvent("老活动");
        openEvent(event).findViewById(R.id.event_join_img).performClick();
        AppStartTest.settle(100);
        assertEquals("logged out, join asks for the WeChat login", "没有安装微信客户端", ShadowToast.getTextOfLatestToast());

        BackendStore.User old = server.store.addUser("老用户");
        old.created = new java.util.Date(System.currentTimeMillis() - 20L * 86_400_000L);
        AppStartTest.logIn(server, old.id);
        event.isOpen = false;
        EventActivity closed = openEvent(event);
        closed.findViewById(R.id.event_join_img).performClick();
        assertTrue("a closed event answers with a dialog", ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(closed).getNextStartedActivity());

        event.isOpen = true;
        event.isForBeginner = true;
        EventActivity beginners = openEvent(event);
        beginners.findViewById(R.id.event_join_img).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        AppStartTest.settle(100);
        assertNull(shadowOf(beginners).getNextStartedActivity());
        assertTrue("a 20-day-old account is refused and the page closes", beginners.isFinishing());
    }
}
