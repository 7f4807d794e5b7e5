// Stand-in for the Aliyun short-video SDK's FlashType (com.aliyun.struct.recorder).
package com.aliyun.struct.recorder;

public enum FlashType {
    ON, OFF, TORCH
}
