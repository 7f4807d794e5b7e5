/*
 * Robolectric tests drive the video detail screen against a local BackendServer. Each test seeds
 * the server's in-memory BackendStore, then opens VideoDetailActivity from a feed row, a link or
 * an intent and clicks through it. It asserts on the views and on the store or the requests the
 * server recorded. setUp starts the server on its fixed port and seeds an author, a second user
 * and one video; tearDown stops it so the next test can bind that port again. The helpers open the
 * screen by id, switch the network, type into the comment sheet and read paging offsets back, with
 * settle letting queued work finish.
 */
package com.norlatra.video;

import static com.norlatra.video.app.AppStartTest.next;
import static com.norlatra.video.app.AppStartTest.settle;
import static com.norlatra.video.app.AppStartTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.router.Router;
import com.norlatra.video.app.AppStartTest;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.bean.VideoComment;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.server.BackendStore;
import com.norlatra.video.ui.activity.LikeListActivity;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.VideoDetailActivity;
import com.norlatra.video.ui.adapter.CommentAdapter;
import com.norlatra.video.ui.view.CustomBottomSheetDialog;
import com.norlatra.video.ui.view.DeletePopup;
import com.norlatra.video.ui.view.LoginDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/** Issue 10: the video detail screen (play, comments, flowers, delete) on the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    /**
     * Started fresh in every setUp; its store is both the data the app loads and the state the
     * assertions read back.
     */
    private BackendServer server;
    private BackendStore.User author;
    /**
     * A second seeded user, logged in by the tests that comment or send flowers as someone other
     * than the author.
     */
    private BackendStore.User me;
    /**
     * The id of the one video each test starts with, posted by the author with the description the
     * link test reads back.
     */
    private String videoId;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        author = server.store.addUser("小明");
        me = server.store.addUser("我");
        videoId = server.store.addVideo(author.id, "跳舞").id;
        // Granted up front so no screen stops on a permission request the test could not answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // the device plays any video: prepared at once, a minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // A static field that outlives a single test, so it is set each time; tab 1 is the list
        // whose row data the tests cast to Video.
        MainActivity.currentTab = 1;
    }

    @After
    public void tearDown() throws Exception {
        AppStartTest.cleanUp();
        server.stop();
    }

    private VideoDetailActivity openById(VideoComment reply) throws InterruptedException {
        // Opening by id makes the screen load the video itself. A non-null reply makes the screen
        // a reply to that comment, and the reply test then sends without first opening the input.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("video_id", videoId).putExtra("video_comment", reply);
        // setup() runs the activity through create, start and resume; the settle that follows
        // gives the screen's requests time to answer before any assertion.
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        settle(1_000);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the active network to a connected Wi-Fi network, or to none when false; the screen
     * consults it before posting, which is how the offline toasts in the comment and flower tests
     * come about.
     */
    private static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Types into the comment input (the latest dialog) and presses send. */
    private static void send(String content) {
        // The latest dialog must be the comment input: the tests open it by clicking the comment
        // layout, or the reply screen shows it on opening.
        Dialog input = ShadowDialog.getLatestDialog();
        // typed, as a keyboard edits the field's own text
        EditText field = input.findViewById(R.id.detail_edit_comment_send_content);
        field.getText().clear();
        field.getText().append(content);
        input.findViewById(R.id.detail_edit_comment_send).performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly. It
     * returns null when none matches, so a caller's performClick then fails the test with a
     * NullPointerException. It finds the confirm button of a dialog that offers no id for it.
     */
    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView.ViewHolder openRow(MainActivity main) {
        // Assumes the list has laid out and bound position 0; clicking it starts the detail screen
        // for a result, which is why callers peek the started intent afterwards.
        RecyclerView list = main.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        row.itemView.performClick();
        return row;
    }

    /** Keeps the list scrolled to its end (its load-more row asks for the next page) while replies come in. */
    private static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // 20 rounds of 50 ms each, re-reading the item count every round so the target moves down
        // as pages append. With 8-row comment pages, 11 comments need the rounds that ask for
        // offsets 8 and 16 to run.
        for (int i = 0; i < 20; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle(50);
        }
    }

    /** The offsets of the pages of the given size asked of the path. */
    private static List<String> offsets(BackendServer server, String path, int limit) {
        // Keeps only requests with this exact path whose limit parameter equals the given size, in
        // the order the server recorded them; a matching request without an offset parameter would
        // throw here.
        List<String> offsets = new java.util.ArrayList<>();
        for (BackendServer.Recorded request : server.requests()) {
            if (request.path.equals(path) && String.valueOf(limit).equals(request.param("limit"))) {
                offsets.add(request.query.get("offset").get(0));
            }
        }
        return offsets;
    }

    @Test
    public void openFromRowOrLinkPlaysAndBackReturnsTheRow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(2_000);
        openRow(main);
        // Kept before next() takes the started activity, so the detail's result can later be
        // delivered against this same request.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        VideoDetailActivity detail = next(main, VideoDetailActivity.class);
        settle(1_000);
        assertEquals("小明", text(detail, R.id.detail_header_username));
        assertEquals("1次播放", text(detail, R.id.detail_header_play_num));
        // Opening the screen alone reports one play: the store counts 1 and the header shows it.
        assertEquals("the play is reported", 1, server.store.videos.get(videoId).playCount);

        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        // Delivering the result back to main updates row 0 in place, so its Video carries the
        // played count of 1.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        BaseRecyclerAdapter<?, ?> rows = (BaseRecyclerAdapter<?, ?>) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals("the row takes the played video", 1, ((Video) rows.getData().get(0)).playNumber);

        // The link passes only the video id; this second open raises the store's play count to 2.
        assertTrue(Router.open(main, "armin://com.norlatra.video/video/detail?video_id=" + videoId));
        VideoDetailActivity linked = next(main, VideoDetailActivity.class);
        assertFalse("the link opens the screen for the app alone",
                linked.getPackageManager().getActivityInfo(linked.getComponentName(), 0).exported);
        settle(1_000);
        assertEquals("跳舞", text(linked, R.id.detail_header_desc));
        assertEquals(2, server.store.videos.get(videoId).playCount);
    }

    @Test
    public void playsFromThePassedPosition() throws Exception {
        // A partial Video with only id, author id and source is handed in as videoInfo, together
        // with a start position.
        Video video = new Video();
        video.id = videoId;
        video.author = new com.norlatra.video.model.bean.UserProfile();
        video.author.id = author.id;
        video.source = server.store.videos.get(videoId).source;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("videoInfo", video).putExtra("video_play_position", 5_000);
        Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        settle(300);
        // With the one-minute media set in setUp, 5 000 ms lies inside the clip, so a position at
        // or past it shows the player sought there rather than starting at zero.
        assertTrue(com.norlatra.videoplayer.VideoManager.instance().getMediaPlayer().getCurrentPosition() >= 5_000);
    }

    @Test
    public void commentsListPostReplyAndDelete() throws Exception {
        BackendStore.User teacher = server.store.addUser("老师");
        // A super user's comment is pinned: it sits at index 1, after the first header, and also
        // appears again among the latest comments.
        teacher.isSuper = true;
        server.store.addComment(videoId, teacher.id, "老师点评", null);
        server.store.addComment(videoId, author.id, "第一", null);
        int own = server.store.addComment(videoId, me.id, "我的旧评论", null).id;
        logIn(server, me.id);
        VideoDetailActivity detail = openById(null);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        List<?> sections = ((CommentAdapter) list.getAdapter()).getData();
        assertEquals("老师点评", ((CommentAdapter.CommentItemSection) sections.get(1)).t.content);
        // Two headers, the pinned teacher comment and all three latest comments make 6 rows, while
        // the count text counts each comment once, giving 3.
        assertEquals(6, sections.size());
        assertEquals("3", text(detail, R.id.detail_comment_num));

        detail.findViewById(R.id.detail_comment_layout).performClick();
        send("");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // 301 copies of one character, enough to trip the length limit.
        send(new String(new char[301]).replace('\0', '字'));
        assertEquals("您的评论字数超过了限制啦，请删减一些吧！", ShadowToast.getTextOfLatestToast());
        online(false);
        send("好看");
        assertEquals(detail.getString(R.string.not_net_comment), ShadowToast.getTextOfLatestToast());
        online(true);
        send("好看");
        settle(800);
        // Only the last send reached the server: 3 seeded plus 1 makes 4, proving the empty,
        // overlong and offline sends posted nothing.
        assertEquals(4, server.store.comments.size());
        assertEquals("4", text(detail, R.id.detail_comment_num));

        // a reply: the screen opened on a comment
        VideoComment first = ((CommentAdapter.CommentItemSection) sections.get(3)).t;
        // Index 3 is the first latest comment, after the header, the pinned comment and the second
        // header; the screen opened on it shows the input at once.
        VideoDetailActivity reply = openById(first);
        send("谢谢");
        settle(800);
        BackendStore.Comment answer = null;
        // The loop keeps the last comment with the reply text, as content is the only thing
        // marking it.
        for (BackendStore.Comment c : server.store.comments.values()) {
            answer = "谢谢".equals(c.content) ? c : answer;
        }
        // The reply is tied to the author of the replied comment.
        assertEquals(Integer.valueOf(first.user.id), answer.replyUserId);

        // delete the own comment through its popup
        AppStartTest.draw(reply, "detail_comments");
        RecyclerView replyList = reply.findViewById(R.id.recycler_view);
        View deleteIcon = null;
        // Only the logged-in user's own comment shows its delete icon, so the last visible one
        // found belongs to that comment.
        for (int i = 0; i < replyList.getChildCount(); i++) {
            View icon = replyList.getChildAt(i).findViewById(R.id.detail_delete_comment_img);
            deleteIcon = icon != null && icon.getVisibility() == View.VISIBLE ? icon : deleteIcon;
        }
        deleteIcon.performClick();
        ((DeletePopup) ShadowDialog.getLatestDialog()).getConfirmView().performClick();
        settle(500);
        assertFalse(server.store.comments.containsKey(own));
        // The server count went from 4 to 5 with the reply, then back to 4 once the own comment
        // was deleted.
        assertEquals("4", text(reply, R.id.detail_comment_num));

        // the input's sheet also opens with its content set from a layout id or with layout params
        CustomBottomSheetDialog byId = new CustomBottomSheetDialog(reply, false, false);
        byId.setContentView(R.layout.detail_edit_comment_layout);
        byId.show();
        CustomBottomSheetDialog withParams = new CustomBottomSheetDialog(reply, false, false);
        // Covers the second setContentView overload; -1 is MATCH_PARENT for the width.
        withParams.setContentView(new View(reply), new ViewGroup.LayoutParams(-1, 300));
        withParams.show();
        assertTrue(byId.isShowing() && withParams.isShowing());
    }

    /** The next comment page joins the latest comments below the pinned teacher comments, none twice. */
    @Test
    public void commentsPageBelowTheTeacherComments() throws Exception {
        BackendStore.User teacher = server.store.addUser("老师");
        teacher.isSuper = true;
        server.store.addComment(videoId, teacher.id, "老师点评", null);
        for (int i = 0; i < 10; i++) {
            server.store.addComment(videoId, author.id, "评论" + i, null);
        }
        VideoDetailActivity detail = openById(null);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        assertEquals("two headers, the teacher comment, a page of 8", 11, adapter.getData().size());
        // Pages hold 8 rows over 11 comments. Offset 8 brings 3 more and offset 16 an empty page
        // that ends the loading, giving 3 + 11 = 14 rows.
        scrollToEnd(list);
        List<?> sections = adapter.getData();
        assertEquals(14, sections.size());
        assertEquals("老师点评", ((CommentAdapter.CommentItemSection) sections.get(1)).t.content);
        // A set of ids catches any comment the second page repeats: 11 distinct ids for 11 rows.
        java.util.Set<Object> latest = new java.util.HashSet<>();
        for (Object section : sections.subList(3, 14)) {
            latest.add(((CommentAdapter.CommentItemSection) section).t.id);
        }
        assertEquals(11, latest.size());
        assertEquals(java.util.Arrays.asList("0", "8", "16"), offsets(server, "/api/videos/" + videoId + "/comments", 8));
        detail.finish();
    }

    @Test
    public void flowersSendWithdrawAndListTheSenders() throws Exception {
        // 25 senders, each a new user, so the senders list needs two pages of 24.
        for (int i = 0; i < 25; i++) {
            server.store.videos.get(videoId).likes.put(server.store.addUser("粉丝" + i).id, new Date());
        }
        VideoDetailActivity detail = openById(null);
        View flower = detail.findViewById(R.id.detail_like_layout);
        flower.performClick();
        // Logged out, the tap asks for a login instead of sending.
        assertTrue("logged out: the login dialog", ShadowDialog.getLatestDialog() instanceof LoginDialog);

        logIn(server, me.id);
        online(false);
        flower.performClick();
        assertEquals(detail.getString(R.string.not_net), ShadowToast.getTextOfLatestToast());
        online(true);
        flower.performClick();
        settle(500);
        assertTrue(server.store.videos.get(videoId).likes.containsKey(me.id));
        // The 25 seeded flowers plus this one.
        assertEquals("26", text(detail, R.id.detail_like_text));

        detail.findViewById(R.id.detail_header_avatar_layout).performClick();
        LikeListActivity likes = next(detail, LikeListActivity.class);
        settle(800);
        RecyclerView senders = likes.findViewById(R.id.recycler_view);
        // Pages of 24: the first holds 24, offset 24 brings the remaining 2 and offset 48 returns
        // nothing, as the recorded offsets show.
        assertEquals("the first page", 24, ((BaseRecyclerAdapter<?, ?>) senders.getAdapter()).getData().size());
        scrollToEnd(senders);
        assertEquals("the next page", 26, ((BaseRecyclerAdapter<?, ?>) senders.getAdapter()).getData().size());
        assertEquals(java.util.Arrays.asList("0", "24", "48"), offsets(server, "/api/videos/" + videoId + "/likes", 24));
        likes.finish();

        // The same button a second time withdraws the flower, bringing the count back to 25.
        flower.performClick();
        settle(500);
        assertFalse(server.store.videos.get(videoId).likes.containsKey(me.id));
        assertEquals("25", text(detail, R.id.detail_like_text));
    }

    /** The host has no WeChat app (the SDK checks WeChat's signature): the sheet's share stops before WeChat. */
    @Test
    public void shareWithoutWeChatReportsNothing() throws Exception {
        VideoDetailActivity detail = openById(null);
        detail.findViewById(R.id.detail_share_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_moments_layout).performClick();
        settle(300);
        assertEquals(detail.getString(R.string.no_install_weixin), ShadowToast.getTextOfLatestToast());
        // Nothing was shared, so no share is reported and the count text stays the plain label.
        assertEquals(0, server.store.videos.get(videoId).shareCount);
        assertEquals("分享", text(detail, R.id.detail_share_num));
    }

    /** WeChat installed: session then Moments, each sent up to WeChat; its success answer is reported and counted. */
    @Test
    public void shareToWeChatSessionAndMoments() throws Exception {
        // Makes the WeChat app appear installed, which the SDK's check needs before it sends.
        AccountJobsTest.installWeChat();
        VideoDetailActivity detail = openById(null);
        int[] layouts = {R.id.share_wechat_layout, R.id.share_wechat_moments_layout};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        // Index 0 is the chat session and index 1 Moments; the reported share type is i + 1, so 1
        // and then 2.
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.detail_share_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(layouts[i]).performClick();
            // The request WeChat received is rebuilt from what was sent, to check its scene and
            // the video's share link.
            SendMessageToWX.Req sent = new SendMessageToWX.Req(AccountJobsTest.sentToWeChat());
            assertEquals(scenes[i], sent.scene);
            assertEquals(server.store.baseUrl + "share/video/" + videoId,
                    ((WXVideoObject) sent.message.mediaObject).videoUrl);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            // The answer carries the request's transaction so the app can match it to this share.
            resp.transaction = sent.transaction;
            AccountJobsTest.answer(resp);
            settle(300);
            assertEquals(String.valueOf(i + 1), server.lastRequest("/api/videos/" + videoId + "/shares").param("type"));
        }
        // Each answered share is counted once: 2 in the store and on the screen.
        assertEquals(2, server.store.videos.get(videoId).shareCount);
        assertEquals("2", text(detail, R.id.detail_share_num));
        detail.finish();
    }

    /** Only the author gets the menu; a delete the server refuses keeps the screen with its message. */
    @Test
    public void ownerMenuOnlyForTheAuthorAndAFailedDeleteStays() throws Exception {
        logIn(server, me.id);
        VideoDetailActivity other = openById(null);
        // A logged-in viewer who is not the author sees no menu.
        assertEquals(View.GONE, other.findViewById(R.id.detail_menu).getVisibility());
        other.finish();

        logIn(server, author.id);
        VideoDetailActivity own = openById(null);
        // Removing the video from the store behind the open screen makes the server refuse the
        // delete.
        server.store.videos.remove(videoId);
        own.findViewById(R.id.detail_menu).performClick();
        ((DeletePopup) ShadowDialog.getLatestDialog()).getConfirmView().performClick();
        // Deleting asks twice: first the popup's confirm, then a dialog whose button is found by
        // its text.
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        settle(500);
        assertEquals(own.getString(R.string.delete_video_fail), ShadowToast.getTextOfLatestToast());
        // The failure toast shows and the screen stays open.
        assertFalse(own.isFinishing());
        own.finish();
    }

    @Test
    public void ownerDeletesTheVideoAndTheListDropsTheRow() throws Exception {
        // A second video, so the list keeps a row after the deletion.
        server.store.addVideo(author.id, "另一个");
        logIn(server, author.id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(2_000);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        int before = list.getAdapter().getItemCount();
        openRow(main);
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        VideoDetailActivity detail = next(main, VideoDetailActivity.class);
        settle(1_000);
        // The id of the video the row passed in, read back to check it is the one deleted.
        String shown = detail.getIntent().<Video>getParcelableExtra("videoInfo").id;

        detail.findViewById(R.id.detail_menu).performClick();
        ((DeletePopup) ShadowDialog.getLatestDialog()).getConfirmView().performClick();
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        settle(800);
        assertFalse(server.store.videos.containsKey(shown));
        assertTrue(detail.isFinishing());
        // The deleting screen finishes with result code 2011; passing that code and intent back to
        // main removes the row, leaving one item fewer.
        assertEquals(2011, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(started, 2011, shadowOf(detail).getResultIntent());
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }
}
