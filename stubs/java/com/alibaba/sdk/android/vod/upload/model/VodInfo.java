// Stand-in for the Aliyun VOD upload SDK's VodInfo (com.alibaba.sdk.android.vod.upload.model).
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {

    private Boolean isShowWaterMark;

    public void setIsShowWaterMark(Boolean isShowWaterMark) {
        this.isShowWaterMark = isShowWaterMark;
    }
}
