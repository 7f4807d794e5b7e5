// Stand-in for the Aliyun short-video SDK's MediaInfo (com.aliyun.struct.recorder): the output size.
package com.aliyun.struct.recorder;

public class MediaInfo {

    private int videoWidth;
    private int videoHeight;

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    @Override
    public String toString() {
        return videoWidth + "x" + videoHeight;
    }
}
