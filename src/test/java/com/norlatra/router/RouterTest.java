/*
 * Checks that Router.open starts the activity whose intent filter accepts a link's scheme, host
 * and path, passes each query parameter as a string extra and sets FLAG_ACTIVITY_NEW_TASK. It also
 * checks that links no filter accepts return false and start nothing. The Robolectric package
 * manager is given one activity with one VIEW filter before any call, so every lookup in the test
 * resolves against that filter alone.
 */
package com.norlatra.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void opensTheScreenWhoseFilterTakesTheLinkWithItsQueryAsExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName screen = new ComponentName(app, "com.norlatra.video.ui.activity.VideoDetailActivity");
        // The activity has to be known to the shadow package manager before a filter can be
        // attached to it.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("armin");
        filter.addDataAuthority("com.norlatra.video", null);
        // Pattern type 0 is PatternMatcher.PATTERN_LITERAL, so only the exact path /video/detail
        // matches and /user/profile below does not.
        filter.addDataPath("/video/detail", 0);
        packages.addIntentFilterForActivity(screen, filter);

        assertTrue(Router.open(app, "armin://com.norlatra.video/video/detail?video_id=42&from=web"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen, started.getComponent());
        assertEquals("42", started.getStringExtra("video_id"));
        assertEquals("web", started.getStringExtra("from"));
        // The starting context is the Application rather than an activity, and Android needs this
        // flag to start an activity from such a context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Each rejected link fails a different part of the filter: first the path, then the host,
        // then the scheme.
        assertFalse(Router.open(app, "armin://com.norlatra.video/user/profile?user_id=1"));
        assertFalse(Router.open(app, "armin://other.host/video/detail?video_id=42"));
        assertFalse(Router.open(app, "https://www.shortvideo.example/video/detail"));
        // None of the three rejected links may leave a started intent behind.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
