/*
 * Configures Glide for the app: its disk cache lives in the internal cache folder image_catch,
 * which ImageLoader2.getCacheSize measures, and modules declared in the manifest are not read.
 */
package com.norlatra.video.model.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

public class VideoGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_catch", 300 * 1000 * 1000));// 300 MB disk cache
    }


    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Adds no components of its own.
        super.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
