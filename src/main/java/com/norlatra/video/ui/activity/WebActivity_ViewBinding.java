/*
 * Binds the seven annotated views of WebActivity to their layout ids and clears them again. The
 * constructor looks up each id in the given root view and assigns it to the matching field,
 * failing if a view is absent or of the wrong type. unbind nulls every field and may be called
 * only once.
 */
package com.norlatra.video.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.video.R;
import com.norlatra.video.ui.view.webview.AdvancedWebView;

public class WebActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; unbind uses this to detect a second call.
   */
  private WebActivity target;

  /**
   * The quoted field names only label the error raised when a view is missing or of the wrong
   * type.
   */
  @UiThread public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", AdvancedWebView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mShareText = Utils.findRequiredViewAsType(source, R.id.share_text, "field 'mShareText'", AppCompatTextView.class);
    target.mShareWechatLayout = Utils.findRequiredViewAsType(source, R.id.share_wechat_layout, "field 'mShareWechatLayout'", LinearLayout.class);
    target.mShareWechatMomentsLayout = Utils.findRequiredViewAsType(source, R.id.share_wechat_moments_layout, "field 'mShareWechatMomentsLayout'", LinearLayout.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'mVideoLayout'", FrameLayout.class);
    target.mShareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'mShareLayout'", RelativeLayout.class);
  }

  @Override @CallSuper public void unbind() {
    WebActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mSwipeRefreshLayout = null;
    target.mShareText = null;
    target.mShareWechatLayout = null;
    target.mShareWechatMomentsLayout = null;
    target.mVideoLayout = null;
    target.mShareLayout = null;
  }
}
