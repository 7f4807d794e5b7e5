package com.norlatra.video;

import static com.norlatra.video.app.AppStartTest.next;
import static com.norlatra.video.app.AppStartTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.server.BackendStore;
import com.norlatra.video.ui.activity.SelectMusicActivity;
import com.norlatra.video.ui.activity.VideoRecorderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** Issue 12, jobs 3 and 4: music for the recorder, and a video picked from the device. */
@RunWith(RobolectricTestRunner.class)
public class CreateMediaJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void musicFromTheServerIsDownloadedForTheRecorder() throws Exception {
        server.store.addMusic("晨曲");
        BackendStore.Music song = server.store.addMusic("小夜曲");
        // FileDownloader's service runs in this process: Robolectric binds the app to it
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), service),
                Robolectric.setupService(service).onBind(new Intent()));

        ActivityController<VideoRecorderActivity> screen = Robolectric.buildActivity(VideoRecorderActivity.class).setup();
        VideoRecorderActivity recorder = screen.get();
        recorder.findViewById(R.id.btn_add_music).performClick();
        Intent pick = shadowOf(recorder).peekNextStartedActivityForResult().intent;
        SelectMusicActivity music = next(recorder, SelectMusicActivity.class);
        settle(1_000);
        RecyclerView list = music.findViewById(R.id.recycler_view);
        View second = row(list, 2); // under the header
        assertEquals("小夜曲", ((TextView) second.findViewById(R.id.select_music_name)).getText().toString());
        second.findViewById(R.id.select_music_use_text).performClick();
        assertTrue(music.isFinishing());

        shadowOf(recorder).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        settle(2_000);
        assertEquals("已选择音乐：小夜曲", ((TextView) recorder.findViewById(R.id.tv_bgm_title)).getText().toString());
        File local = new File(recorder.getMusicLocalPath(song.id));
        assertArrayEquals("the server's file, downloaded", "ID3".getBytes(), Files.readAllBytes(local.toPath()));
        screen.pause().stop().destroy();
    }
}
