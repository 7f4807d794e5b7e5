/*
 * Wraps Glide's request options so that setting placeholders, cache rules, sizes and
 * transformations keeps returning GlideRequestOptions for chained calls. GlideRequestManager
 * converts any other options it stores into this class through applyOptions, and
 * GlideRequestBuilder.apply accepts these like any RequestOptions. Each method only delegates to
 * one RequestOptions method, and no state is kept here beyond what RequestOptions holds.
 */
package com.norlatra.video.model.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each named method calls the superclass version through super and casts the result back, so
 * chained calls keep returning GlideRequestOptions.
 */
public final class GlideRequestOptions extends RequestOptions {

    /**
     * Same-named methods override RequestOptions', so they must call super, not this, or they
     * would recurse until the stack overflows.
     */
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }


    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }


    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }


    public GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }


    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * override fixes the target size in pixels instead of using the view's measured size.
     */
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * The signature key becomes part of the cache key, so a new key makes Glide load again instead
     * of reusing a cached result.
     */
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }


    /**
     * cloneOptions gives a separate copy, so shared options can be extended without changing the
     * original.
     */
    public GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.clone();
    }


    /**
     * setOption and transcodeAs override nothing; they delegate to set and decode under other
     * names.
     */
    public <T> GlideRequestOptions setOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public GlideRequestOptions transcodeAs(Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }


    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }


    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }


    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }


    /**
     * optionalFitCenter and optionalTransform skip resource types the transformation cannot
     * handle, where fitCenter and transform make such loads fail.
     */
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }


    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }


    public GlideRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    /**
     * This form registers the transformation for resourceClass only, for resources other than
     * Bitmap.
     */
    public <T> GlideRequestOptions transform(Class<T> resourceClass,
                                             Transformation<T> transformation) {
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    /**
     * applyOptions merges other into these options; GlideRequestManager.setRequestOptions uses it
     * on a fresh object to copy options of another class.
     */
    public GlideRequestOptions applyOptions(RequestOptions other) {
        return (GlideRequestOptions) super.apply(other);
    }


    /**
     * dontTransform drops the transformations set so far on these options.
     */
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }
}
