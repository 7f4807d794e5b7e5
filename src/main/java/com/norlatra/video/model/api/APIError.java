package com.norlatra.video.model.api;

/**
 * A failed call: errorCode is the server's code, or one of the client's own (3 a good answer with
 * no body, 4 no network, 6 an empty list, -1 an answer that could not be read); errorUserMsg is
 * the text meant for the user.
 */
public class APIError extends Exception {

    public int errorCode;
    public String errorMessage;
    public String errorUserMsg;

    public APIError(int errorCode) {
        this(errorCode, null, null);
    }

    public APIError(int errorCode, String errorMessage, String errorUserMsg) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorUserMsg = errorUserMsg;
    }
}
