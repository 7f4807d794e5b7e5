/*
 * Binds ProfileFragment's view fields to views in its inflated layout and later clears them. The
 * constructor looks up each id in the given source view and writes the result straight into the
 * target's fields, so those fields must not be private. unbind nulls the same fields in the same
 * order and drops the target reference. The object is used once: binding happens at construction,
 * then unbind is called exactly once.
 */
package com.norlatra.video.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.common.widget.RoundLinearLayout;
import com.norlatra.common.widget.RoundTextView;
import com.norlatra.tablayout.SlidingTabLayout;
import com.norlatra.video.R;
import com.norlatra.video.ui.widget.BezelImageView;
import com.norlatra.video.ui.widget.scrollablelayout.HeaderViewPager;

/**
 * Implements butterknife's Unbinder so the owning fragment can release its view references through
 * one unbind call.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private ProfileFragment target;

  /**
   * Must run on the main thread, as marked, because it touches views. Every lookup is required, so
   * a missing id or a view of the wrong class throws and fails the whole binding instead of
   * leaving a field null.
   */
  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // The quoted string names the field and is only used in the error message when the lookup
    // fails.
    target.mMineTab = Utils.findRequiredViewAsType(source, R.id.mine_tab, "field 'mMineTab'", SlidingTabLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mMineToolSetting = Utils.findRequiredViewAsType(source, R.id.mine_toobar_setting, "field 'mMineToolSetting'", AppCompatImageView.class);
    target.mMineViewpager = Utils.findRequiredViewAsType(source, R.id.mine_viewpager, "field 'mMineViewpager'", ViewPager.class);
    // mMineScrollablelayout is typed as HeaderViewPager from the scrollablelayout package, so the
    // layout must declare that class under mine_scrollablelayout.
    target.mMineScrollablelayout = Utils.findRequiredViewAsType(source, R.id.mine_scrollablelayout, "field 'mMineScrollablelayout'", HeaderViewPager.class);
    target.mMineAvatar = Utils.findRequiredViewAsType(source, R.id.mine_avatar, "field 'mMineAvatar'", BezelImageView.class);
    target.mMineToolbarAvatar = Utils.findRequiredViewAsType(source, R.id.mine_toobar_avatar, "field 'mMineToolbarAvatar'", BezelImageView.class);
    target.mMineUsername = Utils.findRequiredViewAsType(source, R.id.mine_username, "field 'mMineUsername'", TextView.class);
    target.mMineFollowNumText = Utils.findRequiredViewAsType(source, R.id.mine_follow_num_text, "field 'mMineFollowNumText'", TextView.class);
    target.mMineFollowText = Utils.findRequiredViewAsType(source, R.id.mine_follow_text, "field 'mMineFollowText'", TextView.class);
    target.mMineFollowLayout = Utils.findRequiredViewAsType(source, R.id.mine_follow_layout, "field 'mMineFollowLayout'", LinearLayout.class);
    target.mMineFansNumText = Utils.findRequiredViewAsType(source, R.id.mine_fans_num_text, "field 'mMineFansNumText'", TextView.class);
    target.mMineFansText = Utils.findRequiredViewAsType(source, R.id.mine_fans_text, "field 'mMineFansText'", TextView.class);
    target.mMineFansLayout = Utils.findRequiredViewAsType(source, R.id.mine_fans_layout, "field 'mMineFansLayout'", LinearLayout.class);
    target.mMineFlowerNumText = Utils.findRequiredViewAsType(source, R.id.mine_flower_num_text, "field 'mMineFlowerNumText'", TextView.class);
    target.mMineFlowerText = Utils.findRequiredViewAsType(source, R.id.mine_flower_text, "field 'mMineFlowerText'", TextView.class);
    target.mMineFlowerLayout = Utils.findRequiredViewAsType(source, R.id.mine_flower_layout, "field 'mMineFlowerLayout'", LinearLayout.class);
    target.mMineHeadLayout = Utils.findRequiredViewAsType(source, R.id.mine_head_layout, "field 'mMineHeadLayout'", RelativeLayout.class);
    target.mMineContent = Utils.findRequiredViewAsType(source, R.id.mine_content, "field 'mMineContent'", FrameLayout.class);
    target.mineToobarFollowImg = Utils.findRequiredViewAsType(source, R.id.mine_toobar_follow_img, "field 'mineToobarFollowImg'", AppCompatImageView.class);
    target.mineToobarFollowText = Utils.findRequiredViewAsType(source, R.id.mine_toobar_follow_text, "field 'mineToobarFollowText'", AppCompatTextView.class);
    // The toolbar follow and add-follow containers are RoundLinearLayout, so the layout must use
    // that widget for these ids.
    target.mineToobarFollowLayout = Utils.findRequiredViewAsType(source, R.id.mine_toobar_follow_layout, "field 'mineToobarFollowLayout'", RoundLinearLayout.class);
    target.mineToobarSettingLayout = Utils.findRequiredViewAsType(source, R.id.mine_toobar_setting_layout, "field 'mineToobarSettingLayout'", FrameLayout.class);
    target.mineAddFollowImg = Utils.findRequiredViewAsType(source, R.id.mine_add_follow_img, "field 'mineAddFollowImg'", AppCompatImageView.class);
    target.mineAddFollowText = Utils.findRequiredViewAsType(source, R.id.mine_add_follow_text, "field 'mineAddFollowText'", AppCompatTextView.class);
    target.mineAddFollowLayout = Utils.findRequiredViewAsType(source, R.id.mine_add_follow_layout, "field 'mineAddFollowLayout'", RoundLinearLayout.class);
    target.mDraftCountText = Utils.findRequiredViewAsType(source, R.id.draft_count_text, "field 'mDraftCountText'", AppCompatTextView.class);
    target.mDraftOpenText = Utils.findRequiredViewAsType(source, R.id.draft_open_text, "field 'mDraftOpenText'", AppCompatTextView.class);
    target.mDraftRecyclerView = Utils.findRequiredViewAsType(source, R.id.draft_recyclerView, "field 'mDraftRecyclerView'", RecyclerView.class);
    // mDraftLayout is the one lookup without a type check: findRequiredView returns a plain View,
    // so any widget class under draft_layout is accepted.
    target.mDraftLayout = Utils.findRequiredView(source, R.id.draft_layout, "field 'mDraftLayout'");
    target.mMineEmptyAvatar = Utils.findRequiredViewAsType(source, R.id.mine_empty_avatar, "field 'mMineEmptyAvatar'", BezelImageView.class);
    target.mMineEmptyAvatarLayout = Utils.findRequiredViewAsType(source, R.id.mine_empty_avatar_layout, "field 'mMineEmptyAvatarLayout'", FrameLayout.class);
    target.mMineEmptyLogin = Utils.findRequiredViewAsType(source, R.id.mine_empty_login, "field 'mMineEmptyLogin'", RoundTextView.class);
    target.mMineEmptyLoginTip = Utils.findRequiredViewAsType(source, R.id.mine_empty_login_tip, "field 'mMineEmptyLoginTip'", AppCompatTextView.class);
    target.mMineEmptyLayout = Utils.findRequiredViewAsType(source, R.id.mine_empty_layout, "field 'mMineEmptyLayout'", RelativeLayout.class);
    target.mMineAvatarLayout = Utils.findRequiredViewAsType(source, R.id.mine_avatar_layout, "field 'mMineAvatarLayout'", FrameLayout.class);
    target.mMineSuperMark = Utils.findRequiredViewAsType(source, R.id.mine_super_mark, "field 'mMineSuperMark'", AppCompatImageView.class);
    // mineCreatedEmptyImg is the last binding; unbind clears it too, so code reading it after
    // unbind sees null.
    target.mineCreatedEmptyImg = Utils.findRequiredViewAsType(source, R.id.mine_created_empty_img, "field 'mineCreatedEmptyImg'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second call throws because target was nulled by the first; callers must unbind only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means the binding no longer holds the fragment even
    // while its fields are being reset.
    this.target = null;

    // Each field set in the constructor is nulled here, in the same order as it was bound.
    target.mMineTab = null;
    target.mToolbar = null;
    target.mMineToolSetting = null;
    target.mMineViewpager = null;
    target.mMineScrollablelayout = null;
    target.mMineAvatar = null;
    target.mMineToolbarAvatar = null;
    target.mMineUsername = null;
    target.mMineFollowNumText = null;
    target.mMineFollowText = null;
    target.mMineFollowLayout = null;
    target.mMineFansNumText = null;
    target.mMineFansText = null;
    target.mMineFansLayout = null;
    target.mMineFlowerNumText = null;
    target.mMineFlowerText = null;
    target.mMineFlowerLayout = null;
    target.mMineHeadLayout = null;
    target.mMineContent = null;
    target.mineToobarFollowImg = null;
    target.mineToobarFollowText = null;
    target.mineToobarFollowLayout = null;
    target.mineToobarSettingLayout = null;
    target.mineAddFollowImg = null;
    target.mineAddFollowText = null;
    target.mineAddFollowLayout = null;
    target.mDraftCountText = null;
    target.mDraftOpenText = null;
    target.mDraftRecyclerView = null;
    target.mDraftLayout = null;
    target.mMineEmptyAvatar = null;
    target.mMineEmptyAvatarLayout = null;
    target.mMineEmptyLogin = null;
    target.mMineEmptyLoginTip = null;
    target.mMineEmptyLayout = null;
    target.mMineAvatarLayout = null;
    target.mMineSuperMark = null;
    target.mineCreatedEmptyImg = null;
  }
}
