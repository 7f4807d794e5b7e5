/*
 * Reads facts about the device: the screen size class from the app's configuration, the OS
 * release, manufacturer and model from Build, the Android ID from secure settings and the Wi-Fi
 * MAC address from WifiManager. Every call reads again; nothing is cached. Apart from the model,
 * which is never null, a value may be null where the platform gives none.
 */
package com.norlatra.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** A large or extra-large screen counts as a tablet. */
    public static boolean isTabletDevice() {
        // The mask keeps only the size bits, and the size constants rise from small through normal
        // and large to xlarge, so >= LARGE covers both large and xlarge.
        int size = Utils.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        // Null becomes "" and surrounding spaces are trimmed.
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        return Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The Wi-Fi MAC address, or null when it cannot be read. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) Utils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // A null manager or a missing connection info gives null rather than an exception.
        return info == null ? null : info.getMacAddress();
    }
}
