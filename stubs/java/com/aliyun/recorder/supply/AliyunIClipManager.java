// Stand-in for the Aliyun short-video SDK's clip manager (com.aliyun.recorder.supply): the recorded
// parts, in order.
package com.aliyun.recorder.supply;

import java.util.List;

public interface AliyunIClipManager {

    void setMinDuration(int ms);

    void setMaxDuration(int ms);

    int getMinDuration();

    int getMaxDuration();

    /** Total ms of the kept parts. */
    int getDuration();

    int getPartCount();

    List<String> getVideoPathList();

    /** Deletes the last part and its file. */
    void deletePart();

    void deleteAllPart();
}
