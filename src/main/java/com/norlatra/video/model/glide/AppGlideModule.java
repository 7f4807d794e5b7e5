package com.norlatra.video.model.glide;

/**
 * The app's base for its Glide module; GeneratedAppGlideModuleImpl hands Glide the one subclass.
 */
public abstract class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
