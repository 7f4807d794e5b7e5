/*
 * Shows a list of Video items through TeachVideoPresenter and TeachVideoAdapter. Data loads at
 * once rather than lazily, with no load-more and no item decoration. initViews adds a blank 30dp
 * header as top spacing. When an error comes during a refresh that left no data, the empty view is
 * shown before the base class handles the error.
 */
package com.norlatra.video.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.common.util.ConvertUtils;
import com.norlatra.video.presenter.TeachVideoPresenter;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.ui.adapter.TeachVideoAdapter;

public class TeachVideoFragment extends BaseVideoListFragment<Video, TeachVideoPresenter, TeachVideoAdapter> {

    /**
     * Adds a blank full-width, 30dp-tall header that acts as top spacing
     * above the first video.
     */
    private void addEmpty30DPView() {
        View spacerView = new View(getAttachActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(30));
        spacerView.setLayoutParams(layoutParams);
        // The spacer goes in as a header, so it sits above the first item and scrolls with the
        // list.
        mListAdapter.addHeaderView(spacerView);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        addEmpty30DPView();
    }

    @Override
    protected void handleError(APIError error) {
        // The empty view is shown only when a refresh leaves no data. In every other case only the
        // base handling runs.
        if (mPresenter.isRefresh() && mPresenter.isDataEmpty()) {
            mListAdapter.showEmptyView();
        }
        super.handleError(error);
    }

    @Override
    public TeachVideoPresenter createPresenter() {
        return new TeachVideoPresenter(this);
    }

    @Override
    protected TeachVideoAdapter createAdapter() {
        return new TeachVideoAdapter(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnable() {
        return false;
    }

    @Override
    protected boolean goneLoadMoreEnd() {
        return true;
    }

}
