package com.norlatra.video.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.norlatra.video.ui.activity.SetttingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One wait dialog at a time: replacing it keeps the new one tracked, so it can still be closed. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void replacedWaitDialogStaysTrackedAndCloses() throws Exception {
        // a wait dialog left open by an earlier test's screen is not this test's
        java.lang.reflect.Field slot = DialogHelper.class.getDeclaredField("waitDialog");
        slot.setAccessible(true);
        slot.set(null, null);
        Activity activity = Robolectric.buildActivity(SetttingActivity.class).setup().get();
        DialogHelper.showDefaultWaitDialog(activity);
        DialogHelper.showDefaultWaitDialog(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        // the first dialog's exit animation ends and its dismiss listener runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DialogHelper.dismissWaitDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(second.isShowing());
    }
}
