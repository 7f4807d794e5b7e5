package com.norlatra.video.model.glide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Every overload casts Glide's result to GlideRequestManager, so each one throws
 * ClassCastException unless the returned manager is of that type.
 */
public final class GlideApp {

    /**
     * Begin a load with a {@link Context}.
     */
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    /**
     * Begin a load with a {@link FragmentActivity}.
     */
    public static GlideRequestManager with(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    /**
     * Begin a load with a support {@link Fragment}.
     */
    public static GlideRequestManager with(Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    /**
     * Begin a load with a {@link View}.
     */
    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) Glide.with(view);
    }
}
