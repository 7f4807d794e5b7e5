package com.norlatra.video.app.account;

import com.a.a.j;

public class PlatformLogger {

    public static void debug(String msg) {
       // config is read without a null check, so PlatformConfig.init must run first.
       if (PlatformConfig.config.isEnabled()) {
           j.a("PlatformLogger").d(msg);
       }
    }

    public static void error(String error) {
        if (PlatformConfig.config.isEnabled()) {
            j.a("PlatformLogger").b(error);
        }
    }

}
