/*
 * Checks RunnableHandler's removeCallbacks: first, posted with no delay but removed before the
 * looper runs, never runs, while second, delayed 100 ms, runs once 200 ms of looper time pass.
 */
package com.norlatra.video.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunnableHandlerTest {

    @Test
    public void removedRunnableDoesNotRunAndOthersDo() {
        final List<String> ran = new ArrayList<>();
        Runnable first = () -> ran.add("first");
        Runnable second = () -> ran.add("second");
        RunnableHandler handler = new RunnableHandler();
        handler.post(first);
        handler.postDelayed(second, 100);
        handler.removeCallbacks(first);
        // 200 ms covers second's 100 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(1, ran.size());
        assertEquals("second", ran.get(0));
    }
}
