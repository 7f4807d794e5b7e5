package com.norlatra.video.model.bean;

/**
 * A video file found on the device; dateAdded is the media store's, duration in milliseconds.
 */
public class VideoFile {

    public String path;
    public long dateAdded;
    public int duration;

    public VideoFile(String path, long dateAdded, int duration) {
        this.path = path;
        this.dateAdded = dateAdded;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "VideoFile{path='" + path + "', dateAdded=" + dateAdded + ", duration=" + duration + '}';
    }
}
