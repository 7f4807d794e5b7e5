package com.norlatra.video.model.api.vod;

/**
 * Body of the upload-auth refresh: the VOD video id whose upload auth expired.
 */
public class VodRefreshTokenRequest {

    public String vid;
}
