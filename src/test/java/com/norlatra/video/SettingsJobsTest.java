package com.norlatra.video;

import static com.norlatra.video.app.AppStartTest.next;
import static com.norlatra.video.app.AppStartTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.widget.switchbutton.SwitchButton;
import com.norlatra.video.server.BackendServer;
import com.norlatra.video.ui.activity.SetttingActivity;
import com.norlatra.video.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 14: settings, font size, help, the web page and network changes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks the button with this text in the latest dialog. */
    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        assertTrue("the dialog has " + text, click(dialog.getWindow().getDecorView(), text));
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static File fill(File dir) throws Exception {
        dir.mkdirs();
        File file = new File(dir, "entry");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    @Test
    public void settingsKeepPushClearCachesAndOpenPages() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File image = fill(new File(cache, "image_catch"));
        File video = fill(new File(cache, "video-cache"));
        SetttingActivity settings = Robolectric.buildActivity(SetttingActivity.class).setup().get();
        SwitchButton push = settings.findViewById(R.id.switch_push_control);
        assertTrue("push is on until turned off", push.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.logout_layout).getVisibility());
        assertEquals("V" + AppUtils.getAppVersionName(),
                ((TextView) settings.findViewById(R.id.version_text)).getText().toString());
        assertEquals("no newer version, no badge", View.GONE, settings.findViewById(R.id.version_round_text).getVisibility());

        settings.findViewById(R.id.switch_push_layout).performClick();
        assertFalse(PreferencesUtil.get("key_push_enable", true));
        SwitchButton again = Robolectric.buildActivity(SetttingActivity.class).setup().get()
                .findViewById(R.id.switch_push_control);
        assertFalse("the state is kept", again.isChecked());

        TextView size = settings.findViewById(R.id.clean_cache_size);
        assertEquals("2.00KB", size.getText().toString());
        settings.findViewById(R.id.clean_cache_layout).performClick();
        clickInDialog("确定");
        settle(1_000);
        assertFalse(image.exists() || video.exists());
        assertEquals("", size.getText().toString());

        settings.findViewById(R.id.legal_layout).performClick();
        WebActivity web = next(settings, WebActivity.class);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/policy/privacy"));
    }
}
