package com.norlatra.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in creation order, through the Application's lifecycle
 * callbacks. The last one created is the current one.
 */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {
    /** How many activities are created and not yet destroyed. */
    public static int activityCount;

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Starts tracking app's activities; a call with another Application moves the tracking to it. */
    public void init(Application app) {
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        activities.clear();
        activityCount = 0;
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /** The most recently created live activity, or null. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The oldest live activity, or null. */
    public Activity bottomActivity() {
        return activities.isEmpty() ? null : activities.get(0);
    }

    /** The most recent live activity of exactly that class, or null. */
    public Activity getActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Finishes every live activity, newest first. */
    public void finishAll() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                activities.get(i).finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        activityCount = activities.size();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        activityCount = activities.size();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
