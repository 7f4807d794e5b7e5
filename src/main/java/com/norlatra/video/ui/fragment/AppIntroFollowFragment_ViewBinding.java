/*
 * Butter Knife binding for AppIntroFollowFragment. The constructor finds the list, the follow
 * button and the skip text by id in the inflated view and assigns them, typed, to the fragment's
 * fields. No click listeners are registered here, because the fragment sets its own in
 * onViewCreated. unbind nulls the three fields and drops the fragment reference, so a second call
 * throws IllegalStateException.
 */
package com.norlatra.video.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundTextView;
import com.norlatra.video.R;

public class AppIntroFollowFragment_ViewBinding implements Unbinder {
  private AppIntroFollowFragment target;

  @UiThread
  public AppIntroFollowFragment_ViewBinding(AppIntroFollowFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or of another type, naming the field in
    // the message.
    target.mAppintroFollowRv = Utils.findRequiredViewAsType(source, R.id.appintro_follow_rv, "field 'mAppintroFollowRv'", RecyclerView.class);
    target.mAppintroFollowBtn = Utils.findRequiredViewAsType(source, R.id.appintro_follow_btn, "field 'mAppintroFollowBtn'", RoundTextView.class);
    target.mAppintroFollowJumpText = Utils.findRequiredViewAsType(source, R.id.appintro_follow_jump_text, "field 'mAppintroFollowJumpText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppIntroFollowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled makes this the one call that passes the check
    // above.
    this.target = null;

    target.mAppintroFollowRv = null;
    target.mAppintroFollowBtn = null;
    target.mAppintroFollowJumpText = null;
  }
}
