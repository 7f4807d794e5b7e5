package com.norlatra.video.model.bean;

import java.util.Date;

/**
 * One user's flower given to a video.
 */
public class WatchRecord {

    public int id;
    public Date created;
    public UserProfile user;

    public WatchRecord() {
    }
}
