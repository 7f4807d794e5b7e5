package com.norlatra.video.model.message;

/**
 * A push notice handed through EventBusManager; data tells whether push is on.
 */
public class PushPayload {
    public boolean data;
}
