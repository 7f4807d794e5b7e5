package com.norlatra.videoplayer.utils;

/**
 * How the picture is fitted into the player, for every player: both keep the picture's ratio.
 */
public class VideoType {

    /** The picture covers the player; what overflows is cut off. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** The whole picture shows inside the player, with bands around it. */
    public static final int SCREEN_TYPE_FIT = 1;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int type) {
        sShowType = type;
    }
}
