/*
 * Wraps a Glide RequestListener so each failed load is logged with its model under the
 * "ImageLoader" tag before the wrapped listener decides. Both callbacks return the delegate's
 * answer; in Glide, true means the listener handled the result and the target is left unchanged.
 */
package com.norlatra.video.model.glide;

import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Logs failed image loads and passes both callbacks on to the given listener.
 */
public class ImageLoadListener<R> implements RequestListener<R> {
    private final RequestListener<R> delegate;

    public ImageLoadListener() {
        // Without a given delegate, the shared instance from NullRequestListener receives both
        // callbacks.
        this(NullRequestListener.<R>getInstance());
    }

    public ImageLoadListener(RequestListener<R> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        // e may be null; Log.w still logs the message without a stack trace.
        Log.w("ImageLoader", "load failed: " + model, e);
        return delegate.onLoadFailed(e, model, target, isFirstResource);
    }

    @Override
    public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return delegate.onResourceReady(resource, model, target, dataSource, isFirstResource);
    }
}
