package com.norlatra.video;

import static com.norlatra.video.app.AppStartTest.next;
import static com.norlatra.video.app.AppStartTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.PlaylistItem;
import com.norlatra.video.model.bean.VideoFolder;
import com.norlatra.video.presenter.SelectVideoPresenter;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.server.BackendStore;
import com.norlatra.video.ui.activity.SelectMusicActivity;
import com.norlatra.video.ui.activity.SelectVideoActivity;
import com.norlatra.video.ui.activity.VideoPublishActivity;
import com.norlatra.video.ui.activity.VideoRecorderActivity;
import com.norlatra.video.util.MediaScanner;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 12, jobs 3 and 4: music for the recorder, and a video picked from the device. */
@RunWith(RobolectricTestRunner.class)
public class CreateMediaJobsTest {
    /**
     * Started per test; tests add pieces through server.store and check which files were fetched
     * with lastRequest.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts a server on the same fixed port, so tearDown must stop it before the
        // next test runs.
        server = BackendServer.start(BackendServer.PORT);
        // Granted before any activity is built, so the screens under test find both storage
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService(); // the next test binds its own service
        server.stop();
    }

    /**
     * Measures and lays out the list at an exact 1080 by 1920 so that it creates view holders.
     * Only positions that fit in that height get a holder, so a caller must ask for a position
     * that is laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the download has answered (FileDownloader's threads take their time). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Makes at most 100 calls of settle(100) and returns without failing if the condition
        // never holds, so the caller's own assertion reports a timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle(100);
        }
    }

    /**
     * FileDownloader's service runs in this process: Robolectric binds the app to it. Its handler takes
     * the message flow both processes share here; the app's side gets it back, as in its own process.
     */
    private static void bindDownloadService() {
        // Maps the service's component name to the binder of an in-process instance, so
        // FileDownloader's bindService call gets that binder.
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), service),
                Robolectric.setupService(service).onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @Test
    public void musicFromTheServerIsDownloadedForTheRecorder() throws Exception {
        // Added first so it takes row 1 under the header, which puts the piece under test at row
        // 2.
        server.store.addMusic("晨曲");
        BackendStore.Music song = server.store.addMusic("小夜曲");
        bindDownloadService();

        ActivityController<VideoRecorderActivity> screen = Robolectric.buildActivity(VideoRecorderActivity.class).setup();
        VideoRecorderActivity recorder = screen.get();
        recorder.findViewById(R.id.btn_add_music).performClick();
        // peek leaves the intent queued and keeps it, so it can be handed back with the music
        // screen's result later.
        Intent pick = shadowOf(recorder).peekNextStartedActivityForResult().intent;
        // A one-element array lets the lambda store the shadow of the player the music screen
        // creates on play, so the test can fire that player's error listener.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((made, shadow) -> player[0] = shadow);
        SelectMusicActivity music = next(recorder, SelectMusicActivity.class);
        // Gives the music screen time to load its list from the backend.
        settle(1_000);
        RecyclerView list = music.findViewById(R.id.recycler_view);
        // The header row's first child is the title group, checked for clickability and text.
        ViewGroup header = (ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(0);
        assertFalse("the list's title promises no action", header.isClickable());
        assertEquals("音乐列表", ((TextView) header.getChildAt(0)).getText().toString());
        View second = row(list, 2); // under the header
        assertEquals("小夜曲", ((TextView) second.findViewById(R.id.select_music_name)).getText().toString());
        // a piece that fails while buffering: the dialog closes, a toast says so
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, -1));
        second.findViewById(R.id.select_music_play_layout).performClick();
        // player[0] was filled by the create listener when the play area was clicked.
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("音乐播放错误", ShadowToast.getTextOfLatestToast());
        // Choosing the piece finishes the music screen with its result set.
        second.findViewById(R.id.select_music_use_text).performClick();
        assertTrue(music.isFinishing());

        // Delivers the music screen's result code and data to the recorder through the intent it
        // started, as the system would.
        shadowOf(recorder).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        TextView title = recorder.findViewById(R.id.tv_bgm_title);
        // The title gets text only once the recorder has handled the download.
        await(() -> title.length() > 0);
        assertEquals("已选择音乐：小夜曲", title.getText().toString());
        File local = new File(recorder.getMusicLocalPath(song.id));
        assertArrayEquals("the server's file, downloaded", "ID3".getBytes(), Files.readAllBytes(local.toPath()));
        screen.pause().stop().destroy();
    }

    /** The recorder's music button, answered with the piece as the music screen answers. */
    private static void choose(VideoRecorderActivity recorder, BackendStore.Music music) throws Exception {
        recorder.findViewById(R.id.btn_add_music).performClick();
        settle(100); // lets ButterKnife take the next click
        PlaylistItem item = new PlaylistItem();
        item.id = music.id;
        item.name = music.name;
        item.url = music.url;
        // get rather than peek takes the intent off the queue, so a second call reads the intent
        // of its own click. The result skips the music screen and carries the piece as a
        // PlaylistItem under "selected_music".
        shadowOf(recorder).receiveResult(shadowOf(recorder).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("selected_music", item));
    }

    @Test
    public void musicOnDiskIsUsedAtOnceAndAFailedDownloadIsReported() throws Exception {
        bindDownloadService();
        BackendStore.Music kept = server.store.addMusic("晨曲");
        BackendStore.Music lost = server.store.addMusic("失传");
        // With its file gone from the store under the "music<id>.mp3" key, fetching this piece
        // fails.
        server.store.files.remove("music" + lost.id + ".mp3");
        ActivityController<VideoRecorderActivity> screen = Robolectric.buildActivity(VideoRecorderActivity.class).setup();
        VideoRecorderActivity recorder = screen.get();
        TextView title = recorder.findViewById(R.id.tv_bgm_title);
        // The kept piece is written at the recorder's local path beforehand, so choosing it finds
        // the file on disk.
        File local = new File(recorder.getMusicLocalPath(kept.id));
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "ID3".getBytes());

        choose(recorder, kept);
        // Checked without waiting: a piece already on disk sets the title during the result call.
        assertEquals("已选择音乐：晨曲", title.getText().toString());
        assertNull("not fetched again", server.lastRequest("/files/music" + kept.id + ".mp3"));

        choose(recorder, lost);
        // The failed download reports itself through a toast from FileDownloader's thread, hence
        // the wait.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载失败请检查网络重试", ShadowToast.getTextOfLatestToast());
        // After the failure the title still names the earlier piece.
        assertEquals("已选择音乐：晨曲", title.getText().toString());
        screen.pause().stop().destroy();
    }

    /** Stands in for the device's media store: the rows a test inserts, queried with SQL as asked. */
    public static class MediaProvider extends ContentProvider {
        /**
         * An in-memory database, created in onCreate, that holds one table for every URI.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Columns named as MediaStore's video columns, so the picker's projection, selection
            // and order work unchanged.
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_added INTEGER, duration INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, and the picker's selection and order go straight to SQLite, so
            // its filters run as real SQL.
            return db.query("video", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI, as a content provider's insert answers.
            return ContentUris.withAppendedId(uri, db.insert("video", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        /** MediaScannerConnection's scan of one file: the file gets its row. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The row carries only the scanned path, which is enough for the scan test's count.
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.DATA, arg);
            db.insert("video", null, row);
            return new Bundle();
        }
    }

    /** A device video: its file in the folder (unless missing), its media store row. */
    private static String video(File folder, String name, long added, int duration, boolean exists) throws Exception {
        // With exists false, only the row is written and the file is not, which exercises a row
        // whose file is missing.
        File file = new File(folder, name);
        if (exists) {
            folder.mkdirs();
            Files.write(file.toPath(), new byte[16]);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Video.Media.DATE_ADDED, added);
        row.put(MediaStore.Video.Media.DURATION, duration);
        // Goes through the content resolver to the MediaProvider registered under
        // MediaStore.AUTHORITY.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // The returned path keys the retriever metadata and is compared with the publish screen's
        // extra.
        return file.getPath();
    }

    @Test
    public void localVideosOfFiveSecondsOrMoreByFolderOpenThePublishScreen() throws Exception {
        // Registered before the picker is built, so its first query reaches this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File root = Files.createTempDirectory("sdcard").toFile();
        File camera = new File(root, "Camera");
        File weixin = new File(root, "WeiXin");
        // Traced: short.mp4 (4 999 ms) is under 5 000 and gone.mp4 has no file, so both drop out.
        // The rest by date_added, newest first, are c (300, 8 000 read from the file), d (200, 6
        // 000) and a (100, 12 000), giving 0:08 0:06 0:12.
        video(camera, "a.mp4", 100, 12_000, true);
        video(camera, "short.mp4", 400, 4_999, true);
        String unknown = video(weixin, "c.mp4", 300, 0, true); // no stored length: read from the file
        // The length the retriever reports for c.mp4, in milliseconds, since its row stores 0.
        ShadowMediaMetadataRetriever.addMetadata(unknown, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        video(camera, "d.mp4", 200, 6_000, true);
        video(camera, "gone.mp4", 500, 9_000, false);

        EventInfo event = new EventInfo();
        // Passed as the event_info extra and expected again on the publish intent.
        event.id = 7;
        ActivityController<SelectVideoActivity> screen = Robolectric.buildActivity(SelectVideoActivity.class,
                new Intent().putExtra("event_info", event)).setup();
        SelectVideoActivity picker = screen.get();
        settle(500);
        RecyclerView grid = picker.findViewById(R.id.picture_recyclerView);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            shown.append(((TextView) row(grid, i).findViewById(R.id.video_grid_duration)).getText()).append(' ');
        }
        assertEquals("5 s or more, files present, newest first", "0:08 0:06 0:12 ", shown.toString());
        // The first cell is c.mp4, the newest, so its path is the one published.
        row(grid, 0).performClick();
        Intent publish = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(unknown, publish.getStringExtra("video_publish_path"));
        assertEquals("the event it was opened for goes along", 7, ((EventInfo) publish.getParcelableExtra("event_info")).id);

        final StringBuilder folders = new StringBuilder();
        // A second load through a new presenter, answered through the callback, to check how
        // videos are grouped by folder.
        picker.createVideoPresenter().loadVideos(0, new SelectVideoPresenter.LoadCallback() {
            @Override
            public void onFoldersLoaded(List<VideoFolder> list) {
                for (VideoFolder folder : list) {
                    folders.append(folder.name).append(':').append(folder.images.size()).append(' ');
                }
            }

            @Override
            public void onLoadFailed() {
            }
        });
        settle(300);
        // The three shown videos fill the all-videos entry; Camera holds a and d, and WeiXin holds
        // c.
        assertEquals("all first, then by folder, fullest first", "最近视频:3 Camera:2 WeiXin:1 ", folders.toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void everyFileOfAScannedFolderReachesTheMediaStore() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File drafts = Files.createTempDirectory("drafts").toFile();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            Files.write(new File(drafts, name).toPath(), new byte[16]);
        }
        // Each file's scan reaches MediaProvider.call, which inserts one row per path.
        new MediaScanner(RuntimeEnvironment.getApplication()).scanPath(drafts, "video/mp4");
        // A count of 3 means every file in the folder reached the store; the scan answers
        // asynchronously, hence await.
        BooleanSupplier all = () -> RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount() == 3;
        await(all);
        // Asserted after waiting, because await returns without failing when it times out.
        assertTrue(all.getAsBoolean());
    }

    @Test
    public void pickerWithNoVideoOfFiveSecondsSaysSo() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The only video is 4 000 ms, below the 5 000 ms minimum, so the picker has nothing to
        // show.
        video(Files.createTempDirectory("sdcard").toFile(), "short.mp4", 100, 4_000, true);
        // Built without an event_info extra, which the picker handles when it finds no videos.
        ActivityController<SelectVideoActivity> screen = Robolectric.buildActivity(SelectVideoActivity.class).setup();
        settle(300);
        assertEquals("相册没找到视频！", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }
}
