/*
 * Connects EventActivity's annotated fields to the views found by id in the given source view, and
 * routes join-image clicks to onBtnJoinClick through a debouncing listener. A view that is missing
 * or has the wrong type fails the lookup, so the layout must contain every id listed. unbind
 * clears each field and the click listener and can run only once per binding.
 */
package com.norlatra.video.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundTextView;
import com.norlatra.tablayout.SegmentTabLayout;
import com.norlatra.video.R;
import com.norlatra.video.ui.view.VideoPublishLayout;
import com.norlatra.video.ui.widget.ProgressWheel;

public class EventActivity_ViewBinding implements Unbinder {
  private EventActivity target;

  /**
   * Kept only so unbind can remove the click listener from the join image.
   */
  private View eventJoinView;

  @UiThread
  public EventActivity_ViewBinding(EventActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the stated class; the
    // quoted text names the field in that error.
    target.mEventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'mEventImage'", AppCompatImageView.class);
    target.mEventContentTitle = Utils.findRequiredViewAsType(source, R.id.event_content_title, "field 'mEventContentTitle'", AppCompatTextView.class);
    target.mEventContent = Utils.findRequiredViewAsType(source, R.id.event_content, "field 'mEventContent'", AppCompatTextView.class);
    target.mEventTab = Utils.findRequiredViewAsType(source, R.id.event_tab, "field 'mEventTab'", SegmentTabLayout.class);
    target.mEventViewpager = Utils.findRequiredViewAsType(source, R.id.event_viewpager, "field 'mEventViewpager'", ViewPager.class);
    target.mEventProgress = Utils.findRequiredViewAsType(source, R.id.event_progress, "field 'mEventProgress'", ProgressWheel.class);
    // The join image is looked up once and serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.event_join_img, "field 'mEventJoinImg' and method 'onBtnJoinClick'");
    target.mEventJoinImg = Utils.castView(view, R.id.event_join_img, "field 'mEventJoinImg'", ImageView.class);
    eventJoinView = view;
    // The debouncing listener ignores a click that arrives too soon after the previous one, so a
    // fast double tap runs onBtnJoinClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnJoinClick();
      }
    });
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mEventLink = Utils.findRequiredViewAsType(source, R.id.event_link, "field 'mEventLink'", RoundTextView.class);
    target.mEventBriefLeft = Utils.findRequiredView(source, R.id.event_brief_left, "field 'mEventBriefLeft'");
    target.mEventBriefRight = Utils.findRequiredView(source, R.id.event_brief_right, "field 'mEventBriefRight'");
    target.mVideoPublishLayout = Utils.findRequiredViewAsType(source, R.id.video_publish_layout, "field 'mVideoPublishLayout'", VideoPublishLayout.class);
    target.mErrorViewStub = Utils.findRequiredViewAsType(source, R.id.viewstub_error_view, "field 'mErrorViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventImage = null;
    target.mEventContentTitle = null;
    target.mEventContent = null;
    target.mEventTab = null;
    target.mEventViewpager = null;
    target.mEventProgress = null;
    target.mEventJoinImg = null;
    target.mRootView = null;
    target.mEventLink = null;
    target.mEventBriefLeft = null;
    target.mEventBriefRight = null;
    target.mVideoPublishLayout = null;
    target.mErrorViewStub = null;

    // Detaches the listener so the view no longer calls back into the activity.
    eventJoinView.setOnClickListener(null);
    eventJoinView = null;
  }
}
