package com.norlatra.video.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerBuilder;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.norlatra.video.R;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.presenter.ListPresenter;
import com.norlatra.video.ui.base.BaseLazyFragment;
import com.norlatra.video.ui.base.DataListView;

import java.util.List;

/**
 * A paged list: pull to refresh, the adapter's load-more row asks for the next page, and the
 * presenter answers through refreshData with its whole list. A failed first page shows an error
 * view in the list (reload re-runs the refresh); a failed next page shows the retry footer, and an
 * empty one ends paging.
 */
public abstract class BaseListFragment<V, P extends ListPresenter, T extends BaseRecyclerAdapter>
        extends BaseLazyFragment<P> implements DataListView<V, P>, SwipeRefreshLayout.OnRefreshListener,
        BaseRecyclerAdapter.RequestLoadMoreListener {

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected T mListAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mProgressWheel;
    protected View mErrorView;
    protected boolean isEnd;
    protected boolean mHeadAndEmptyEnable;
    protected boolean mFootAndEmptyEnable;
    /** Whether the refresh under way has shown a list; a no-data error after it keeps that list. */
    private boolean mRefreshShown;

    protected abstract T createAdapter();

    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected View infalte(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    protected void initViews(View root) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
        mProgressWheel = root.findViewById(R.id.list_progress);
        mLayoutManager = getLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);
        mListAdapter = createAdapter();
        mRecyclerView.setAdapter(mListAdapter);
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
        if (isLoadMoreEnable()) {
            mListAdapter.setOnLoadMoreListener(this);
        }
        mListAdapter.setHeaderFooterEmpty(mHeadAndEmptyEnable, mFootAndEmptyEnable);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isSwipeLayoutEnable());
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        ViewUtils.setGone(mProgressWheel, true);
    }

    @Override
    public void initData() {
        if (!mPresenter.isLoading()) {
            if (isShowLoading()) {
                ViewUtils.setGone(mProgressWheel, false);
            }
            isEnd = false;
            mRefreshShown = false;
            mPresenter.loadPage(getLimit(), true);
        }
    }

    @Override
    public void onRefresh() {
        isEnd = false;
        mRefreshShown = false;
        mPresenter.loadPage(getLimit(), true);
    }

    @Override
    public void onLoadMoreRequested() {
        if (mPresenter.isLoading()) {
            return;
        }
        if (isEnd) {
            mListAdapter.loadMoreEnd(goneLoadMoreEnd());
        } else {
            // no pull while a page loads; refreshData turns it back on
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(false);
            }
            mPresenter.loadPage(getLimit(), false);
        }
    }

    /** The list is the presenter's whole list, on a next page too. */
    @Override
    public void refreshData(List<V> list, boolean isRefresh, APIError error) {
        ViewUtils.setGone(mProgressWheel, true);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(isSwipeLayoutEnable());
        }
        if (error != null || list == null) {
            handleError(error);
        } else {
            mRefreshShown = isRefresh;
            mListAdapter.setNewData(list);
        }
    }

    /**
     * A failed refresh empties the list and shows setUpErrorView's view, or the error layout: no
     * network (4) and other errors offer a reload, no data (3, 6) does not. No data (6) after the
     * same refresh has shown a list keeps that list and ends paging. After a next page, no data or
     * no answer ends paging and other errors show the retry footer.
     */
    protected void handleError(APIError e) {
        if (mPresenter.isRefresh() && e != null && !(mRefreshShown && e.errorCode == 6)) {
            mListAdapter.setNewData(null);
            mErrorView = setUpErrorView(e);
            if (mErrorView == null) {
                mErrorView = View.inflate(getAttachActivity(), getErrorLayout(), null);
                TextView errorText = (TextView) mErrorView.findViewById(R.id.error_text);
                ImageView errorImg = (ImageView) mErrorView.findViewById(R.id.error_img);
                View reload = mErrorView.findViewById(R.id.error_reload_text);
                boolean empty = e.errorCode == 3 || e.errorCode == 6;
                errorImg.setImageResource(e.errorCode == 4 ? R.drawable.no_net : R.drawable.no_data);
                errorText.setText(e.errorCode == 4 ? R.string.error_net_tip
                        : empty ? R.string.error_empty_data_tip : R.string.error_data_tip);
                ViewUtils.setGone(reload, empty);
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            }
            mListAdapter.setEmptyView(mErrorView);
            mListAdapter.setHeaderFooterEmpty(mHeadAndEmptyEnable, mFootAndEmptyEnable);
            isEnd = true;
            mListAdapter.loadMoreEnd(goneLoadMoreEnd());
        } else if (e != null && e.errorCode != 3 && e.errorCode != 6) {
            mListAdapter.loadMoreFail();
        } else {
            isEnd = true;
            mListAdapter.loadMoreEnd(goneLoadMoreEnd());
        }
    }

    /** A view to show for a failed refresh instead of the error layout, or null. */
    public View setUpErrorView(APIError error) {
        return null;
    }

    protected int getErrorLayout() {
        return R.layout.layout_error;
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        FlexibleDividerBuilder.Builder builder = new FlexibleDividerBuilder.Builder(getAttachActivity())
                .color(Utils.getResources().getColor(R.color.divider_line_color))
                .sizeResId(R.dimen.small_divider);
        if (mListAdapter instanceof FlexibleDividerDecoration.VisibilityProvider) {
            builder.visibilityProvider((FlexibleDividerDecoration.VisibilityProvider) mListAdapter);
        }
        return builder.build();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getAttachActivity());
    }

    protected int getLimit() {
        return ListPresenter.PAGE_SIZE;
    }

    protected boolean isSwipeLayoutEnable() {
        return true;
    }

    protected boolean isShowLoading() {
        return true;
    }

    protected boolean isLoadMoreEnable() {
        return true;
    }

    /** Whether the footer goes away at the end of the list instead of saying so. */
    protected boolean goneLoadMoreEnd() {
        return false;
    }

    protected void setHeadAndEmptyEnable(boolean enable) {
        mHeadAndEmptyEnable = enable;
    }

    protected void setFootAndEmptyEnable(boolean enable) {
        mFootAndEmptyEnable = enable;
    }
}
