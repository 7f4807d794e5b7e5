// Stand-in for the Umeng push SDK's message (com.umeng.message): a pushed message's custom text.
package com.umeng.message;

public class UMessage {
    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
