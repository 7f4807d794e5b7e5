package com.norlatra.video.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.norlatra.video.R;

/**
 * Adds the toolbar binding to NewsFragment on top of the base list bindings.
 */
public class NewsFragment_ViewBinding extends BaseListFragment_ViewBinding {
    private NewsFragment fragment;

    @UiThread
    public NewsFragment_ViewBinding(NewsFragment target, View source) {
        super(target, source);
        this.fragment = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        NewsFragment target = this.fragment;
        // The fragment reference is cleared on the first unbind, so a second call throws instead
        // of touching nulled fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            // The own field is released before the base class releases its bindings.
            target.mToolbar = null;
            super.unbind();
        }
    }
}
