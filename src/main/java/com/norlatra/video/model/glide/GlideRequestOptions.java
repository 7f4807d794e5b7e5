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
 * There are two layers here. Each short-named override calls the named method below. Each named
 * method calls the superclass version through super and casts the result back, so chained calls
 * keep returning GlideRequestOptions.
 */
public final class GlideRequestOptions extends RequestOptions {

    @Override
    public RequestOptions a() {
        return cloneOptions();
    }

    @Override
    public RequestOptions a(float multiplier) {
        return sizeMultiplier(multiplier);
    }

    @Override
    public RequestOptions a(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public RequestOptions a(int width, int height) {
        return override(width, height);
    }

    @Override
    public RequestOptions a(Priority priority) {
        return priority(priority);
    }

    /**
     * This is a raw call, so value is passed on without checking that it matches the option's
     * type.
     */
    @Override
    public RequestOptions a(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions a(Transformation<Bitmap> transformation) {
        return transform(transformation);
    }

    @Override
    public RequestOptions a(DownsampleStrategy downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    public RequestOptions a(RequestOptions options) {
        return applyOptions(options);
    }

    /**
     * A raw call as well: the transformation's type is not checked against resourceClass.
     */
    @Override
    public RequestOptions a(Class resourceClass, Transformation transformation) {
        return transform(resourceClass, transformation);
    }

    @Override
    public RequestOptions a(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public RequestOptions b(int resourceId) {
        return error(resourceId);
    }

    @Override
    public RequestOptions b(Key key) {
        return signature(key);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions b(Transformation transformation) {
        return optionalTransform(transformation);
    }

    @Override
    public RequestOptions b(Class resourceClass) {
        return transcodeAs(resourceClass);
    }

    @Override
    public RequestOptions e() {
        return centerCrop();
    }

    /**
     * clone goes through cloneOptions, so it returns the superclass copy cast to this type.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @Override
    public RequestOptions f() {
        return fitCenter();
    }

    @Override
    public RequestOptions g() {
        return centerInside();
    }

    @Override
    public RequestOptions h() {
        return circleCrop();
    }

    @Override
    public RequestOptions i() {
        return optionalFitCenter();
    }

    @Override
    public RequestOptions j() {
        return dontTransform();
    }

    @Override
    public RequestOptions k() {
        return dontAnimate();
    }


    /**
     * The named methods must call super, not this. The short-named overrides above call back into
     * them, so an unqualified call would recurse until the stack overflows.
     */
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }


    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }


    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }


    public GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }


    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.a(skip);
    }

    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.b(key);
    }


    public GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.a();
    }


    /**
     * Each cast here throws ClassCastException if the superclass call returns a RequestOptions
     * that is not a GlideRequestOptions.
     */
    public <T> GlideRequestOptions setOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public GlideRequestOptions transcodeAs(Class<?> clazz) {
        return (GlideRequestOptions) super.b(clazz);
    }


    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.e();
    }


    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.f();
    }


    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.g();
    }

    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.h();
    }


    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.i();
    }


    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }


    public GlideRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    public <T> GlideRequestOptions transform(Class<T> resourceClass,
                                             Transformation<T> transformation) {
        return (GlideRequestOptions) super.a(resourceClass, transformation);
    }

    public GlideRequestOptions applyOptions(RequestOptions other) {
        return (GlideRequestOptions) super.a(other);
    }


    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.j();
    }

    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.k();
    }
}
