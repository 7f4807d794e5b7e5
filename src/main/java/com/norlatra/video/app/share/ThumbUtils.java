package com.norlatra.video.app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.norlatra.common.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Thumbnails of WeChat share messages: the image scaled to fit a square, as JPEG within a byte limit.
 */
class ThumbUtils {

    /**
     * The shared image as a file: a bitmap is written to the cache folder, an image URL is fetched
     * (through Glide's disk cache), a local path is kept. Runs off the main thread.
     */
    static String getImagePath(Context context, ShareContent content) throws Exception {
        Bitmap image = content.getImage();
        if (image != null && !image.isRecycled()) {
            String path = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg").getPath();
            if (!ImageUtils.save(image, path, Bitmap.CompressFormat.JPEG)) {
                throw new IOException("cannot write " + path);
            }
            return path;
        }
        String text = content.getText();
        if (text == null) {
            throw new IllegalArgumentException("no image to share");
        }
        if (new File(text).isFile()) {
            return text;
        }
        return Glide.with(context.getApplicationContext()).downloadOnly().load(text).submit().get().getPath();
    }

    static byte[] getThumbDataFromFile(String path, long size, int maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + path);
        }
        byte[] data = getThumbData(bitmap, size, maxBytes);
        bitmap.recycle();
        return data;
    }

    /** The bitmap scaled so that its longer side is at most size, compressed until it fits maxBytes. */
    static byte[] getThumbData(Bitmap bitmap, long size, int maxBytes) {
        float scale = Math.min(1f, size / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxBytes && quality >= 0);
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return out.toByteArray();
    }
}
