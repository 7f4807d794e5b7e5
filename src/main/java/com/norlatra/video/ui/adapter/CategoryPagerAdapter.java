/*
 * Gives the hot tab one child fragment per category, with the category parcelled into its
 * arguments under CategoryChildFragment.CATEGORY. FragmentStatePagerAdapter drops pages far from
 * view and keeps only their saved state, so getItem may run again for the same position.
 */
package com.norlatra.video.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norlatra.video.model.bean.CategoryBean;
import com.norlatra.video.ui.base.BaseFragment;
import com.norlatra.video.ui.fragment.CategoryChildFragment;

import java.util.List;

/**
 * The hot tab's pages: one video list per category.
 */
public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Held by reference, so the page count and titles follow whatever this list holds.
	 */
	private List<CategoryBean> categories;

	public CategoryPagerAdapter(FragmentManager fm, List<CategoryBean> categories) {
		super(fm);
		this.categories = categories;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putParcelable(CategoryChildFragment.CATEGORY, categories.get(position));
		return BaseFragment.newInstance(CategoryChildFragment.class, args);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).name;
	}
}
