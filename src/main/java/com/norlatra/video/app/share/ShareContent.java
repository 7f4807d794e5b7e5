/*
 * Holds what to share: either a bitmap or a text string, depending on the constructor used; the
 * other field stays null.
 */
package com.norlatra.video.app.share;

import android.graphics.Bitmap;

public class ShareContent {
    private Bitmap image;
    private String  text;

    public ShareContent(Bitmap image) {
        this.image = image;
    }

    public ShareContent(String text) {
        this.text = text;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
