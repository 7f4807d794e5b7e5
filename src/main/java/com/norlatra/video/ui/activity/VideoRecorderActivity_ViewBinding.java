/*
 * Connects VideoRecorderActivity's view fields to the views with matching ids in the given source.
 * Clicks on the add-music view are routed to onAddMusicClick through a debouncing listener. Every
 * lookup is required, so a layout lacking any of these ids fails in the constructor rather than
 * leaving a field null. unbind reverses this: it clears every field, detaches the click listener
 * and refuses to run a second time.
 */
package com.norlatra.video.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlatra.video.R;
import com.norlatra.video.ui.view.RecordTimelineView;
import com.norlatra.video.ui.view.VideoRecordGlSurfaceView;

public class VideoRecorderActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity, kept only until unbind; null signals that the bindings are already cleared.
   */
  private VideoRecorderActivity activity;

  /**
   * Kept apart from the activity field so unbind can still detach the click listener after
   * mBtnAddMusic has been nulled.
   */
  private View addMusicButton;

  @UiThread
  public VideoRecorderActivity_ViewBinding(final VideoRecorderActivity activity, View source) {
    this.activity = activity;

    // Each id is searched for in the source view and the result is cast to the field's type; an
    // absent view or a wrong type throws, and the message names the field.
    activity.mRecordPreview = Utils.findRequiredViewAsType(source, R.id.record_preview, "field 'mRecordPreview'", VideoRecordGlSurfaceView.class);
    activity.mRecordTimerCountdownText = Utils.findRequiredViewAsType(source, R.id.record_timer_countdown_text, "field 'mRecordTimerCountdownText'", AppCompatTextView.class);
    activity.mRecordTimeline = Utils.findRequiredViewAsType(source, R.id.record_timeline, "field 'mRecordTimeline'", RecordTimelineView.class);
    activity.mRecordTimerText = Utils.findRequiredViewAsType(source, R.id.record_timer_text, "field 'mRecordTimerText'", AppCompatTextView.class);
    // Field names are used exactly as the activity declares them, spelling included.
    activity.mRecodrdSwitchBeautyText = Utils.findRequiredViewAsType(source, R.id.recodrd_switch_beauty_text, "field 'mRecodrdSwitchBeautyText'", AppCompatTextView.class);
    activity.mRecodrdSwitchBeauty = Utils.findRequiredViewAsType(source, R.id.recodrd_switch_beauty, "field 'mRecodrdSwitchBeauty'", ImageView.class);
    activity.mRecodrdSwitchBeautyLayout = Utils.findRequiredViewAsType(source, R.id.recodrd_switch_beauty_layout, "field 'mRecodrdSwitchBeautyLayout'", FrameLayout.class);
    activity.mRecodrdSwitchLightText = Utils.findRequiredViewAsType(source, R.id.recodrd_switch_light_text, "field 'mRecodrdSwitchLightText'", AppCompatTextView.class);
    activity.mRecodrdSwitchLight = Utils.findRequiredViewAsType(source, R.id.recodrd_switch_light, "field 'mRecodrdSwitchLight'", ImageView.class);
    activity.mRecodrdSwitchLightLayout = Utils.findRequiredViewAsType(source, R.id.recodrd_switch_light_layout, "field 'mRecodrdSwitchLightLayout'", FrameLayout.class);
    activity.mRecordSwitchCamera = Utils.findRequiredViewAsType(source, R.id.record_switch_camera, "field 'mRecordSwitchCamera'", ImageView.class);
    activity.mRecordSwitchCameraLayout = Utils.findRequiredViewAsType(source, R.id.record_switch_camera_layout, "field 'mRecordSwitchCameraLayout'", FrameLayout.class);
    activity.mRecordBack = Utils.findRequiredViewAsType(source, R.id.record_back, "field 'mRecordBack'", ImageView.class);
    activity.mRecordTopBar = Utils.findRequiredViewAsType(source, R.id.record_top_bar, "field 'mRecordTopBar'", LinearLayout.class);
    activity.mRecordImportDeleteBtn = Utils.findRequiredViewAsType(source, R.id.record_import_delete_btn, "field 'mRecordImportDeleteBtn'", ImageView.class);
    activity.mRecordImportDeleteText = Utils.findRequiredViewAsType(source, R.id.record_import_delete_text, "field 'mRecordImportDeleteText'", AppCompatTextView.class);
    activity.mRecordImportDeleteLayout = Utils.findRequiredViewAsType(source, R.id.record_import_delete_layout, "field 'mRecordImportDeleteLayout'", FrameLayout.class);
    activity.mRecordBtn = Utils.findRequiredViewAsType(source, R.id.record_btn, "field 'mRecordBtn'", ImageView.class);
    activity.mRecordBtnText = Utils.findRequiredViewAsType(source, R.id.record_btn_text, "field 'mRecordBtnText'", AppCompatTextView.class);
    activity.mRecordBtnLayout = Utils.findRequiredViewAsType(source, R.id.record_btn_layout, "field 'mRecordBtnLayout'", FrameLayout.class);
    activity.mRecordCompleteIcon = Utils.findRequiredViewAsType(source, R.id.record_complete_icon, "field 'mRecordCompleteIcon'", ImageView.class);
    activity.mRecordCompleteText = Utils.findRequiredViewAsType(source, R.id.record_complete_text, "field 'mRecordCompleteText'", AppCompatTextView.class);
    activity.mRecordCompleteLayout = Utils.findRequiredViewAsType(source, R.id.record_complete_layout, "field 'mRecordCompleteLayout'", FrameLayout.class);
    activity.mRecordLayout = Utils.findRequiredViewAsType(source, R.id.record_layout, "field 'mRecordLayout'", LinearLayout.class);
    // The add-music view is bound as a plain View and also stored in this binding, because it
    // receives a click listener that unbind must remove.
    View view = Utils.findRequiredView(source, R.id.btn_add_music, "field 'mBtnAddMusic' and method 'onAddMusicClick'");
    activity.mBtnAddMusic = view;
    addMusicButton = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled
    // on the main thread, so a double tap calls onAddMusicClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onAddMusicClick();
      }
    });
    // The progress layout is bound as a ViewStub, so its contents exist only after the activity
    // inflates it.
    activity.mViewStubProgress = Utils.findRequiredViewAsType(source, R.id.stub_progress_layout, "field 'mViewStubProgress'", ViewStub.class);
    activity.mMusicTitleText = Utils.findRequiredViewAsType(source, R.id.tv_bgm_title, "field 'mMusicTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRecorderActivity target = this.activity;
    // A repeated unbind throws here, before any field is touched.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Nulling each field lets the views be released instead of being kept alive through the
    // activity after its layout is gone.
    target.mRecordPreview = null;
    target.mRecordTimerCountdownText = null;
    target.mRecordTimeline = null;
    target.mRecordTimerText = null;
    target.mRecodrdSwitchBeautyText = null;
    target.mRecodrdSwitchBeauty = null;
    target.mRecodrdSwitchBeautyLayout = null;
    target.mRecodrdSwitchLightText = null;
    target.mRecodrdSwitchLight = null;
    target.mRecodrdSwitchLightLayout = null;
    target.mRecordSwitchCamera = null;
    target.mRecordSwitchCameraLayout = null;
    target.mRecordBack = null;
    target.mRecordTopBar = null;
    target.mRecordImportDeleteBtn = null;
    target.mRecordImportDeleteText = null;
    target.mRecordImportDeleteLayout = null;
    target.mRecordBtn = null;
    target.mRecordBtnText = null;
    target.mRecordBtnLayout = null;
    target.mRecordCompleteIcon = null;
    target.mRecordCompleteText = null;
    target.mRecordCompleteLayout = null;
    target.mRecordLayout = null;
    target.mBtnAddMusic = null;
    target.mViewStubProgress = null;
    target.mMusicTitleText = null;

    // Removing the listener drops its reference to the activity; then the saved view reference is
    // cleared as well.
    addMusicButton.setOnClickListener(null);
    addMusicButton = null;
  }
}
