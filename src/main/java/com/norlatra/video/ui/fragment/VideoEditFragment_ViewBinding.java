/*
 * Copies eleven views of the video-edit layout into fields of a VideoEditFragment and clears them
 * again, following the Butter Knife Unbinder contract. The constructor looks up each view by
 * resource id under the given source view and casts it to the field's declared type, failing at
 * once if a view is absent or of another type. unbind may run only once per binding, because the
 * held target is dropped on the first call and a second call throws.
 */
package com.norlatra.video.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundTextView;
import com.norlatra.video.R;
import com.norlatra.video.ui.widget.KeyPreImeEditText;

/**
 * 视频编辑
 **/

public class VideoEditFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only from construction until the first unbind; null is the marker that the bindings
     * were already cleared.
     */
    private VideoEditFragment target;

    @UiThread
    public VideoEditFragment_ViewBinding(VideoEditFragment target, View source) {
        this.target = target;

        // Each lookup searches the source view's hierarchy by id; the quoted string only names the
        // field in the exception raised when the view is missing or has the wrong type.
        target.mVideoEditCover = Utils.findRequiredViewAsType(source, R.id.video_edit_cover, "field 'mVideoEditCover'", AppCompatImageView.class);
        target.mVideoEditCoverSetting = Utils.findRequiredViewAsType(source, R.id.video_edit_cover_setting, "field 'mVideoEditCoverSetting'", RoundTextView.class);
        target.mVideoEditCoverImgLayout = Utils.findRequiredViewAsType(source, R.id.video_edit_cover_img_layout, "field 'mVideoEditCoverImgLayout'", RelativeLayout.class);
        target.mVideoEditSendContent = Utils.findRequiredViewAsType(source, R.id.video_edit_send_content, "field 'mVideoEditSendContent'", KeyPreImeEditText.class);
        target.mVideoEditLimitText = Utils.findRequiredViewAsType(source, R.id.video_edit_limit_text, "field 'mVideoEditLimitText'", AppCompatTextView.class);
        target.mVideoEditLayout = Utils.findRequiredViewAsType(source, R.id.video_edit_layout, "field 'mVideoEditLayout'", FrameLayout.class);
        target.mVideoEditEventText = Utils.findRequiredViewAsType(source, R.id.video_edit_event_text, "field 'mVideoEditEventText'", RoundTextView.class);
        target.mVideoEditCoverArrow = Utils.findRequiredViewAsType(source, R.id.video_edit_cover_arrow, "field 'mVideoEditCoverArrow'", AppCompatImageView.class);
        target.mVideoEditEventLayout = Utils.findRequiredViewAsType(source, R.id.video_edit_event_layout, "field 'mVideoEditEventLayout'", RelativeLayout.class);
        target.mVideoEditDraft = Utils.findRequiredViewAsType(source, R.id.video_edit_draft, "field 'mVideoEditDraft'", RoundTextView.class);
        target.mVideoEditRootLayout = Utils.findRequiredViewAsType(source, R.id.video_edit_root_layout, "field 'mVideoEditRootLayout'", NestedScrollView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Read into a local so the field can be nulled first, leaving the binding marked as
        // cleared before any view field is touched.
        VideoEditFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Dropping these references lets the fragment outlive its view hierarchy without keeping
        // the old views reachable.
        target.mVideoEditCover = null;
        target.mVideoEditCoverSetting = null;
        target.mVideoEditCoverImgLayout = null;
        target.mVideoEditSendContent = null;
        target.mVideoEditLimitText = null;
        target.mVideoEditLayout = null;
        target.mVideoEditEventText = null;
        target.mVideoEditCoverArrow = null;
        target.mVideoEditEventLayout = null;
        target.mVideoEditDraft = null;
        target.mVideoEditRootLayout = null;
    }
}
