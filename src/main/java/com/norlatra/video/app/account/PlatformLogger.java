/*
 * Logs debug and error messages under one tag only while the configured enabled flag is set; each
 * call reads PlatformConfig.config.
 */
package com.norlatra.video.app.account;

import com.logger.core.Logger;

public class PlatformLogger {

    public static void debug(String msg) {
       if (PlatformConfig.config.isEnabled()) {
           Logger.tag("PlatformLogger").d(msg);
       }
    }

    public static void error(String error) {
        if (PlatformConfig.config.isEnabled()) {
            Logger.tag("PlatformLogger").e(error);
        }
    }

}
