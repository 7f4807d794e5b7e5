/*
 * Looks up five views of a ShootBottomDialog in a source view by resource id, stores them in the
 * dialog's fields in the constructor, and clears those fields again in unbind, which may run only
 * once per binding.
 */
package com.norlatra.video.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.video.R;

public class ShootBottomDialog_ViewBinding implements Unbinder {
  private ShootBottomDialog target;

  @UiThread
  public ShootBottomDialog_ViewBinding(ShootBottomDialog target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the source view
    // or the view has another type; the divider is stored as a plain View.
    target.mShootImportLayout = Utils.findRequiredViewAsType(source, R.id.shoot_import_layout, "field 'mShootImportLayout'", LinearLayout.class);
    target.mShootShootLayout = Utils.findRequiredViewAsType(source, R.id.shoot_shoot_layout, "field 'mShootShootLayout'", LinearLayout.class);
    target.mShootLayout = Utils.findRequiredViewAsType(source, R.id.shoot_layout, "field 'mShootLayout'", LinearLayout.class);
    target.mShootDivider = Utils.findRequiredView(source, R.id.shoot_divider, "field 'mShootDivider'");
    target.mShootCancel = Utils.findRequiredViewAsType(source, R.id.shoot_cancel, "field 'mShootCancel'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShootBottomDialog target = this.target;
    // After one unbind, target is already null, so a second call throws here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShootImportLayout = null;
    target.mShootShootLayout = null;
    target.mShootLayout = null;
    target.mShootDivider = null;
    target.mShootCancel = null;
  }
}
