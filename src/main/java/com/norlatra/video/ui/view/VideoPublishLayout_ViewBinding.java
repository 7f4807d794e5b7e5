/*
 * Binds a VideoPublishLayout's seven child views by id and wires clicks on the close image and the
 * retry row to the layout's close() and resend() through debouncing listeners. The two clickable
 * views are kept so unbind can detach their listeners after nulling every bound field. Unbind may
 * run once; a second call throws.
 */
package com.norlatra.video.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundedImageView;
import com.norlatra.video.R;

public class VideoPublishLayout_ViewBinding implements Unbinder {
  private VideoPublishLayout target;

  /**
   * Kept only so unbind can remove the click listeners; the same view object also fills the
   * matching field.
   */
  private View closeClickView;
  private View resendClickView;

  @UiThread
  public VideoPublishLayout_ViewBinding(final VideoPublishLayout target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is an AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.publish_close_img, "field 'mPublishCloseImg' and method 'close'");
    target.mPublishCloseImg = Utils.castView(view, R.id.publish_close_img, "field 'mPublishCloseImg'", AppCompatImageView.class);
    closeClickView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick calls close().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
    target.mPublishCoverImg = Utils.findRequiredViewAsType(source, R.id.publish_cover_img, "field 'mPublishCoverImg'", RoundedImageView.class);
    target.mPublishUploadProgressText = Utils.findRequiredViewAsType(source, R.id.publish_upload_progress_text, "field 'mPublishUploadProgressText'", AppCompatTextView.class);
    target.mPublishUploadProgress = Utils.findRequiredViewAsType(source, R.id.publish_upload_progress, "field 'mPublishUploadProgress'", ProgressBar.class);
    target.mPublishUploadProgressLayout = Utils.findRequiredViewAsType(source, R.id.publish_upload_progress_layout, "field 'mPublishUploadProgressLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.publish_resend_layout, "field 'mPublishResendLayout' and method 'resend'");
    target.mPublishResendLayout = Utils.castView(view, R.id.publish_resend_layout, "field 'mPublishResendLayout'", LinearLayout.class);
    resendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.resend();
      }
    });
    target.mPublishResendText = Utils.findRequiredViewAsType(source, R.id.publish_resend_text, "field 'mPublishResendText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPublishLayout target = this.target;
    // After a successful unbind target is null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPublishCloseImg = null;
    target.mPublishCoverImg = null;
    target.mPublishUploadProgressText = null;
    target.mPublishUploadProgress = null;
    target.mPublishUploadProgressLayout = null;
    target.mPublishResendLayout = null;
    target.mPublishResendText = null;

    // Clearing the listeners means the views no longer hold the layout through their click
    // handlers.
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    resendClickView.setOnClickListener(null);
    resendClickView = null;
  }
}
