// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message) and its push service: it keeps
// whether the app has reported its start and whether push is switched on, and hands a message sent
// to this device (by the back-end replacement) to the app's handler on the main thread while push is on.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PushAgent {

    private static PushAgent instance;

    private boolean appStarted;
    private boolean enabled = true;
    private Context context;
    private UmengMessageHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void onAppStart() {
        appStarted = true;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** The push service delivers a message to this device. */
    public void deliver(final UMessage message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (enabled && messageHandler != null) {
                    messageHandler.dealWithCustomMessage(context, message);
                }
            }
        });
    }
}
