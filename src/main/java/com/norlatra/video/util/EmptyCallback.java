/*
 * A share callback whose four methods do nothing, for callers that must pass one but ignore the
 * outcome.
 */
package com.norlatra.video.util;

import com.norlatra.video.app.share.ShareCallback;

public class EmptyCallback extends ShareCallback {
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception error) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }
}
