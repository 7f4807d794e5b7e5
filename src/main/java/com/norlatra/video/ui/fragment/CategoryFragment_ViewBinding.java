/*
 * Binds the tab layout and pager of a CategoryFragment from its inflated view by id, and each
 * lookup needs the view to exist with the expected type. Unbind clears both fields again.
 */
package com.norlatra.video.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlatra.tablayout.CommonTabLayout;
import com.norlatra.video.R;

public class CategoryFragment_ViewBinding implements Unbinder {
	private CategoryFragment target;

	@UiThread
	public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
		this.target = target;

		target.mCatTab = Utils.findRequiredViewAsType(source, R.id.cat_tab, "field 'mCatTab'", CommonTabLayout.class);
		target.mCatViewpager = Utils.findRequiredViewAsType(source, R.id.cat_viewpager, "field 'mCatViewpager'", ViewPager.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CategoryFragment target = this.target;
		// A second unbind throws, because the first call sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mCatTab = null;
		target.mCatViewpager = null;
	}
}
