// Stand-in for the Umeng push SDK's message handler (com.umeng.message): the app's side of a push.
package com.umeng.message;

import android.content.Context;

public class UmengMessageHandler {

    /** A message with custom content reached the device. */
    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
