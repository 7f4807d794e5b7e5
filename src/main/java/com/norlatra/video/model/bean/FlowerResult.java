package com.norlatra.video.model.bean;

/**
 * The answer to sending a flower to a video; callers only need that it succeeded.
 */
public class FlowerResult {
}
