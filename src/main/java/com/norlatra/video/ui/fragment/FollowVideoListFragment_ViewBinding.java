/*
 * Binds the root view, follow menu, toolbar and publish layout of FollowVideoListFragment on top
 * of the base list bindings, and wires the follow menu's click to follow(). Unbind clears these
 * fields, detaches that listener and then unbinds the base.
 */
package com.norlatra.video.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlatra.video.R;
import com.norlatra.video.ui.view.VideoPublishLayout;

public class FollowVideoListFragment_ViewBinding extends BaseListFragment_ViewBinding {
	private FollowVideoListFragment target;

  private View followMenuView;

  @UiThread
  public FollowVideoListFragment_ViewBinding(final FollowVideoListFragment target, View source) {
    // The base list fields are bound first, and unbind reverses this by calling super last.
    super(target, source);

    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.list_root_view, "field 'mRootView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.follow_menu, "field 'mFollowMenu' and method 'follow'");
    target.mFollowMenu = Utils.castView(view, R.id.follow_menu, "field 'mFollowMenu'", LinearLayout.class);
    // Kept so that unbind can remove the click listener from this same view.
    followMenuView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // handled, so a fast double tap calls follow() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.follow();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mVideoPublishLayout = Utils.findRequiredViewAsType(source, R.id.video_publish_layout, "field 'mVideoPublishLayout'", VideoPublishLayout.class);
  }

  @Override
  public void unbind() {
    FollowVideoListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mFollowMenu = null;
    target.mToolbar = null;
    target.mVideoPublishLayout = null;

    followMenuView.setOnClickListener(null);
    followMenuView = null;

    super.unbind();
  }
}
