// Stand-in for the Aliyun VOD upload SDK's VODUploadClient (com.alibaba.sdk.android.vod.upload).
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

public interface VODUploadClient {

    void init(VODUploadCallback callback);

    void addFile(String filePath, VodInfo vodInfo);

    /** Called from onUploadStarted: the auth and the address the file is sent with. */
    void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress);

    /** After onUploadTokenExpired: sends the paused file again with the new auth. */
    void resumeWithAuth(String uploadAuth);

    void start();

    void stop();

    void clearFiles();
}
