/*
 * Callbacks a login platform uses to report success, failure, cancellation, and completion.
 */
package com.norlatra.video.app.login;

public abstract class LoginCallback {
    public abstract void onSuccess(LoginResult result);

    public abstract void onError(Throwable error);

    public abstract void onCancel();

    public abstract void onFinish();
}
