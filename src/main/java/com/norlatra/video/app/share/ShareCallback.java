/*
 * Receives share progress; onStart has an empty default, and the other four must be implemented.
 */
package com.norlatra.video.app.share;

public abstract class ShareCallback {

    public void onStart() {
    }

    public abstract void onSuccess();

    public abstract void onError(Exception e);

    public abstract void onCancel();

    public abstract void onFinish();
}
