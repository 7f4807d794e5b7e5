package com.norlatra.video.model.message;

import android.content.Context;

import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.Utils;
import com.norlatra.video.util.AnalyticsHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;
import com.umeng.message.UmengMessageHandler;

/**
 * Push on or off: the switch is kept in "key_push_enable" (on until first turned off), which the
 * settings screen reads, and applied to the push agent. A push's custom text is its message type,
 * which is also the news tab's unread flag: "A" new fans, "B" flowers, "C" comments, "D" announcements,
 * "E" shares.
 */
public final class MessageManager {
    private static final String KEY_PUSH_ENABLE = "key_push_enable";

    private MessageManager() {
    }

    public static void init() {
        setAgentEnabled(PreferencesUtil.get(KEY_PUSH_ENABLE, true));
        PushAgent.getInstance(Utils.getContext()).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage message) {
                if (message.custom != null && message.custom.matches("[A-E]")) {
                    PreferencesUtil.put(message.custom, true);
                }
                AnalyticsHelper.trackPush(message.custom);
            }
        });
    }

    public static void enablePush() {
        PreferencesUtil.put(KEY_PUSH_ENABLE, true);
        setAgentEnabled(true);
    }

    public static void disablePush() {
        PreferencesUtil.put(KEY_PUSH_ENABLE, false);
        setAgentEnabled(false);
    }

    private static void setAgentEnabled(boolean enabled) {
        PushAgent agent = PushAgent.getInstance(Utils.getContext());
        if (enabled) {
            agent.enable();
        } else {
            agent.disable();
        }
    }
}
