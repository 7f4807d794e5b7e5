/*
 * Base for a login provider: subclasses start a login, turn the Intent that comes back into
 * callbacks, report whether they can run, and release their resources.
 */
package com.norlatra.video.app.login;

import android.content.Context;
import android.content.Intent;

public abstract class LoginPlatform {

    /**
     * Stores none of its arguments, so each subclass keeps its own copies.
     */
    public LoginPlatform(Context context, LoginCallback callback, boolean forceLogin) {
    }

    public abstract void login(Context context, LoginCallback callback, boolean forceLogin);

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    public abstract boolean isAvailable(Context context);

    public abstract void destroy();
}
