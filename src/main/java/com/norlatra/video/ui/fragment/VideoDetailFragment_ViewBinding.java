/*
 * Binds views in the fragment's inflated layout to fields of VideoDetailFragment, on top of the
 * fields that BaseListFragment_ViewBinding binds through super. The constructor looks up each view
 * by id and casts it to the field's type. If a view is missing or has the wrong type,
 * findRequiredViewAsType throws with the field name in its message. unbind clears the same fields,
 * then delegates to the base binding.
 */
package com.norlatra.video.ui.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.norlatra.video.R;
import com.norlatra.video.ui.view.VideoDetailPlayer;

public class VideoDetailFragment_ViewBinding extends BaseListFragment_ViewBinding {

    /**
     * Kept so that unbind can clear the fields. A null value means the bindings are already
     * cleared.
     */
    private VideoDetailFragment target;

    @UiThread
    public VideoDetailFragment_ViewBinding(VideoDetailFragment target, View source) {
        // The base binding runs first, so the inherited fields are set before the ones below.
        super(target, source);
        this.target = target;
        // The quoted field description is used only to build the error message when the lookup
        // fails.
        target.mDetailCommentImg = Utils.findRequiredViewAsType(source, R.id.detail_comment_img, "field 'mDetailCommentImg'",
            ImageView.class);
        target.mDetailCommentNum = Utils.findRequiredViewAsType(source, R.id.detail_comment_num, "field 'mDetailCommentNum'",
            AppCompatTextView.class);
        target.mDetailCommentImgLayout = Utils.findRequiredViewAsType(source, R.id.detail_comment_img_layout, "field 'mDetailCommentImgLayout'",
            LinearLayout.class);
        target.mDetailCommentLayout = Utils.findRequiredViewAsType(source, R.id.detail_comment_layout, "field 'mDetailCommentLayout'",
            RelativeLayout.class);
        target.mDetailShareImg = Utils.findRequiredViewAsType(source, R.id.detail_share_img, "field 'mDetailShareImg'", ImageView.class);
        target.mDetailShareNum = Utils.findRequiredViewAsType(source, R.id.detail_share_num, "field 'mDetailShareNum'",
            AppCompatTextView.class);
        target.mDetailShareImgLayout = Utils.findRequiredViewAsType(source, R.id.detail_share_img_layout, "field 'mDetailShareImgLayout'",
            LinearLayout.class);
        target.mDetailShareLayout = Utils.findRequiredViewAsType(source, R.id.detail_share_layout, "field 'mDetailShareLayout'",
            RelativeLayout.class);
        target.mDetailVideoImg = Utils.findRequiredViewAsType(source, R.id.detail_video_img, "field 'mDetailVideoImg'", ImageView.class);
        target.mDetailVideoText = Utils.findRequiredViewAsType(source, R.id.detail_video_text, "field 'mDetailVideoText'",
            AppCompatTextView.class);
        target.mDetailVideoLayout = Utils.findRequiredViewAsType(source, R.id.detail_video_layout, "field 'mDetailVideoLayout'",
            LinearLayout.class);
        target.mDetailBottomLayout = Utils.findRequiredViewAsType(source, R.id.detail_bottom_layout, "field 'mDetailBottomLayout'",
            LinearLayout.class);
        target.mDetailPlayer = Utils.findRequiredViewAsType(source, R.id.detail_player, "field 'mDetailPlayer'", VideoDetailPlayer.class);
        target.mDetailRoot = Utils.findRequiredViewAsType(source, R.id.detail_root, "field 'mDetailRoot'", RelativeLayout.class);
        target.mDetailAppbarLayout = Utils.findRequiredViewAsType(source, R.id.detail_appbar, "field 'mDetailAppbarLayout'",
            AppBarLayout.class);
    }

    @Override
    public void unbind() {
        // Unbinding is allowed once. A second call finds target already null and throws.
        VideoDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The reference is cleared before the fields, so the same binding cannot clear them a
            // second time.
            this.target = null;
            target.mDetailCommentImg = null;
            target.mDetailCommentNum = null;
            target.mDetailCommentImgLayout = null;
            target.mDetailCommentLayout = null;
            target.mDetailShareImg = null;
            target.mDetailShareNum = null;
            target.mDetailShareImgLayout = null;
            target.mDetailShareLayout = null;
            target.mDetailVideoImg = null;
            target.mDetailVideoText = null;
            target.mDetailVideoLayout = null;
            target.mDetailBottomLayout = null;
            target.mDetailPlayer = null;
            target.mDetailRoot = null;
            target.mDetailAppbarLayout = null;
            // The base unbind runs last, after this class's fields are set to null, and clears the
            // inherited fields.
            super.unbind();
        }
    }
}
