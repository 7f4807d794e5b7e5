package com.norlatra.video.model.message;

import com.norlatra.common.util.PreferencesUtil;
import com.norlatra.common.util.Utils;
import com.umeng.message.PushAgent;

/**
 * Push on or off: the switch is kept in "key_push_enable" (on until first turned off), which the
 * settings screen reads, and applied to the push agent.
 */
public final class MessageManager {
    private static final String KEY_PUSH_ENABLE = "key_push_enable";

    private MessageManager() {
    }

    public static void init() {
        setAgentEnabled(PreferencesUtil.get(KEY_PUSH_ENABLE, true));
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
