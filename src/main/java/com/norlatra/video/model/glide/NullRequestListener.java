/*
 * Supplies one shared listener that ignores load results; both callbacks return false, so Glide
 * goes on with its own handling of the resource or error.
 */
package com.norlatra.video.model.glide;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class NullRequestListener<R> implements RequestListener<R> {
    /**
     * The raw type lets getInstance hand the same instance out under any R, and since it keeps no
     * state, every request can share it.
     */
    private static final RequestListener instance = new NullRequestListener();

    @SuppressWarnings("unchecked")
    public static <R> RequestListener<R> getInstance() {
        return instance;
    }

    private NullRequestListener() { }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target,boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
