package com.norlatra.video.model.glide;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.norlatra.common.util.FileUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.video.R;

import java.io.File;

public final class ImageLoader2 {

    /**
     * Each call returns a new object, so a caller can add to it without changing other loads. The
     * same colour is passed to both placeholder and error.
     */
    public static RequestOptions defaultRequestOptions() {
        return new RequestOptions()
                .fitCenter()
                .placeholder(R.color.textColorSecondary)
                .error(R.color.textColorSecondary);
    }

    /**
     * placeholder is passed unchanged to both placeholder and error.
     */
    public static RequestOptions requestOptions(int placeholder) {
        return new RequestOptions()
                .fitCenter()
                .placeholder(placeholder)
                .error(placeholder);
    }




    /**
     * Each load gets a new ImageLoadListener and the same transition options; the overloads differ
     * only in which RequestOptions they apply.
     */
    public static void load(GlideRequestManager glideRequestManager, Object imageSource, ImageView imageView) {
        glideRequestManager.load(imageSource).apply(defaultRequestOptions())
                .transitionOptions(DrawableTransitionOptions.withCrossFade())
                .requestListener(new ImageLoadListener()).into(imageView);
    }

    public static void load(GlideRequestManager glideRequestManager, Object imageSource, ImageView imageView, RequestOptions requestOptions) {
        glideRequestManager.load(imageSource).apply(requestOptions)
                .transitionOptions(DrawableTransitionOptions.withCrossFade())
                .requestListener(new ImageLoadListener()).into(imageView);
    }

    public static void load(GlideRequestManager glideRequestManager, Object imageSource, ImageView imageView, int placeHolder) {

        glideRequestManager.load(imageSource).apply(requestOptions(placeHolder))
                .transitionOptions(DrawableTransitionOptions.withCrossFade())
                .requestListener(new ImageLoadListener()).into(imageView);
    }


    /**
     * Sums sizes under the cache's image_catch folder (Glide's disk cache, VideoGlideModule) and returns the text
     * FileUtils.getDirSize produces.
     */
    public static String getCacheSize() {
        return FileUtils.getDirSize(Utils.getContext().getCacheDir() + File.separator + "image_catch");
    }
}
