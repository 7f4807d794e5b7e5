/*
 * Lists the videos of one event inside an EventActivity, and reads the event id and event theme
 * from that activity when created. Arguments from newInstance choose the sort order passed to the
 * presenter, whether ranks are shown, and a list or two-column grid layout. The layout mode then
 * picks the layout manager, the item spacing and the adapter together. Paging runs through
 * load-more requests to the presenter with swipe refresh turned off, and the recycler view is
 * handed to a scrollable container.
 */
package com.norlatra.video.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.logger.core.Logger;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.Theme;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.presenter.EventVideoPresenter;
import com.norlatra.video.ui.activity.EventActivity;
import com.norlatra.video.ui.adapter.BaseListAdapter;
import com.norlatra.video.ui.adapter.EventGridItemAdapter;
import com.norlatra.video.ui.adapter.EventListItemAdapter;
import com.norlatra.video.ui.view.LoadMoreFooterView;
import com.norlatra.video.ui.widget.GridSpaceDecoration;
import com.norlatra.video.ui.widget.scrollablelayout.ScrollableHelper;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 类描述：主题视频列表界面
 */
public class EventVideoFragment extends BaseVideoListFragment<Video, EventVideoPresenter, BaseListAdapter> implements
		ScrollableHelper.ScrollableContainer {

	private static final String EVENT_MODE = "event_mode";
	private static final String SORT_TYPE = "sort_type";
	/**
	 * These are sort values a caller may pass to newInstance; onCreate falls back to SCORE_SORT
	 * when none is set.
	 */
	public static final String VOTE_SORT = "voted";
	public static final String SCORE_SORT = "score";
	public static final String TIME_SORT = "time";
	private static final String NEED_SHOW_RANK = "need_show_rand";
	private static final String LAYOUT_MODE = "layout_mode";

	public static final int LAYOUT_LIST = 0;
	public static final int LAYOUT_GRID = 1;

	private String mSortBy;
	private int mEventMode;
	private int mEventId;
	private boolean mNeedShowRank;
	private int mLayoutMode;

	private Theme mEventTheme;

	public static EventVideoFragment newInstance(int layoutMode, String sortBy, int mode, boolean needShowRank) {
		Bundle b = new Bundle();
		b.putInt(LAYOUT_MODE, layoutMode);
		b.putString(SORT_TYPE, sortBy);
		b.putInt(EVENT_MODE, mode);
		b.putBoolean(NEED_SHOW_RANK, needShowRank);
		return newInstance(EventVideoFragment.class, b);
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host is cast directly, so this fragment must be attached to an EventActivity. The
		// theme stays null when the activity has no event.
		mEventId = ((EventActivity) getActivity()).getEventId();
		EventInfo eventInfo = ((EventActivity) getActivity()).getEvent();
		if (eventInfo != null) {
			mEventTheme = eventInfo.theme;
		}
		mSortBy = getArguments().getString(SORT_TYPE, SCORE_SORT);
		mEventMode = getArguments().getInt(EVENT_MODE, 0);
		mNeedShowRank = getArguments().getBoolean(NEED_SHOW_RANK, false);
		mLayoutMode = getArguments().getInt(LAYOUT_MODE, LAYOUT_LIST);
	}

	@Override
	protected void initViews(View contentView) {
		super.initViews(contentView);
		// A themed event gets a LoadMoreFooterView as its load-more view; otherwise the adapter
		// keeps its default.
		if (mEventTheme != null) {
			mListAdapter.setLoadMoreView(new LoadMoreFooterView());
		}
	}

	@Override
	public void onLoadMoreRequested() {
		Logger.tag("Fragment").log("onLoadMoreRequested....");
		// A request is ignored while a load is in flight. Once isEnd is set, the adapter is told
		// that loading has ended instead of asking for another page; otherwise swipe refresh is
		// disabled before the next page is requested.
		if (!mPresenter.isLoading()) {
			if (isEnd) {
				mListAdapter.loadMoreEnd();
			} else {
				if (mSwipeRefreshLayout != null) {
					mSwipeRefreshLayout.setEnabled(false);
				}
				mPresenter.loadPage(5, false);
			}
		}
	}

	@Override
	protected boolean isSwipeLayoutEnable() {
		return false;
	}

	@Override
	protected RecyclerView.ItemDecoration getItemDecoration() {
		// The list layout is one column, so it takes the list's own dividers.
		if (mLayoutMode != LAYOUT_GRID) {
			return super.getItemDecoration();
		}
		int horizontalSpace = getResources().getDimensionPixelOffset(R.dimen.grid_horiz_space);
		int verticalSpace = getResources().getDimensionPixelOffset(R.dimen.grid_verti_space);
		// Two columns with the grid spacing dimensions, matching the two-span GridLayoutManager
		// from getLayoutManager.
		return new GridSpaceDecoration(2, horizontalSpace, verticalSpace, false, 0);
	}

	@Override
	protected BaseListAdapter<Video, EventVideoFragment> createAdapter() {
		BaseListAdapter<Video, EventVideoFragment> adapter;
		if (mLayoutMode == LAYOUT_GRID) {
			// In grid mode the recycler view gets a fixed horizontal padding, in pixels, before
			// the grid adapter is made.
			if (getScrollableView() != null) {
				getScrollableView().setPadding(51, 0, 51, 0);
			}
			adapter = new EventGridItemAdapter(this, mEventTheme, mNeedShowRank);
		} else {
			adapter = new EventListItemAdapter(this, mNeedShowRank, mEventTheme);
		}
		return adapter;
	}

	@Override
	public EventVideoPresenter createPresenter() {
		return new EventVideoPresenter(mEventId, mSortBy, this);
	}

	@Override
	protected boolean isShowLoading() {
		return false;
	}

	@Override
	public View getScrollableView() {
		// When the field is still null, this reports the case and tries to find recycler_view in
		// the fragment's view. It can still return null if there is no view yet or the lookup
		// fails.
		if (mRecyclerView == null) {
			CrashReport.postCatchedException(new Throwable("getScrollableView mRecyclerView null"));
			try {
				if (getView() != null) {
					mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
				}
			} catch (Throwable tr) {
				if (tr != null) {
					CrashReport.postCatchedException(tr);
					Logger.tag("CATCH_ERROR").e(tr.toString());
				}
			}
		}
		return mRecyclerView;
	}

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
	protected int getErrorLayout() {
		// Themed events use their own error layout.
		return mEventTheme != null ? R.layout.event_layout_error : super.getErrorLayout();
	}

	@Override
	protected RecyclerView.LayoutManager getLayoutManager() {
		RecyclerView.LayoutManager layoutManager;
		if (mLayoutMode == LAYOUT_GRID) {
			layoutManager = new GridLayoutManager(getActivity(), 2);
			((GridLayoutManager) layoutManager).setAutoMeasureEnabled(true);
		} else {
			layoutManager = super.getLayoutManager();
		}
		return layoutManager;
	}
}
