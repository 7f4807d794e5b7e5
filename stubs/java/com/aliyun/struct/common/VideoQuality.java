// Stand-in for the Aliyun short-video SDK's VideoQuality (com.aliyun.struct.common).
package com.aliyun.struct.common;

public enum VideoQuality {
    HD, SD
}
