/*
 * Robolectric tests of three common helpers against the test Application: PreferencesUtil writing
 * to and reading from the app's default shared preferences file, NetworkUtils classifying whatever
 * active network a shadowed ConnectivityManager reports, and ActivityStack following activities as
 * they are created and destroyed. setUp hands the application to Utils.initialize before each
 * test.
 */
package com.norlatra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.NetworkUtils.NetworkType;
import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CommonAndroidTest {
    /**
     * Empty activity types, so the stack can be queried by class.
     */
    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.initialize(app);
    }

    @Test
    public void preferencesPersistInSharedPreferences() {
        // The default comes back while nothing is stored under the key.
        assertEquals(-1, PreferencesUtil.get("key_user_id", -1));
        PreferencesUtil.put("key_user_id", 42);
        PreferencesUtil.put("key_show_ad", "ABC");
        PreferencesUtil.put("key_show_new", true);

        assertEquals(42, PreferencesUtil.get("key_user_id", -1));
        assertEquals("ABC", PreferencesUtil.get("key_show_ad", ""));
        assertTrue(PreferencesUtil.get("key_show_new", false));
        // The value is read straight from the file named package name plus "_preferences", the
        // default shared preferences name, so put writes there.
        assertEquals("ABC", app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString("key_show_ad", null));
    }

    @Test
    public void networkTypeFollowsTheActiveConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device counts as disconnected with type NETWORK_NO.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isConnected());
        assertEquals(NetworkType.NETWORK_NO, NetworkUtils.getNetworkType());

        shadowOf(cm).setActiveNetworkInfo(info(ConnectivityManager.TYPE_WIFI, 0));
        assertTrue(NetworkUtils.isConnected());
        assertEquals("wifi", NetworkUtils.getNetworkType().getType());
        // Mobile subtypes map to generations: LTE to 4G, HSPA to 3G and EDGE to 2G.
        shadowOf(cm).setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals(NetworkType.NETWORK_4G, NetworkUtils.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
        assertEquals(NetworkType.NETWORK_3G, NetworkUtils.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals(NetworkType.NETWORK_2G, NetworkUtils.getNetworkType());
        // A Wi-Fi network that is present but disconnected still counts as no network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(NetworkType.NETWORK_NO, NetworkUtils.getNetworkType());
    }

    @Test
    public void activityStackTracksLiveActivities() {
        ActivityStack stack = ActivityStack.getInstance();
        // init runs before the activities are created so that both creations are counted.
        stack.init(app);
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).create();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).create();

        assertEquals(2, ActivityStack.activityCount);
        assertSame(second.get(), stack.currentActivity());
        assertSame(first.get(), stack.bottomActivity());
        assertSame(first.get(), stack.getActivity(FirstActivity.class));
        // The lookup goes by exact class: Activity itself matches neither subclass.
        assertNull(stack.getActivity(Activity.class));

        // Destroying the top activity removes it, making the first one current again.
        second.destroy();
        assertEquals(1, ActivityStack.activityCount);
        assertSame(first.get(), stack.currentActivity());
        assertNull(stack.getActivity(SecondActivity.class));
        // finishAll finishes the activities left on the stack.
        stack.finishAll();
        assertTrue(first.get().isFinishing());
    }

    /**
     * Builds a connected network of the given type and subtype.
     */
    private static NetworkInfo info(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
    }
}
