/*
 * Scales video cover bitmaps to the requested size: covers near 16:9 are cropped to fill that
 * size, and all others are fitted inside it. All instances count as the same transformation, so
 * Glide's memory and disk caches can reuse results across them.
 */
package com.norlatra.video.model.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.logger.core.Logger;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class VideoCoverTransformation extends BitmapTransformation {
    private static final String ID = "com.norlatra.video.model.glide.VideoCoverTransformation";
    private static final byte[] cacheKeyBytes = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap;
        // Float division, e.g. 1920x1080 gives 1.777..., which crops, and 1440x1080 gives
        // 1.333..., which fits. A height of 0 gives Infinity or NaN, and both fail the range test
        // and fit.
        float ratio = (float)toTransform.getWidth() / toTransform.getHeight();
        // covers close to 16:9 are cropped, all others are fitted
        if(ratio <= 1.79 && ratio >=1.70){
            Logger.tag("MeasureHelper").log("centerCrop::::ratio=" + ratio + ", outWidth=" + outWidth +", outHeight=" + outHeight);
            bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        }else{
            Logger.tag("MeasureHelper").log("fitCenter::::ratio=" + ratio + ", outWidth=" + outWidth +", outHeight=" + outHeight);
            bitmap = TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
        }
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoCoverTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    /**
     * The bytes of ID form the disk cache key, matching equals and hashCode.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
    }
}
