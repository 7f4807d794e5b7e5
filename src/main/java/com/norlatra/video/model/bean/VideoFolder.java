package com.norlatra.video.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A device folder holding videos; images starts empty and is filled while scanning.
 */
public class VideoFolder {

    public String name;
    public String path;
    public String firstImagePath;
    public List<VideoFile> images = new ArrayList<>();
    public int imageNum;
}
