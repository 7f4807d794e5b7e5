/*
 * Holds the shared settings that PlatformLogger and ShareHelper read; init stores them and must
 * run before either is used.
 */
package com.norlatra.video.app.account;

public class PlatformConfig {
    private static boolean initialized = false;

    public static LoginConfigBuilder config;

    public static void init(LoginConfigBuilder config) {
        initialized = true;
        PlatformConfig.config = config;
    }

}
