/*
 * Serves the given fragments as pager pages in list order; the list is kept by reference, so its
 * size is the page count and position n is element n.
 */
package com.norlatra.video.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norlatra.video.ui.fragment.EventVideoFragment;

import java.util.List;

/**
 * The event screen's pages: one video list per sort order.
 */
public class EventPagerAdapter extends FragmentPagerAdapter {

	private List<EventVideoFragment> fragments;

	public EventPagerAdapter(FragmentManager fm, List<EventVideoFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
