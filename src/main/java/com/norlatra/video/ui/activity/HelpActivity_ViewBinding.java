/*
 * Wires HelpActivity's nine view fields to the views of its inflated layout by id and clears them
 * on unbind. Each lookup is required and names its field in the failure message, so a missing id
 * fails while binding. Clearing target first makes a second unbind throw rather than run twice.
 */
package com.norlatra.video.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.video.R;

public class HelpActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are set; null once unbind has run.
   */
  private HelpActivity target;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.mHelpFeedbackLayout = Utils.findRequiredViewAsType(source, R.id.help_feedback_layout, "field 'mHelpFeedbackLayout'", LinearLayout.class);
    target.mHelpTelImg = Utils.findRequiredViewAsType(source, R.id.help_tel_img, "field 'mHelpTelImg'", AppCompatImageView.class);
    target.mHelpTelText = Utils.findRequiredViewAsType(source, R.id.help_tel_text, "field 'mHelpTelText'", AppCompatTextView.class);
    target.mHelpTelLayout = Utils.findRequiredViewAsType(source, R.id.help_tel_layout, "field 'mHelpTelLayout'", RelativeLayout.class);
    target.mHelpLogLayout = Utils.findRequiredViewAsType(source, R.id.help_log_layout, "field 'mHelpLogLayout'", LinearLayout.class);
    target.mHelpTip1 = Utils.findRequiredViewAsType(source, R.id.help_tip_1, "field 'mHelpTip1'", AppCompatTextView.class);
    // Looked up without a type check because mHelpDivider is declared as a plain View.
    target.mHelpDivider = Utils.findRequiredView(source, R.id.help_divider, "field 'mHelpDivider'");
    target.mHelpWxImg = Utils.findRequiredViewAsType(source, R.id.help_wx_img, "field 'mHelpWxImg'", AppCompatImageView.class);
    target.mHelpWxText = Utils.findRequiredViewAsType(source, R.id.help_wx_text, "field 'mHelpWxText'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy so the fields can still be cleared after this.target is nulled.
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulled fields are what HelpActivity's contact-info callback tests before writing text,
    // so a late response skips views that are gone.
    target.mHelpFeedbackLayout = null;
    target.mHelpTelImg = null;
    target.mHelpTelText = null;
    target.mHelpTelLayout = null;
    target.mHelpLogLayout = null;
    target.mHelpTip1 = null;
    target.mHelpDivider = null;
    target.mHelpWxImg = null;
    target.mHelpWxText = null;
  }
}
