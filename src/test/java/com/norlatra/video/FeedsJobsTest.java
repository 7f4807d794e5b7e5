package com.norlatra.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.video.app.AppStartTest;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.server.BackendStore;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.RecommendFollowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    }

    @After
    public void tearDown() {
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
}
