package com.norlatra.video.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the timeline of followed users, with how many users the reader follows and an
 * optional refresh message.
 */
public class VideoFeed {

    public List<Video> videos;
    @SerializedName(value = "followee_count")
    public int followeeCount;
    public String toast;
}
