/*
 * Feeds a ViewPager from two parallel lists, page objects and titles, where position n takes the
 * nth entry of each.
 */
package com.norlatra.video.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norlatra.video.ui.widget.scrollablelayout.ScrollableLayout;

import java.util.ArrayList;

/**
 * Description: 与ScrollableLayout配合使用的ViewPager适配器；destroyItem 为空实现，页面不会被销毁；
 */
public class ScrollableFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<String> titles;
	private ArrayList<ScrollableLayout.OnScrollListener> fragments;

	public ScrollableFragmentPagerAdapter(FragmentManager fm, ArrayList<ScrollableLayout.OnScrollListener> fragments,
		ArrayList<String> titles) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Fragment getItem(int position) {
		// Each listener must also be a Fragment, or this cast throws ClassCastException.
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		// Page count follows titles, so the listener list needs at least as many entries, or
		// getItem fails with an index error.
		return titles.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
