/*
 * Forwards Glide's generated-module hooks to one VideoGlideModule created in the constructor:
 * applyOptions, registerComponents and isManifestParsingEnabled pass straight through to it. No
 * module classes are excluded, and request managers come from GeneratedRequestManagerFactory, so
 * Glide builds the app's GlideRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import com.norlatra.video.model.glide.VideoGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's generated Glide module: Glide loads this class by name and uses the app's
 * VideoGlideModule through it.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final VideoGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new VideoGlideModule();
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no module found by manifest parsing is skipped.
    return Collections.emptySet();
  }

  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // A new factory on each call; it holds no state, so separate instances behave alike.
    return new GeneratedRequestManagerFactory();
  }
}
