/*
 * Connects VideoPublishActivity's three view fields to the views with matching ids and clears them
 * again on unbind. A missing view makes the constructor fail rather than leave a field null.
 */
package com.norlatra.video.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.video.R;

public class VideoPublishActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private VideoPublishActivity activity;

  @UiThread
  public VideoPublishActivity_ViewBinding(VideoPublishActivity target, View source) {
    this.activity = target;

    target.mVideoPublishBtn = Utils.findRequiredViewAsType(source, R.id.video_publish_btn, "field 'mVideoPublishBtn'", AppCompatTextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPublishActivity target = this.activity;
    // A second unbind fails fast here instead of clearing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    target.mVideoPublishBtn = null;
    target.mToolbar = null;
    target.mContent = null;
  }
}
