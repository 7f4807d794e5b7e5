package com.norlatra.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Opens the app's own screen for a link (armin://com.norlatra.video/...): the screen whose
 * intent filter in the manifest takes the link's scheme, host and path, with the link's query
 * parameters as string extras.
 */
public class Router {

    /** False when no screen of the app takes the link; nothing is started then. */
    public static boolean open(Context context, String url) {
        if (context == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> screens = context.getPackageManager().queryIntentActivities(intent, 0);
        if (screens == null || screens.isEmpty()) {
            return false;
        }
        ResolveInfo screen = screens.get(0);
        intent.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
