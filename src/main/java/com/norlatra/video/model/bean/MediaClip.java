package com.norlatra.video.model.bean;

/**
 * The splash ad: poster image, how long it shows, and the page it opens.
 */
public class MediaClip {

    public String poster;
    public int duration;
    public String url;
}
