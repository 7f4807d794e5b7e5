/*
 * Wires FontSetttingActivity's eight view fields to the views of its inflated layout by id and
 * clears them again on unbind. The constructor looks each view up under source and casts it to the
 * field's type, and the description string names the field when a lookup fails. unbind nulls the
 * stored target before clearing the fields, so a second call throws instead of running twice.
 */
package com.norlatra.video.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.video.R;

public class FontSetttingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are set; null once unbind has run.
   */
  private FontSetttingActivity target;

  @UiThread
  public FontSetttingActivity_ViewBinding(FontSetttingActivity target, View source) {
    this.target = target;

    // Every view here is required, so a layout lacking one of these ids or holding a view of
    // another type fails while binding instead of leaving a null field.
    target.mFontTipText = Utils.findRequiredViewAsType(source, R.id.font_tip_text, "field 'mFontTipText'", AppCompatTextView.class);
    target.mFontDotLayout = Utils.findRequiredViewAsType(source, R.id.font_dot_layout, "field 'mFontDotLayout'", LinearLayout.class);
    target.mFontSmallText = Utils.findRequiredViewAsType(source, R.id.font_small_text, "field 'mFontSmallText'", AppCompatTextView.class);
    target.mFontNormalText = Utils.findRequiredViewAsType(source, R.id.font_normal_text, "field 'mFontNormalText'", AppCompatTextView.class);
    target.mFontLargeText = Utils.findRequiredViewAsType(source, R.id.font_large_text, "field 'mFontLargeText'", AppCompatTextView.class);
    target.mFontXlargeText = Utils.findRequiredViewAsType(source, R.id.font_xlarge_text, "field 'mFontXlargeText'", AppCompatTextView.class);
    target.mFontTextLayout = Utils.findRequiredViewAsType(source, R.id.font_text_layout, "field 'mFontTextLayout'", LinearLayout.class);
    target.mFontSettingProgress = Utils.findRequiredViewAsType(source, R.id.font_setting_progress, "field 'mFontSettingProgress'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy so the fields can still be cleared after this.target is set to null.
    FontSetttingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references keeps the activity from holding its views after teardown.
    target.mFontTipText = null;
    target.mFontDotLayout = null;
    target.mFontSmallText = null;
    target.mFontNormalText = null;
    target.mFontLargeText = null;
    target.mFontXlargeText = null;
    target.mFontTextLayout = null;
    target.mFontSettingProgress = null;
  }
}
