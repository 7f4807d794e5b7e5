/*
 * Robolectric tests for making and publishing videos. They cover the shoot dialog and its camera
 * and microphone permission handling, the recorder's countdown and clips, publishing with upload
 * to a local BackendServer, the description limit, drafts, the event chip and the cover picker.
 * Each test starts a server, creates and logs in a user, grants storage and phone-state
 * permissions and sets MainActivity.currentTab to 1. tearDown resets app state, destroys the
 * upload manager singleton and stops the server. Many steps rely on AppStartTest.settle to let
 * background work and main-thread messages finish, and on click to wait out the app's 800 ms click
 * guard.
 */
package com.norlatra.video;

import static com.norlatra.video.app.AppStartTest.next;
import static com.norlatra.video.app.AppStartTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlatra.common.job.JobExecutor;
import com.norlatra.video.app.AppStartTest;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.VideoPublish;
import com.norlatra.video.model.upload.VideoUploadManager;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.server.BackendStore;
import com.norlatra.video.ui.activity.DraftActivity;
import com.norlatra.video.ui.activity.EventActivity;
import com.norlatra.video.ui.activity.MainActivity;
import com.norlatra.video.ui.activity.SelectEventActivity;
import com.norlatra.video.ui.activity.SelectVideoActivity;
import com.norlatra.video.ui.activity.VideoPublishActivity;
import com.norlatra.video.ui.activity.VideoRecorderActivity;
import com.norlatra.video.ui.view.PublishSuccessDialog;
import com.norlatra.video.ui.view.VideoPublishLayout;
import com.norlatra.video.util.AppDirs;
import com.norlatra.video.util.DialogHelper;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/** Issue 12: recording, picking, editing, publishing with upload, and drafts. */
@RunWith(RobolectricTestRunner.class)
public class CreateJobsTest {
    /**
     * The two permissions the recorder needs. The same order is used for the result arrays passed
     * to onRequestPermissionsResult.
     */
    private static final String[] AV = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private BackendServer server;
    /**
     * Id of the logged-in user, also used as the author of videos the tests add.
     */
    private int me;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        me = server.store.addUser("拍客").id;
        AppStartTest.logIn(server, me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MainActivity.currentTab = 1;
    }

    @After
    public void tearDown() throws Exception {
        AppStartTest.cleanUp();
        // The upload manager is a singleton, so it is destroyed here to keep one test's uploads
        // out of the next test.
        VideoUploadManager.getInstance().destroy();
        server.stop();
    }

    /** Whether Android would still ask for the camera and microphone (false: "don't ask again"). */
    private static void rationale(boolean ask) {
        // Both permissions get the same answer, because the screen chooses between the tip toast
        // and the settings dialog based on this value.
        for (String perm : AV) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(perm, ask);
        }
    }

    @Test
    public void shootDialogFromAnEventRecordsOrPicks() throws Exception {
        BackendStore.Event event = server.store.addEvent("舞蹈挑战");
        EventActivity screen = Robolectric.buildActivity(EventActivity.class,
                new Intent().putExtra("event_id", event.id)).setup().get();
        settle(1_000);
        screen.findViewById(R.id.event_join_img).performClick();
        Dialog shoot = ShadowDialog.getLatestDialog();
        // Without permissions, the tap asks for them instead of opening the recorder, so the
        // dialog stays open.
        shoot.findViewById(R.id.shoot_shoot_layout).performClick();
        assertTrue("no permission yet: the dialog stays", shoot.isShowing());
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        rationale(true);
        // The permission result is delivered by hand. While a rationale may still be shown, a
        // denial only shows the tip toast.
        screen.onRequestPermissionsResult(124, AV, denied);
        assertEquals(screen.getString(R.string.permissions_camera_audio_tip), ShadowToast.getTextOfLatestToast());
        rationale(false);
        // With rationale turned off, as after "don't ask again", the same denial opens a separate
        // settings dialog instead.
        screen.onRequestPermissionsResult(124, AV, denied);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue("permanently denied: the settings dialog", settings != shoot && settings.isShowing());
        settings.dismiss();

        // Once the permissions are granted, the same tap closes the dialog and starts the
        // recorder, passing the event's info as the event_info extra.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AV);
        shoot.findViewById(R.id.shoot_shoot_layout).performClick();
        settle(500);
        assertFalse(shoot.isShowing());
        VideoRecorderActivity recorder = next(screen, VideoRecorderActivity.class);
        EventInfo info = recorder.getIntent().getParcelableExtra("event_info");
        assertEquals(event.id, info.id);

        screen.findViewById(R.id.event_join_img).performClick();
        // The import entry of the same dialog opens the video picker instead of the recorder.
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_import_layout).performClick();
        next(screen, SelectVideoActivity.class);
    }

    /** Clicks the view showing the text inside the given view tree (dialog buttons have no ids). */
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

    /**
     * Fails the test if no view with the confirm text is found or its click is not handled.
     */
    private static void confirmLatestDialog() {
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    /** Taps the view after the app's click guard (800 ms of wall time, AppHelper.isClickTooFrequent). */
    private static void click(View view) throws InterruptedException {
        // The 850 ms sleep is 50 ms past the guard, so every tap in a sequence counts. settle
        // would not help, because the guard reads wall time.
        Thread.sleep(850);
        view.performClick();
    }

    @Test
    public void recorderRecordsClipsAndCompletesIntoThePublishScreen() throws Exception {
        // Any media the recorder plays is described as 500 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<VideoRecorderActivity> screen = Robolectric.buildActivity(VideoRecorderActivity.class).setup();
        VideoRecorderActivity recorder = screen.get();
        View record = recorder.findViewById(R.id.record_btn_layout);
        // Starting a recording begins with a countdown.
        click(record);
        // The screen is paused during the countdown. Even after 4 s of settle, the button must
        // still show the countdown label.
        screen.pause();
        settle(4_000);
        TextView button = recorder.findViewById(R.id.record_btn_text);
        assertEquals("left during the countdown, it waits", "倒计时", button.getText().toString());
        // After resume, 3 s of settle lets the countdown run on into recording, which the pause
        // label shows.
        screen.resume();
        settle(3_000);
        assertEquals("the countdown ran into recording", "暂停", button.getText().toString());
        settle(1_000);
        click(record);
        // The clip so far is under the 5 s minimum, so completing opens the too-short dialog
        // instead of publishing.
        click(recorder.findViewById(R.id.record_complete_layout));
        Dialog tooShort = ShadowDialog.getLatestDialog();
        assertTrue("under 5 s: too short", tooShort.isShowing());
        tooShort.dismiss();

        // A second clip is recorded and then removed through the delete button and its confirm
        // dialog. A third clip of about 5 s follows.
        click(record);
        settle(1_000);
        click(record);
        AppStartTest.draw(recorder, "recorder");
        assertEquals("the button deletes the last clip", "删除",
                ((TextView) recorder.findViewById(R.id.record_import_delete_text)).getText().toString());
        click(recorder.findViewById(R.id.record_import_delete_layout));
        confirmLatestDialog();
        click(record);
        settle(5_000);
        click(record);
        // Flash is turned on with the back camera. After switching to the front camera, the same
        // tap is refused with a toast.
        click(recorder.findViewById(R.id.recodrd_switch_light_layout));
        assertEquals("flash on the back camera", "闪光开",
                ((TextView) recorder.findViewById(R.id.recodrd_switch_light_text)).getText().toString());
        click(recorder.findViewById(R.id.record_switch_camera_layout));
        click(recorder.findViewById(R.id.recodrd_switch_light_layout));
        assertEquals("前置摄像头无法打开闪光灯!", ShadowToast.getTextOfLatestToast());

        // Completing now merges the kept clips and opens the publish screen with the merged file's
        // path.
        click(recorder.findViewById(R.id.record_complete_layout));
        settle(1_000);
        VideoPublishActivity publish = next(recorder, VideoPublishActivity.class);
        File merged = new File(publish.getIntent().getStringExtra("video_publish_path"));
        // The merged file is expected to hold two lines, matching the two clips left after the
        // delete.
        assertEquals("the two kept clips merged into one file (the deleted one is gone)", 2,
                java.nio.file.Files.readAllLines(merged.toPath()).size());
    }

    /** A small video file the media shadows describe (length and first frame); returns its path. */
    private static String videoFile() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        // 4096 zero bytes give the file a known size, which the upload assertions later compare
        // against.
        java.nio.file.Files.write(file.toPath(), new byte[4096]);
        // The retriever shadow only knows frames registered for this data source. A 36x64 bitmap
        // at time 0 serves as the first frame.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(file.getPath()), 0,
                Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        return file.getPath();
    }

    /**
     * Publishes from the publish screen opened for the event (and a series) while the event screen is paused. The
     * server is held until the event screen is back with its bar; change sees the upload the server
     * handed out before the file reaches it.
     */
    private VideoPublishLayout publishFromEvent(ActivityController<EventActivity> event, BackendStore.Event e,
            Consumer<BackendStore.Upload> change) throws Exception {
        // The event screen is paused first, so the publish screen is in front as if it had been
        // opened from the event screen.
        event.pause();
        EventInfo info = new EventInfo();
        info.id = e.id;
        info.title = e.title;
        // The series is created on the server, and its id is passed as a string extra.
        Intent intent = new Intent().putExtra("video_publish_path", videoFile()).putExtra("event_info", info)
                .putExtra("series_id", String.valueOf(server.store.addSeries("入门课")));
        VideoPublishActivity publish = Robolectric.buildActivity(VideoPublishActivity.class, intent).setup().get();
        settle(500);
        ((TextView) publish.findViewById(R.id.video_edit_send_content)).setText("第一支舞");
        click(publish.findViewById(R.id.video_publish_btn));
        // Polls up to 250 times at 20 ms, about 5 s, for the upload_auth request, so an upload
        // record exists before the store is locked.
        for (int i = 0; i < 250 && server.lastRequest("/api/vod/upload_auth") == null; i++) {
            Thread.sleep(20);
        }
        // The server is held on the store's lock while change runs, the publish screen finishes
        // and the event screen resumes. This way the event screen's bar is in place before the
        // file upload can go through.
        synchronized (server.store) {
            // Only one publish has happened in this test, so the first upload in the store is the
            // one.
            change.accept(server.store.uploads.values().iterator().next());
            settle(500);
            assertTrue(publish.isFinishing());
            event.resume();
        }
        // The bar is read from the resumed event screen's own layout.
        return event.get().findViewById(R.id.video_publish_layout);
    }

    @Test
    public void publishFromAnEventRefreshesTheExpiredTokenAndShowsTheResult() throws Exception {
        BackendStore.Event event = server.store.addEvent("舞蹈挑战");
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class,
                new Intent().putExtra("event_id", event.id)).setup();
        settle(1_000);
        // The upload's auth is expired before the file arrives, so the client has to call
        // refresh_upload_auth and send the refreshed value.
        VideoPublishLayout bar = publishFromEvent(screen, event, upload -> server.store.expireUploadAuth(upload.videoId));
        assertEquals(View.VISIBLE, bar.getVisibility());
        settle(2_000);
        BackendStore.Upload upload = server.store.uploads.values().iterator().next();
        assertNotNull("the expired auth was refreshed", server.lastRequest("/api/vod/refresh_upload_auth"));
        // The file request's Authorization header must equal the upload's current auth, which is
        // the refreshed one.
        assertEquals(upload.uploadAuth, server.lastRequest("/vod/upload/" + upload.videoId).header("Authorization"));
        assertEquals(4096, upload.file.length);
        BackendStore.Video created = server.store.videos.get(upload.videoId);
        assertEquals("第一支舞", created.description);
        assertEquals(Integer.valueOf(event.id), created.eventId);
        assertEquals("入门课", server.store.series.get(created.seriesId));
        // The progress bar counts bytes: its value is 4096, the file's size. The text reads 100%
        // even though the bar is hidden once the upload is done.
        assertEquals("视频上传中，100%", ((TextView) bar.findViewById(R.id.publish_upload_progress_text)).getText().toString());
        assertEquals(4096, ((ProgressBar) bar.findViewById(R.id.publish_upload_progress)).getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        // A completed publish leaves no draft row.
        assertEquals(0, MyApplication.getDaoSession().getVideoPublishDao().count());

        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof PublishSuccessDialog && success.isShowing());
        // Event video list requests are counted before the success dialog is closed, so the reload
        // triggered by closing shows up as a higher count.
        int listed = listRequests("/api/events/" + event.id + "/videos");
        success.findViewById(R.id.publish_close_img).performClick();
        settle(1_000);
        assertTrue("the event's lists reload", listRequests("/api/events/" + event.id + "/videos") > listed);
        screen.pause().stop().destroy();
    }

    @Test
    public void aFailedUploadIsSentAgainFromThePublishBar() throws Exception {
        BackendStore.Event event = server.store.addEvent("舞蹈挑战");
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class,
                new Intent().putExtra("event_id", event.id)).setup();
        settle(1_000);
        // Removing the upload record makes the server reject the file. The bar then shows its
        // resend state, and no video is created.
        VideoPublishLayout bar = publishFromEvent(screen, event, upload -> server.store.uploads.remove(upload.videoId));
        settle(1_000);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.publish_resend_layout).getVisibility());
        assertEquals("上传失败，点击重试", ((TextView) bar.findViewById(R.id.publish_resend_text)).getText().toString());
        assertTrue(server.store.videos.isEmpty());

        // Resending runs the upload again. The server hands out a new upload and creates the video
        // under that upload's id.
        click(bar.findViewById(R.id.publish_resend_layout));
        settle(2_000);
        BackendStore.Video created = server.store.videos.values().iterator().next();
        assertEquals("第一支舞", created.description);
        assertEquals(4096, server.store.uploads.get(created.id).file.length);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof PublishSuccessDialog && success.isShowing());
        success.dismiss();
        settle(500);
        screen.pause().stop().destroy();
    }

    /**
     * Counts recorded requests whose path equals the given path exactly.
     */
    private int listRequests(String path) {
        int n = 0;
        for (BackendServer.Recorded r : server.requests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void editCountsTheDescriptionAndSavesADraft() throws Exception {
        Intent intent = new Intent().putExtra("video_publish_path", videoFile());
        VideoPublishActivity publish = Robolectric.buildActivity(VideoPublishActivity.class, intent).setup().get();
        settle(500);
        TextView text = publish.findViewById(R.id.video_edit_send_content);
        TextView counter = publish.findViewById(R.id.video_edit_limit_text);
        // typed: the field's own text changes in place, as a keyboard does
        text.getEditableText().replace(0, 0, new String(new char[151]).replace('\0', '舞'));
        // Each of the 151 characters counts as one, so the counter reads one over the 150 limit.
        assertEquals("151/150字", counter.getText().toString());
        // Over the limit, publishing is refused with a toast, and nothing reaches the server's
        // uploads.
        click(publish.findViewById(R.id.video_publish_btn));
        settle(300);
        assertEquals("over 150: not published", publish.getString(R.string.comment_exceed_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.uploads.isEmpty());

        text.getEditableText().replace(0, text.length(), "草稿一");
        assertEquals("3/150字", counter.getText().toString());
        // Saving a draft stores the description and keeps the video file on disk, and a dialog is
        // shown.
        click(publish.findViewById(R.id.video_edit_draft));
        settle(1_000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        VideoPublish draft = MyApplication.getDaoSession().getVideoPublishDao().loadAll().get(0);
        assertEquals("草稿一", draft.getDescription());
        assertTrue("the video is kept with the draft", new File(draft.getVideoPath()).exists());
    }

    @Test
    public void leavingRightAfterPublishingClosesTheLoading() throws Exception {
        ActivityController<VideoPublishActivity> screen = Robolectric.buildActivity(VideoPublishActivity.class,
                new Intent().putExtra("video_publish_path", videoFile())).setup();
        settle(500);
        ((TextView) screen.get().findViewById(R.id.video_edit_send_content)).setText("第一支舞");
        CountDownLatch busy = new CountDownLatch(1); // the app's job threads are busy till the screen is gone
        // Four blocking jobs occupy the app's job threads, so the publish work cannot start until
        // the latch is released after the screen is destroyed.
        for (int i = 0; i < 4; i++) {
            JobExecutor.getInstance().execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        }
        click(screen.get().findViewById(R.id.video_publish_btn));
        assertTrue(DialogHelper.isLoadingShowing());
        // The screen is destroyed while the loading dialog is showing. After the jobs are
        // released, the loading dialog must be gone.
        screen.pause().stop().destroy();
        busy.countDown();
        settle(1_000);
        assertFalse(DialogHelper.isLoadingShowing());

        // left while a long video is copied into the drafts, after its cover is saved
        String path = videoFile();
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(path, "rw")) {
            // 256L << 20 is 268 435 456 bytes (256 MiB). This makes copying into the drafts slow
            // enough to leave the screen during the copy.
            big.setLength(256L << 20);
        }
        screen = Robolectric.buildActivity(VideoPublishActivity.class, new Intent().putExtra("video_publish_path", path)).setup();
        settle(500);
        ((TextView) screen.get().findViewById(R.id.video_edit_send_content)).setText("第二支舞");
        File drafts = new File(AppDirs.draftDir());
        int covers = count(drafts, ".jpg");
        click(screen.get().findViewById(R.id.video_publish_btn));
        // Waits for a new .jpg in the draft directory, the saved cover, so the screen is left
        // during the video copy that follows it.
        while (count(drafts, ".jpg") == covers) {
            Thread.sleep(1);
        }
        screen.pause().stop().destroy();
        // Waits at most 10 s of wall time for the loading dialog to close.
        for (long end = System.currentTimeMillis() + 10_000; DialogHelper.isLoadingShowing() && System.currentTimeMillis() < end; ) {
            settle(100);
        }
        // The large file is deleted before the assertion, so a failure does not leave it behind.
        new File(path).delete();
        assertFalse(DialogHelper.isLoadingShowing());
    }

    private static int count(File dir, String suffix) {
        // File.list returns null when the directory does not exist or cannot be read, and that
        // case is counted as zero.
        String[] names = dir.list((d, name) -> name.endsWith(suffix));
        return names == null ? 0 : names.length;
    }

    @Test
    public void eventChipChoosesFromTheServersEventsOrClears() throws Exception {
        // Two events are added. The one added last is expected at the top of the picker as the
        // newest.
        server.store.addEvent("旧活动");
        BackendStore.Event event = server.store.addEvent("舞蹈挑战");
        ActivityController<VideoPublishActivity> screen = Robolectric.buildActivity(VideoPublishActivity.class,
                new Intent().putExtra("video_publish_path", videoFile())).setup();
        VideoPublishActivity publish = screen.get();
        settle(500);
        TextView chip = publish.findViewById(R.id.video_edit_event_text);
        assertEquals("参加活动", chip.getText().toString());
        chip.performClick();
        // The result request is peeked rather than removed, so next can still take it. Its intent
        // is needed later to deliver the result.
        Intent started = shadowOf(publish).peekNextStartedActivityForResult().intent;
        SelectEventActivity select = next(publish, SelectEventActivity.class);
        settle(1_000);
        // Row 0 is the newest event. Tapping it sets the picker's result and finishes the picker.
        row((RecyclerView) select.findViewById(R.id.recycler_view), 0).performClick();
        assertTrue(select.isFinishing());
        // Robolectric does not route the result back by itself, so the picker's result code and
        // intent are handed to the publish screen by hand.
        shadowOf(publish).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The chip shows the chosen event's title followed by two spaces.
        assertEquals("the newest event of the server", event.title + "  ", chip.getText().toString());
        // Tapping a chip that is already set clears it back to the default text and removes the
        // event from the presenter.
        chip.performClick();
        assertEquals("参加活动", chip.getText().toString());
        assertEquals(null, publish.getPresenter().getEventInfo());
        screen.pause().stop().destroy();
    }

    @Test
    public void coverScreenShowsTheVideosFramesAlongThePlayer() throws Exception {
        // The player reports 7000 ms, so the seek bar's maximum can be checked against it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7_000, 0));
        String path = videoFile();
        DataSource video = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path)));
        // The metadata and the frame are registered under the file's Uri data source. This is
        // separate from the path-keyed frame that videoFile adds.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // A solid red frame lets the drawn timeline be checked by the colour of a single pixel.
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(video, 0, frame);
        ActivityController<VideoPublishActivity> screen = Robolectric.buildActivity(VideoPublishActivity.class,
                new Intent().putExtra("video_publish_path", path)).setup();
        VideoPublishActivity publish = screen.get();
        settle(500);
        publish.findViewById(R.id.video_edit_cover_setting).performClick();
        settle(1_000);
        Toolbar toolbar = publish.findViewById(R.id.toolbar);
        assertEquals("设置封面", toolbar.getTitle().toString());
        View timeline = publish.findViewById(R.id.cover_timeline);
        // The timeline is drawn into a bitmap of its own size. A red pixel at (10, 10) shows that
        // a video frame was painted there.
        Bitmap drawn = Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888);
        timeline.draw(new Canvas(drawn));
        assertEquals("the strip shows the video's frames", Color.RED, drawn.getPixel(10, 10));

        SeekBar seek = publish.findViewById(R.id.cover_seebar);
        seek.setProgress(50); // dragged before there is a player to seek
        // the surface the GPU compositor would hand over: the player opens the video on it
        TextureView texture = publish.findViewById(R.id.cover_texture_layout);
        // Robolectric has no compositor, so the listener is called directly with a new
        // SurfaceTexture to let the player open the video.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), texture.getWidth(), texture.getHeight());
        settle(300);
        // Once the player is ready, the bar's maximum becomes the 7000 ms duration, even though
        // the bar was dragged earlier.
        assertEquals("the bar spans the video", 7_000, seek.getMax());
        seek.setProgress(3_000);
        // The publish button on the cover screen confirms the cover and returns to the edit
        // screen, which the toolbar title shows.
        publish.findViewById(R.id.video_publish_btn).performClick();
        settle(300);
        assertEquals("编辑", toolbar.getTitle().toString());
        screen.pause().stop().destroy();
    }

    /**
     * Inserts a draft row directly. The publish time decides the draft's place in the newest-first
     * list.
     */
    private static VideoPublish draft(String description, long time, String path) {
        VideoPublish draft = new VideoPublish();
        draft.setDescription(description);
        draft.setPublishTime(time);
        draft.setVideoPath(path);
        draft.setEvenId(0); // as preparePublish saves a draft with no event
        MyApplication.getDaoSession().getVideoPublishDao().insert(draft);
        return draft;
    }

    private static View row(RecyclerView list, int position) {
        // The RecyclerView is measured and laid out at 1080x1920, so view holders exist for the
        // positions being read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void draftsListNewestFirstOpenDeleteAndDropMissing() throws Exception {
        String oldFile = videoFile();
        draft("旧的", 1_000L, oldFile);
        draft("新的", 3_000L, videoFile());
        // This draft points at a path that does not exist. Its time of 2000 places it between the
        // other two drafts.
        draft("丢失", 2_000L, "/nonexistent/gone.mp4");
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        settle(500);
        RecyclerView list = drafts.findViewById(R.id.recycler_view);
        // Newest first gives the order 新的 (3000), 丢失 (2000), 旧的 (1000), so row 0 opens the newest
        // draft.
        row(list, 0).performClick();
        VideoPublishActivity publish = next(drafts, VideoPublishActivity.class);
        assertEquals("新的", MyApplication.getDaoSession().getVideoPublishDao()
                .load(publish.getIntent().getLongExtra("video_publish_id", -1)).getDescription());

        // Row 1 is the draft whose file is missing. Tapping it shows a toast and deletes that
        // draft, leaving two.
        row(list, 1).performClick();
        settle(300);
        assertEquals("草稿文件不存在!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MyApplication.getDaoSession().getVideoPublishDao().count());

        // Edit mode shows the delete controls. Row 1 is now the oldest draft.
        drafts.findViewById(R.id.draft_edit_text).performClick();
        settle(300);
        row(list, 1).findViewById(R.id.item_draft_delete_text).performClick();
        confirmLatestDialog();
        settle(500);
        assertEquals(1, MyApplication.getDaoSession().getVideoPublishDao().count());
        // Deleting the draft also deletes its video file.
        assertFalse("the draft's file goes with it", new File(oldFile).exists());

        MyApplication.getDaoSession().getVideoPublishDao().deleteAll(); // the publish screen sent the last one
        // A RESULT_OK from the publish screen makes the draft list reload.
        shadowOf(drafts).receiveResult(new Intent(drafts, VideoPublishActivity.class), android.app.Activity.RESULT_OK, null);
        Thread.sleep(300); // the reload's query is done; its list has not reached the main thread
        // The reloaded list has not reached the main thread yet, so the row still shows the
        // previous draft. The tap must open that same id, not read from the emptied database.
        row(list, 0).performClick();
        assertEquals("a tap reads the list the rows show", publish.getIntent().getLongExtra("video_publish_id", -1),
                shadowOf(drafts).getNextStartedActivity().getLongExtra("video_publish_id", -2));
    }

    @Test
    public void shootDialogFromTheDetailScreenRecordsWithNoEventOrSeriesOrPicks() throws Exception {
        // Every media source reports 60 000 ms while the detail screen plays its video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Intent open = new Intent().putExtra("video_id", server.store.addVideo(me, "跳舞").id);
        com.norlatra.video.ui.activity.VideoDetailActivity detail = Robolectric.buildActivity(
                com.norlatra.video.ui.activity.VideoDetailActivity.class, open).setup().get();
        settle(1_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AV);
        // The permissions are already granted, so the shoot entry goes straight to the recorder.
        detail.findViewById(R.id.detail_video_layout).performClick();
        Dialog shoot = ShadowDialog.getLatestDialog();
        assertTrue(shoot instanceof com.norlatra.video.ui.view.ShootBottomDialog);
        shoot.findViewById(R.id.shoot_shoot_layout).performClick();
        settle(500);
        assertFalse(shoot.isShowing());
        Intent recorder = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        // Started from the detail screen, the recorder intent carries no extras at all.
        assertEquals("the detail's dialog carries no event or series", null, recorder.getExtras());

        detail.findViewById(R.id.detail_video_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_import_layout).performClick();
        next(detail, SelectVideoActivity.class);
    }
}
