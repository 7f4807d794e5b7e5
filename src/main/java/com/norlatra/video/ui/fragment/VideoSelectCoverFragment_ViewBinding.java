/*
 * Binds the cover-selection layout's texture view, timeline and seekbar into
 * VideoSelectCoverFragment fields by resource id, and unbind nulls them again. A lookup fails
 * immediately if a view is missing or has another type, and calling unbind a second time throws
 * IllegalStateException.
 */
package com.norlatra.video.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.video.R;
import com.norlatra.video.ui.view.VideoTimeLineView;

/**
 * 选择封面
 **/
public class VideoSelectCoverFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind.
     */
    private VideoSelectCoverFragment target;

    @UiThread
    public VideoSelectCoverFragment_ViewBinding(VideoSelectCoverFragment target, View source) {
        this.target = target;

        target.mCoverTextureLayout = Utils.findRequiredViewAsType(source, R.id.cover_texture_layout, "field 'mCoverTextureLayout'", TextureView.class);
        target.mCoverTimeline = Utils.findRequiredViewAsType(source, R.id.cover_timeline, "field 'mCoverTimeline'", VideoTimeLineView.class);
        target.mCoverSeebar = Utils.findRequiredViewAsType(source, R.id.cover_seebar, "field 'mCoverSeebar'", SeekBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Read into a local so the binding is marked cleared before the view fields are nulled.
        VideoSelectCoverFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mCoverTextureLayout = null;
        target.mCoverTimeline = null;
        target.mCoverSeebar = null;
    }
}
