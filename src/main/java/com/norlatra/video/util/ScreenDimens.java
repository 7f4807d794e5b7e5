/*
 * Holds shared pixel sizes for video layouts, starting from resource and dp values and recomputed
 * from the screen width on request. updateScreenWidth must run before the other update methods,
 * because they read screenWidth, which stays 0 until then.
 */
package com.norlatra.video.util;

import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.video.R;

public class ScreenDimens {
    public static int screenWidth;
    public static int containHeight = (int) Utils.getResources().getDimension(R.dimen.video_contain_height);
    public static int detailHeight = (int) Utils.getResources().getDimension(R.dimen.video_detail_height);
    public static int smallCoverWidth = ConvertUtils.dp2px(140);
    public static int smallCoverHeight = ConvertUtils.dp2px(140);

    public static void updateScreenWidth(){
        screenWidth = ScreenUtils.getScreenWidth();
    }

    public static void updateContainHeight(){
        // Width minus 17dp on each side, at 16:9; e.g. 1080px at 3x density gives (1080 - 102) * 9
        // / 16 = 550.
        containHeight = (int) ((screenWidth - ConvertUtils.dp2px(17) * 2) * 9.0f / 16);
    }

    public static void updateDetailHeight(){
        detailHeight = (int) (screenWidth * 9.0f / 16);
    }

    public static void updateSmallCoverWidth(){
        smallCoverWidth = (int) ((screenWidth - ConvertUtils.dp2px(17) *2)  * 7.0f/18);
    }

    public static void updateSmallCoverHeight(){
        smallCoverHeight = (int)(screenWidth* 7.0f/18);
    }
}
