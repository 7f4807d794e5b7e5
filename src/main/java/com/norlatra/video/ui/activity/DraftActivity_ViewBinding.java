/*
 * Assigns DraftActivity's four view fields from views found by id in the source view; the lookup
 * fails if a view is missing or has the wrong type. unbind clears the fields again.
 */
package com.norlatra.video.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.norlatra.video.R;
import com.norlatra.video.ui.widget.ProgressWheel;

public class DraftActivity_ViewBinding implements Unbinder {
  private DraftActivity target;

  @UiThread
  public DraftActivity_ViewBinding(DraftActivity target, View source) {
    this.target = target;

    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mListProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'mListProgress'", ProgressWheel.class);
    target.mListRootView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_root_view, "field 'mListRootView'", FrameLayout.class);
    target.mDraftEditText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.draft_edit_text, "field 'mDraftEditText'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.mRecyclerView = null;
    target.mListProgress = null;
    target.mListRootView = null;
    target.mDraftEditText = null;
  }
}
