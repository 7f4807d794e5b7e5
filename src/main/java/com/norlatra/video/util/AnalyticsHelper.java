/*
 * Sends analytics events through MobclickAgent, always with the application context from
 * Utils.getContext(). The fragment-based trackers turn the calling screen's class into a "source"
 * attribute. The push trackers turn a message type code into a "push_type" plus a "push_action".
 * The share and hot-feed trackers copy the caller's values straight into the attributes. When the
 * caller or code matches no branch, the event goes out under its bare name with no attributes, so
 * it still counts but cannot be split by source.
 */
package com.norlatra.video.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.norlatra.common.util.Utils;
import com.norlatra.video.model.bean.CategoryBean;
import com.norlatra.video.ui.fragment.AppIntroFollowFragment;
import com.norlatra.video.ui.fragment.CategoryChildFragment;
import com.norlatra.video.ui.fragment.FollowVideoListFragment;
import com.norlatra.video.ui.fragment.NotificationsFragment;
import com.norlatra.video.ui.fragment.RecommendFollowFragment;
import com.norlatra.video.ui.fragment.VideoDetailFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 数据统计帮助类
 */

public class AnalyticsHelper {

    // 点赞
    public static void trackFlower(Fragment from) {
        // The instanceof checks run in order and also match subclasses of each listed fragment, so
        // the first matching branch decides the source.
        HashMap<String, String> keyValues = new HashMap<>();
        if (from instanceof FollowVideoListFragment) {
            keyValues.put("source", "followfeed_flower");
        } else if (from instanceof NotificationsFragment) {
            keyValues.put("source", "message_flower");
        } else if (from instanceof VideoDetailFragment) {
            keyValues.put("source", "detail_flower");
        } else if (from instanceof CategoryChildFragment) {
            keyValues.put("source", "hotfeed_flower");
        } else {
            // instanceof is false for null, so trackFlower(null) lands here too: it sends a plain
            // "flower" event and returns before the attribute event below.
            MobclickAgent.onEvent(Utils.getContext(), "flower");
            return;
        }
        MobclickAgent.onEvent(Utils.getContext(), "flower", keyValues);
    }

    // 关注
    public static void trackFollow(Fragment from) {
        // Same scheme as trackFlower but with follow sources. The intro and follow-recommendation
        // screens count here, and the hot-feed category fragment does not.
        HashMap<String, String> keyValues = new HashMap<>();
        if (from instanceof FollowVideoListFragment) {
            keyValues.put("source", "followfeed_follow");
        } else if (from instanceof NotificationsFragment) {
            keyValues.put("source", "message_follow");
        } else if (from instanceof VideoDetailFragment) {
            keyValues.put("source", "detail_follow");
        } else if (from instanceof AppIntroFollowFragment) {
            keyValues.put("source", "guide_follow");
        } else if (from instanceof RecommendFollowFragment) {
            keyValues.put("source", "followrecommend_follow");
        } else {
            MobclickAgent.onEvent(Utils.getContext(), "follow");
            return;
        }
        MobclickAgent.onEvent(Utils.getContext(), "follow", keyValues);
    }

    // 分享
    public static void trackShare(String source, String type) {
        // Both values go in unchecked, so whatever the caller passes, null included, is what the
        // "share" event carries.
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("source", source);
        keyValues.put("type", type);
        MobclickAgent.onEvent(Utils.getContext(), "share", keyValues);
    }

    // 评论
    public static void trackComment(Fragment from) {
        // Only three screens yield a comment source. A CategoryChildFragment, which has a source
        // in trackFlower, falls to the bare "comment" event here.
        HashMap<String, String> keyValues = new HashMap<>();
        if (from instanceof FollowVideoListFragment) {
            keyValues.put("source", "followfeed_comment");
        } else if (from instanceof NotificationsFragment) {
            keyValues.put("source", "message_comment");
        } else if (from instanceof VideoDetailFragment) {
            keyValues.put("source", "detail_comment");
        } else {
            MobclickAgent.onEvent(Utils.getContext(), "comment");
            return;
        }
        MobclickAgent.onEvent(Utils.getContext(), "comment", keyValues);
    }


    /**
     * 通知到达
     */
    public static void trackPush(String messageType) {
        // The manager is only read on the matched branches, to record whether notifications were
        // enabled when the push arrived.
        NotificationManagerCompat manager = NotificationManagerCompat.from(Utils.getContext());
        HashMap<String, String> keyValues = new HashMap<>();
        // TextUtils.equals is null-safe, so a null messageType misses every branch and sends bare
        // "push". For example, "B" gives push_type "push_flower" and push_action "push_arrived".
        if (TextUtils.equals(messageType, "A")) {
            keyValues.put("push_type", "push_follow");
        } else if (TextUtils.equals(messageType, "E")) {
            keyValues.put("push_type", "push_share");
        } else if (TextUtils.equals(messageType, "B")) {
            keyValues.put("push_type", "push_flower");
        } else if (TextUtils.equals(messageType, "C")) {
            keyValues.put("push_type", "push_comment");
        } else if (TextUtils.equals(messageType, "D")) {
            keyValues.put("push_type", "push_official");
        } else {
            MobclickAgent.onEvent(Utils.getContext(), "push");
            return;
        }
        keyValues.put("push_action", "push_arrived");
        // Appending "" turns the boolean into "true" or "false", because the attribute map only
        // holds strings.
        keyValues.put("NotificationsEnabled", manager.areNotificationsEnabled() + "");
        MobclickAgent.onEvent(Utils.getContext(), "push", keyValues);
    }

    /**
     * 通知点击
     */
    public static void trackPushClick(String messageType) {
        // Uses the same code-to-type table as trackPush, so the three push methods must be changed
        // together. Clicks send no notifications-enabled flag.
        HashMap<String, String> keyValues = new HashMap<>();
        if (TextUtils.equals(messageType, "A")) {
            keyValues.put("push_type", "push_follow");
        } else if (TextUtils.equals(messageType, "E")) {
            keyValues.put("push_type", "push_share");
        } else if (TextUtils.equals(messageType, "B")) {
            keyValues.put("push_type", "push_flower");
        } else if (TextUtils.equals(messageType, "C")) {
            keyValues.put("push_type", "push_comment");
        } else if (TextUtils.equals(messageType, "D")) {
            keyValues.put("push_type", "push_official");
        } else {
            MobclickAgent.onEvent(Utils.getContext(), "push");
            return;
        }
        keyValues.put("push_action", "push_click");
        MobclickAgent.onEvent(Utils.getContext(), "push", keyValues);
    }

    /**
     * 通知取消
     */
    public static void trackPushCancel(String messageType) {
        // Same table again; only the action "push_cancel" differs.
        HashMap<String, String> keyValues = new HashMap<>();
        if (TextUtils.equals(messageType, "A")) {
            keyValues.put("push_type", "push_follow");
        } else if (TextUtils.equals(messageType, "E")) {
            keyValues.put("push_type", "push_share");
        } else if (TextUtils.equals(messageType, "B")) {
            keyValues.put("push_type", "push_flower");
        } else if (TextUtils.equals(messageType, "C")) {
            keyValues.put("push_type", "push_comment");
        } else if (TextUtils.equals(messageType, "D")) {
            keyValues.put("push_type", "push_official");
        } else {
            MobclickAgent.onEvent(Utils.getContext(), "push");
            return;
        }
        keyValues.put("push_action", "push_cancel");
        MobclickAgent.onEvent(Utils.getContext(), "push", keyValues);
    }

    // 统计热门分类浏览
    public static void trackHotFeed(CategoryBean categoryBean) {
        // A null category sends nothing at all, unlike the other trackers, which fall back to a
        // bare event.
        if (categoryBean != null) {
            HashMap<String, String> keyValues = new HashMap<>();
            keyValues.put("category_name", categoryBean.name);
            // String.valueOf converts the id so it fits the String-only attribute map.
            keyValues.put("category_id", String.valueOf(categoryBean.id));
            MobclickAgent.onEvent(Utils.getContext(), "hotfeedPV", keyValues);
        }
    }
}
