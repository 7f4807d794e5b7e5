/*
 * Starts SelectEventActivity with no back-end on BackendServer.PORT, so the first page fails and
 * the list shows a reload view; the test then starts the server, adds 11 events and clicks reload.
 * Pages hold 8 events: the first load gives 8 rows, scrolling to the footer fetches 3 more, and a
 * third request comes back empty and ends paging. The server's request log and the footer's
 * visible text confirm the offsets and the end of the list.
 */
package com.norlatra.video.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.video.R;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.ui.activity.SelectEventActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list base class through the event picker: error view and reload, paging, end of list. */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    /** Runs the main looper while network replies come in, scrolled to the end if asked. */
    private static void settle(RecyclerView list, boolean scroll) throws InterruptedException {
        // 60 rounds of idle plus a 10 ms sleep; idle runs only tasks already due without moving
        // the clock, and the sleep gives network threads time to post replies.
        for (int i = 0; i < 60; i++) {
            if (scroll) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Counts the adapter's data list rather than its item count.
     */
    private static int rows(RecyclerView list) {
        return ((BaseRecyclerAdapter) list.getAdapter()).getData().size();
    }

    @Test
    public void aFailedFirstPageOffersReloadThenTheFooterPagesUntilAnEmptyPageEndsTheList() throws Exception {
        SelectEventActivity activity = Robolectric.buildActivity(SelectEventActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        settle(list, false);
        View reload = list.findViewById(R.id.error_reload_text);
        assertNotNull(reload);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // Started only after the failure, on the same fixed port.
        BackendServer server = BackendServer.start(BackendServer.PORT);
        try {
            for (int i = 0; i < 11; i++) {
                server.store.addEvent("event " + i);
            }
            reload.performClick();
            settle(list, false);
            assertEquals(8, rows(list));
            // the footer, scrolled into view, asks for the next page; an empty one ends paging
            settle(list, true);
            assertEquals(11, rows(list));
            assertNull(list.findViewById(R.id.error_reload_text));
            List<String> offsets = new ArrayList<>();
            for (BackendServer.Recorded request : server.requests()) {
                if (request.path.equals("/api/events")) {
                    offsets.add(request.query.get("offset").get(0));
                }
            }
            // Offsets advance by the page size, not by rows received: after 11 rows the third
            // request asks for 16, not 11.
            assertEquals(Arrays.asList("0", "8", "16"), offsets);
            // The last child is taken as the footer, and the text kept is that of its last visible
            // child.
            ViewGroup footer = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
            String shown = null;
            for (int i = 0; i < footer.getChildCount(); i++) {
                if (footer.getChildAt(i).getVisibility() == View.VISIBLE) {
                    shown = ((TextView) footer.getChildAt(i)).getText().toString();
                }
            }
            assertEquals("没有更多数据", shown);
        } finally {
            server.stop();
        }
    }
}
