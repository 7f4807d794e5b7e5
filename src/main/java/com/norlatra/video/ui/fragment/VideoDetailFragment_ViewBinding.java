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

/**
 * Binds VideoDetailFragment's detail views. The superclass binds the list views that the fragment
 * inherits.
 */
public class VideoDetailFragment_ViewBinding extends BaseListFragment_ViewBinding {

    private VideoDetailFragment target3;

    @UiThread
    public VideoDetailFragment_ViewBinding(VideoDetailFragment target3, View source3) {
        // The superclass binds first, so inherited fields are set before the detail fields are
        // looked up.
        super(target3, source3);
        this.target3 = target3;
        // Each lookup throws if the id is missing from the layout or the view is not of the given
        // class. The quoted field name appears in that error.
        target3.mDetailCommentImg = Utils.findRequiredViewAsType(source3, R.id.detail_comment_img, "field 'mDetailCommentImg'",
            ImageView.class);
        target3.mDetailCommentNum = Utils.findRequiredViewAsType(source3, R.id.detail_comment_num, "field 'mDetailCommentNum'",
            AppCompatTextView.class);
        target3.mDetailCommentImgLayout = Utils.findRequiredViewAsType(source3, R.id.detail_comment_img_layout, "field 'mDetailCommentImgLayout'",
            LinearLayout.class);
        target3.mDetailCommentLayout = Utils.findRequiredViewAsType(source3, R.id.detail_comment_layout, "field 'mDetailCommentLayout'",
            RelativeLayout.class);
        target3.mDetailShareImg = Utils.findRequiredViewAsType(source3, R.id.detail_share_img, "field 'mDetailShareImg'", ImageView.class);
        target3.mDetailShareNum = Utils.findRequiredViewAsType(source3, R.id.detail_share_num, "field 'mDetailShareNum'",
            AppCompatTextView.class);
        target3.mDetailShareImgLayout = Utils.findRequiredViewAsType(source3, R.id.detail_share_img_layout, "field 'mDetailShareImgLayout'",
            LinearLayout.class);
        target3.mDetailShareLayout = Utils.findRequiredViewAsType(source3, R.id.detail_share_layout, "field 'mDetailShareLayout'",
            RelativeLayout.class);
        target3.mDetailVideoImg = Utils.findRequiredViewAsType(source3, R.id.detail_video_img, "field 'mDetailVideoImg'", ImageView.class);
        target3.mDetailVideoText = Utils.findRequiredViewAsType(source3, R.id.detail_video_text, "field 'mDetailVideoText'",
            AppCompatTextView.class);
        target3.mDetailVideoLayout = Utils.findRequiredViewAsType(source3, R.id.detail_video_layout, "field 'mDetailVideoLayout'",
            LinearLayout.class);
        target3.mDetailBottomLayout = Utils.findRequiredViewAsType(source3, R.id.detail_bottom_layout, "field 'mDetailBottomLayout'",
            LinearLayout.class);
        target3.mDetailPlayer = Utils.findRequiredViewAsType(source3, R.id.detail_player, "field 'mDetailPlayer'", VideoDetailPlayer.class);
        target3.mDetailRoot = Utils.findRequiredViewAsType(source3, R.id.detail_root, "field 'mDetailRoot'", RelativeLayout.class);
        target3.mDetailAppbarLayout = Utils.findRequiredViewAsType(source3, R.id.detail_appbar, "field 'mDetailAppbarLayout'",
            AppBarLayout.class);
    }

    @Override
    public void unbind() {
        // Unbinding is allowed once. A second call finds target3 already null and throws.
        VideoDetailFragment target3 = this.target3;
        if (target3 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The reference to the target is dropped first, then this class's fields, and the
            // superclass clears its inherited fields last.
            this.target3 = null;
            target3.mDetailCommentImg = null;
            target3.mDetailCommentNum = null;
            target3.mDetailCommentImgLayout = null;
            target3.mDetailCommentLayout = null;
            target3.mDetailShareImg = null;
            target3.mDetailShareNum = null;
            target3.mDetailShareImgLayout = null;
            target3.mDetailShareLayout = null;
            target3.mDetailVideoImg = null;
            target3.mDetailVideoText = null;
            target3.mDetailVideoLayout = null;
            target3.mDetailBottomLayout = null;
            target3.mDetailPlayer = null;
            target3.mDetailRoot = null;
            target3.mDetailAppbarLayout = null;
            super.unbind();
        }
    }
}
