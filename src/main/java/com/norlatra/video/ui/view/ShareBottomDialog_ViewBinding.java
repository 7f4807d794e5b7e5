/*
 * Binds the three view fields of ShareBottomDialog from a view tree and clears them again. The
 * constructor fetches each id with Utils.findRequiredViewAsType, which fails with the quoted field
 * name in its message when the view is missing or of another type. unbind nulls the stored target
 * and the fields, so a second call throws IllegalStateException.
 */
package com.norlatra.video.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.video.R;

public class ShareBottomDialog_ViewBinding implements Unbinder {
    private ShareBottomDialog target;

    @UiThread
    public ShareBottomDialog_ViewBinding(ShareBottomDialog target, View source) {
        this.target = target;

        target.mShareWechatLayout = Utils.findRequiredViewAsType(source, R.id.share_wechat_layout, "field 'mShareWechatLayout'", LinearLayout.class);
        target.mShareWechatMomentsLayout = Utils.findRequiredViewAsType(source, R.id.share_wechat_moments_layout, "field 'mShareWechatMomentsLayout'", LinearLayout.class);
        target.mShareCancel = Utils.findRequiredViewAsType(source, R.id.share_cancel, "field 'mShareCancel'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareBottomDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any repeat call stop at the check above.
        this.target = null;

        target.mShareWechatLayout = null;
        target.mShareWechatMomentsLayout = null;
        target.mShareCancel = null;
    }
}
