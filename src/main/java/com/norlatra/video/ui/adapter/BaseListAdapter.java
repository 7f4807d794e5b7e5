package com.norlatra.video.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerDecoration;

/**
 * A list fragment's adapter: one item layout, the fragment as host (Glide scope, navigation), and
 * dividers only between data rows.
 */
public abstract class BaseListAdapter<T, F extends Fragment> extends BaseRecyclerAdapter<T, BaseViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    protected F fragment;
    protected Context context;

    public BaseListAdapter(@LayoutRes int layoutResId, F fragment) {
        super(layoutResId, null);
        this.fragment = fragment;
        this.context = fragment.getActivity();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    /** Clears the rows, so the empty view, if one is set, shows. */
    public void showEmptyView() {
        setNewData(null);
    }

    /** No divider under a header, footer, empty or load-more row, nor under the last data row. */
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        int index = position - getHeaderLayoutCount();
        return isFixedViewType(getItemViewType(position)) || index >= getData().size() - 1;
    }
}
