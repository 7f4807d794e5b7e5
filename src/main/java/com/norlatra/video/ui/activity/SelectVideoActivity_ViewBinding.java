/*
 * Butter Knife binder that fills the activity's two view fields from the given root view and
 * clears them on unbind. It holds the activity from construction until unbind drops it.
 */
package com.norlatra.video.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.video.R;
import com.norlatra.video.ui.widget.ProgressWheel;

public class SelectVideoActivity_ViewBinding implements Unbinder {
    private SelectVideoActivity target;

    @UiThread
    public SelectVideoActivity_ViewBinding(SelectVideoActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another class makes binding fail, and
        // the quoted field name identifies the field in that error.
        target.mPictureRecyclerView = Utils.findRequiredViewAsType(source, R.id.picture_recyclerView, "field 'mPictureRecyclerView'", RecyclerView.class);
        target.mListProgress = Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'mListProgress'", ProgressWheel.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectVideoActivity target = this.target;
        // A second unbind throws, since the first one already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPictureRecyclerView = null;
        target.mListProgress = null;
    }
}
