/*
 * Butter Knife binding for AppIntroCommonFragment. The constructor finds the start button in the
 * inflated view, casts it into mBtnStartNow and routes its debounced clicks to startMainActivity.
 * unbind clears the field and the click listener, and only the first call succeeds; a second call
 * throws IllegalStateException.
 */
package com.norlatra.video.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundTextView;
import com.norlatra.video.R;

public class AppIntroCommonFragment_ViewBinding implements Unbinder {
  private AppIntroCommonFragment target;

  /**
   * Kept so unbind can still remove the click listener after the fragment's field has been
   * cleared.
   */
  private View viewBtnStartNow;

  @UiThread
  public AppIntroCommonFragment_ViewBinding(final AppIntroCommonFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no btn_start_now; the description string names
    // the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_start_now, "field 'mBtnStartNow' and method 'startMainActivity'");
    target.mBtnStartNow = Utils.castView(view, R.id.btn_start_now, "field 'mBtnStartNow'", RoundTextView.class);
    viewBtnStartNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startMainActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppIntroCommonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnStartNow = null;

    viewBtnStartNow.setOnClickListener(null);
    viewBtnStartNow = null;
  }
}
