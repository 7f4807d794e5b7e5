/*
 * Tests the player's state rules through two CustomVideoPlayers stacked in a plain Activity,
 * played by Robolectric's ShadowMediaPlayer from media info registered per URL, with each player's
 * callbacks logged into events as name and event. The players share VideoManager's single media
 * player, so starting one resets the other, and VideoManager's listener follows whichever view,
 * inline or full-window, is showing. Looper time is advanced by hand through idle, which drives
 * preparation and completion. tearDown calls releaseAllVideos so no media player outlives a test.
 */
package com.norlatra.videoplayer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.norlatra.video.ui.view.CustomVideoPlayer;
import com.norlatra.videoplayer.URLFileNameGenerator;
import com.norlatra.videoplayer.VideoManager;
import com.norlatra.videoplayer.listener.SampleVideoCallListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
/** The player's state rules, through the app's CustomVideoPlayer. */
public class StandardVideoPlayerTest {

    /**
     * Nothing listens on these addresses; ShadowMediaPlayer serves them from the info added in
     * setUp.
     */
    private static final String URL_A = "http://localhost:1/a.mp4";
    private static final String URL_B = "http://localhost:1/b.mp4";

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private StandardVideoPlayer first;
    private StandardVideoPlayer second;

    @Before
    public void setUp() {
        // 3 s videos that take 100 ms to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_A), new ShadowMediaPlayer.MediaInfo(3000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_B), new ShadowMediaPlayer.MediaInfo(3000, 100));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        first = player(URL_A, "first");
        second = player(URL_B, "second");
        LinearLayout list = new LinearLayout(activity);
        // -1 is MATCH_PARENT: full width, 300 px high.
        list.addView(first, new LinearLayout.LayoutParams(-1, 300));
        list.addView(second, new LinearLayout.LayoutParams(-1, 300));
        activity.setContentView(list);
    }

    @After
    public void tearDown() {
        VideoPlayer.releaseAllVideos();
    }

    private StandardVideoPlayer player(String url, final String name) {
        CustomVideoPlayer player = new CustomVideoPlayer(activity);
        player.setUp(url, false, name);
        // The wrap listener records name plus event, which the tests compare as one ordered
        // string.
        player.setWrapVideoCallListener(new SampleVideoCallListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                events.add(name + " prepared");
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                events.add(name + " complete");
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                events.add(name + " fullscreen");
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                events.add(name + " back");
            }
        });
        return player;
    }

    /**
     * Depth-first search for the first TextView with exactly this text; if its performClick
     * returns false, because it has no click listener, the search goes on through the remaining
     * views.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Advances the main looper's clock by ms, running every task that falls due within it.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesResumesCompletesAndOnePlayerPlaysAtATime() {
        first.startPlayLogic();
        // Right after startPlayLogic the player is only preparing, with the loading bar shown.
        assertEquals(VideoPlayer.CURRENT_STATE_PREPAREING, first.mCurrentState);
        assertEquals(View.VISIBLE, first.mLoadingProgressBar.getVisibility());
        // 100 ms is the preparation delay set in setUp.
        idle(100);
        assertEquals(VideoPlayer.CURRENT_STATE_PLAYING, first.mCurrentState);
        assertTrue(VideoManager.instance().getMediaPlayer().isPlaying());
        assertEquals(View.INVISIBLE, first.mThumbImageView.getVisibility());

        // The start button toggles between pause and playing once a video is playing.
        first.mStartButton.performClick();
        assertEquals(VideoPlayer.CURRENT_STATE_PAUSE, first.mCurrentState);
        assertFalse(VideoManager.instance().getMediaPlayer().isPlaying());
        first.mStartButton.performClick();
        assertEquals(VideoPlayer.CURRENT_STATE_PLAYING, first.mCurrentState);

        second.startPlayLogic();
        // Starting second takes the shared media player, which is expected to put first back to
        // normal with its thumbnail shown.
        assertEquals(VideoPlayer.CURRENT_STATE_NORMAL, first.mCurrentState);
        assertEquals(View.VISIBLE, first.mThumbImageView.getVisibility());
        // 3200 ms exceeds the 100 ms preparation plus the 3000 ms duration, so second completes;
        // first, reset earlier, logs no completion.
        idle(3200);
        assertEquals(VideoPlayer.CURRENT_STATE_AUTO_COMPLETE, second.mCurrentState);
        assertEquals("[first prepared, second prepared, second complete]", events.toString());
    }

    @Test
    public void offWifiAsksFirstThenFullscreenAndBackThenReleaseAll() {
        // Clicked from normal, the button only opens the off-WiFi warning; nothing plays yet.
        first.mStartButton.performClick();
        assertEquals(VideoPlayer.CURRENT_STATE_NORMAL, first.mCurrentState);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        clickText(warning.getWindow().getDecorView(), "继续播放");
        // 200 ms covers the 100 ms preparation after continue is clicked.
        idle(200);
        assertEquals(VideoPlayer.CURRENT_STATE_PLAYING, first.mCurrentState);

        // Fullscreen hands VideoManager's listener to the full-window player, which keeps the
        // playing state.
        first.startWindowFullscreen(activity, false, false);
        VideoPlayer full = first.getFullWindowPlayer();
        assertTrue(first.isIfCurrentIsFullscreen());
        assertSame(full, VideoManager.instance().listener());
        assertEquals(VideoPlayer.CURRENT_STATE_PLAYING, full.mCurrentState);
        // True while a full-window player exists to close; the second call finds none and returns
        // false.
        assertTrue(StandardVideoPlayer.backFromWindowFull(activity));
        assertNull(first.getFullWindowPlayer());
        assertSame(first, VideoManager.instance().listener());
        assertFalse(StandardVideoPlayer.backFromWindowFull(activity));

        VideoPlayer.releaseAllVideos();
        assertEquals(VideoPlayer.CURRENT_STATE_NORMAL, first.mCurrentState);
        assertNull(VideoManager.instance().getMediaPlayer());
        // No completion is logged since looper time never reached the 3 s duration.
        assertEquals("[first prepared, first fullscreen, first back]", events.toString());
    }

    @Test
    public void offWifiADismissedWarningAsksAgainOnTheNextPlay() {
        // wifiConfirmed is static, so it is cleared first whatever an earlier test left;
        // dismissing the warning leaves it unconfirmed.
        CustomVideoPlayer.wifiConfirmed = false;
        first.mStartButton.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle(200);
        first.mStartButton.performClick();
        assertEquals(VideoPlayer.CURRENT_STATE_NORMAL, first.mCurrentState);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addressesThatDifferInTheirQueryAreCachedApart() {
        URLFileNameGenerator names = new URLFileNameGenerator();
        // The generated name keeps the .mp4 extension though a query follows it, and a different
        // query gives a different name.
        assertTrue(names.generate(URL_A + "?id=1").endsWith(".mp4"));
        assertNotEquals(names.generate(URL_A + "?id=1"), names.generate(URL_A + "?id=2"));
    }

    @Test
    public void aPlayErrorSaysTheVideoIsGone() {
        first.startPlayLogic();
        idle(100);
        // The error is raised on the shadow of the shared media player once preparation is done.
        shadowOf(VideoManager.instance().getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(VideoPlayer.CURRENT_STATE_ERROR, first.mCurrentState);
        assertEquals("该视频已被删除，无法播放", ShadowToast.getTextOfLatestToast());
    }
}
