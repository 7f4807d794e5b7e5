// Stand-in for the Aliyun short-video SDK's CommonUtil (com.aliyun.common.utils).
package com.aliyun.common.utils;

import android.os.Environment;

public final class CommonUtil {

    private CommonUtil() {
    }

    /** Free bytes on the external storage the recorder writes to. */
    public static long SDFreeSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
