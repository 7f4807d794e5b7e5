/*
 * Opens the web, notification and video publish screens with the same forward animation, passing
 * their inputs as extras under fixed string keys. Each method does nothing when its required
 * inputs are missing. Two screens are opened for a result, with request codes 2010 and 2005, which
 * the caller must match when the result comes back.
 */
package com.norlatra.video.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlatra.common.util.ActivityUtils;
import com.norlatra.common.util.NullUtils;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.ui.activity.NotificationActivity;
import com.norlatra.video.ui.activity.VideoPublishActivity;
import com.norlatra.video.ui.activity.WebActivity;
import com.norlatra.video.ui.fragment.NewsFragment;

public class ActivityNavigator {


    public static void openWebPage(Activity activity, String linkUrl) {
        if (!NullUtils.hasNull(activity, linkUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", linkUrl);
            ActivityUtils.startActivity(bundle, activity, WebActivity.class, R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        }
    }

    public static void openNotificationPage(NewsFragment fragment, int type) {
        // A negative type opens nothing; the bundle goes into the intent extras and is also passed
        // as the options argument of startActivityForResult.
        if (fragment != null && type >= 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("typeId", type);
            Intent intent = new Intent(fragment.getActivity(), NotificationActivity.class);
            intent.putExtras(bundle);
            fragment.startActivityForResult(intent, 2010, bundle);
            fragment.getActivity().overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        }
    }


    public static void openVideoPublish(Activity activity, EventInfo eventInfo, String seriesId,  String filePath,boolean isRecord) {
        // Only activity and filePath are checked; eventInfo and seriesId may be null and are put
        // in the bundle as given.
        if (!NullUtils.hasNull(activity, filePath)) {
            Bundle bundle = new Bundle();
            bundle.putString("video_publish_path", filePath);
            bundle.putBoolean("video_publish_is_record",isRecord);
            bundle.putString("series_id", seriesId);
            bundle.putParcelable("event_info", eventInfo);
            Intent intent = new Intent(activity, VideoPublishActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 2005);
            activity.overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        }
    }
}
