/*
 * Fills WelcomeActivity's four view fields from the inflated layout by id, and clears them again
 * in unbind. A missing view, or one of the wrong type, makes the constructor fail rather than
 * leave a field null.
 */
package com.norlatra.video.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundTextView;
import com.norlatra.video.R;

/**
 * Looks up the four views by id into the activity's fields. unbind() clears them again.
 */
public class WelcomeActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.mWelSlogonLayout = Utils.findRequiredViewAsType(source, R.id.wel_slogon_layout, "field 'mWelSlogonLayout'", FrameLayout.class);
    target.mWelSlogonImg = Utils.findRequiredViewAsType(source, R.id.wel_slogon_img, "field 'mWelSlogonImg'", AppCompatImageView.class);
    target.mWelAdImg = Utils.findRequiredViewAsType(source, R.id.wel_ad_img, "field 'mWelAdImg'", AppCompatImageView.class);
    target.mWelAdDurationText = Utils.findRequiredViewAsType(source, R.id.wel_ad_duration_text, "field 'mWelAdDurationText'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWelSlogonLayout = null;
    target.mWelSlogonImg = null;
    target.mWelAdImg = null;
    target.mWelAdDurationText = null;
  }
}
