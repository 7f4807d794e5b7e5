/*
 * Adapts a data list to a RecyclerView and adds fixed rows around the data. getHeaderLayoutCount,
 * the data size, getFooterLayoutCount, getLoadMoreViewCount and getEmptyViewCount together give
 * every position and the item count. getItemViewType maps a position to a type, onCreateViewHolder
 * builds the holder for that type, and onBindViewHolder calls convert only for data rows. For
 * paging, binding the load-more row asks the listener for a page. The caller then reports
 * loadMoreComplete, loadMoreFail or loadMoreEnd, which set the row's status and rebind or remove
 * it.
 */
package com.norlatra.recyclyerview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlatra.recyclyerview.loadmore.LoadMoreView;
import com.norlatra.recyclyerview.loadmore.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a data list. Adapter positions run: one header row (holding every header
 * view), the data rows, one footer row, then the load-more row; with no data and an empty view
 * set, the empty row takes the data rows' place. Click positions are data indexes.
 */
public abstract class BaseRecyclerAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View-type ids of the fixed rows. getDefItemViewType must return other values, or a data row
     * is routed and bound as a fixed row.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    /**
     * Never null: the constructors and setNewData swap null for an empty list.
     */
    protected List<T> data;
    /**
     * The list-only constructor leaves this 0, so such a subclass needs its own
     * onCreateDefViewHolder, because the default one inflates this id.
     */
    private final int layoutResId;

    /**
     * One LinearLayout holds every header view, so all headers share a single adapter position;
     * footerLayout works the same way.
     */
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private boolean headWithEmpty;
    private boolean footWithEmpty;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private LoadMoreView loadMoreView = new SimpleLoadMoreView();
    private RequestLoadMoreListener loadMoreListener;
    /**
     * loadMoreEnable is the on/off switch, nextLoadEnable turns false once loadMoreEnd reports no
     * more pages, and loading is true from a request until complete, fail or end.
     */
    private boolean loadMoreEnable;
    private boolean nextLoadEnable;
    private boolean loading;
    /**
     * Set on attach; autoLoadMore posts its request through it.
     */
    private RecyclerView recyclerView;

    public BaseRecyclerAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseRecyclerAdapter(List<T> data) {
        this(0, data);
    }

    public BaseRecyclerAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K holder, T item);

    // ---- data ----

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        // The load-more state is reset only when a load-more listener exists, so a refreshed list
        // can page again from the start.
        if (loadMoreListener != null) {
            nextLoadEnable = true;
            loadMoreEnable = true;
            loading = false;
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void setData(int index, T item) {
        data.set(index, item);
        // Data indexes are shifted by the header row, 0 or 1, to give adapter positions.
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        data.remove(position);
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        // Rebinds the rows that moved up. Removing index 2 leaves 4 items, so 4 - 2 = 2 rows from
        // the removed position get notified.
        notifyItemRangeChanged(adapterPosition, data.size() - position);
    }

    // ---- header, footer, empty view ----

    public int addHeaderView(View header) {
        return addHeaderView(header, -1, LinearLayout.VERTICAL);
    }

    /** Returns the header's index among the header views. */
    public int addHeaderView(View header, int index, int orientation) {
        // Only the first header makes the row appear and needs an insert notice; later headers go
        // into the existing row.
        boolean added = headerLayout == null || headerLayout.getChildCount() == 0;
        // The orientation is used only when the layout is first made; later calls keep the first
        // orientation.
        headerLayout = fixedLayout(headerLayout, header, orientation);
        index = insert(headerLayout, header, index);
        if (added) {
            int position = getHeaderViewPosition();
            // -1 means the header row is hidden behind the empty view, so there is nothing to
            // notify.
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        return index;
    }

    public void removeHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        headerLayout.removeView(header);
        // Removing the last header removes the whole row.
        if (headerLayout.getChildCount() == 0) {
            int position = getHeaderViewPosition();
            if (position != -1) {
                notifyItemRemoved(position);
            }
        }
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        headerLayout.removeAllViews();
        int position = getHeaderViewPosition();
        if (position != -1) {
            notifyItemRemoved(position);
        }
    }

    public int addFooterView(View footer) {
        return addFooterView(footer, -1, LinearLayout.VERTICAL);
    }

    public int addFooterView(View footer, int index, int orientation) {
        boolean added = footerLayout == null || footerLayout.getChildCount() == 0;
        footerLayout = fixedLayout(footerLayout, footer, orientation);
        index = insert(footerLayout, footer, index);
        if (added) {
            int position = getFooterViewPosition();
            if (position != -1) {
                notifyItemInserted(position);
            }
        }
        return index;
    }

    private static LinearLayout fixedLayout(LinearLayout layout, View child, int orientation) {
        if (layout == null) {
            layout = new LinearLayout(child.getContext());
            layout.setOrientation(orientation);
            boolean vertical = orientation == LinearLayout.VERTICAL;
            // A vertical layout spans the width and wraps its height; a horizontal one wraps its
            // width and spans the height.
            layout.setLayoutParams(new RecyclerView.LayoutParams(
                    vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    vertical ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    private static int insert(LinearLayout layout, View child, int index) {
        // A negative or too-large index appends: with 2 children, -1 or 5 both become 2.
        if (index < 0 || index > layout.getChildCount()) {
            index = layout.getChildCount();
        }
        layout.addView(child, index);
        return index;
    }

    public int getHeaderLayoutCount() {
        // Gives 0 or 1, never the number of header views.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        boolean insert = false;
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            insert = true;
        }
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        if (params != null) {
            // Applies the empty view's own size to its wrapper, in place of the default
            // match_parent.
            emptyLayout.getLayoutParams().width = params.width;
            emptyLayout.getLayoutParams().height = params.height;
        }
        // A view can have only one parent, so it is taken from any earlier one first.
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        // Notifies only when the wrapper was first made and the data is empty, the one case where
        // a new row appears.
        if (insert && getEmptyViewCount() == 1) {
            notifyItemInserted(headWithEmpty ? getHeaderLayoutCount() : 0);
        }
    }

    /** Whether the header and the footer rows stay shown next to the empty view. */
    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        headWithEmpty = isHeadAndEmpty;
        footWithEmpty = isFootAndEmpty;
    }

    public int getEmptyViewCount() {
        // The empty row exists only while the data is empty and an empty view has been set.
        return emptyLayout == null || emptyLayout.getChildCount() == 0 || !data.isEmpty() ? 0 : 1;
    }

    /** Items get no load animation here, so there is no first show to limit one to. */
    public void setFirstOnly(boolean firstOnly) {
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        loadMoreEnable = true;
        nextLoadEnable = true;
        loading = false;
    }

    public void setLoadMoreView(LoadMoreView view) {
        loadMoreView = view;
    }

    public void setEnableLoadMore(boolean enable) {
        // Comparing the row count before and after decides whether the row appears, disappears, or
        // neither.
        int oldCount = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnable) {
            return 0;
        }
        // After loadMoreEnd(true) the row stays gone until paging is reset.
        if (!nextLoadEnable && loadMoreView.isLoadEndGone()) {
            return 0;
        }
        // An empty list shows no load-more row, so it never asks for a page by itself.
        return data.isEmpty() ? 0 : 1;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The page arrived: the footer waits to ask for the next one. */
    public void loadMoreComplete() {
        // Does nothing while the row isn't shown; the fail and end methods below guard the same
        // way.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        nextLoadEnable = true;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** The page failed: the footer shows the failure and asks again when tapped. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the footer shows the end, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        nextLoadEnable = false;
        loadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /**
     * Runs each time the load-more row is bound, which is when it comes into view. Only DEFAULT
     * moves on, to LOADING. The loading flag keeps a second request from starting before the first
     * is reported.
     */
    private void autoLoadMore() {
        if (getLoadMoreViewCount() == 0 || !nextLoadEnable
                || loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!loading) {
            loading = true;
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            };
            // Posted so the listener runs after the current binding pass rather than inside it;
            // without a RecyclerView it runs at once.
            if (recyclerView != null) {
                recyclerView.post(request);
            } else {
                request.run();
            }
        }
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    void onChildClick(BaseViewHolder holder, View view) {
        if (onItemChildClickListener != null) {
            // Layout position minus the header row gives the data index.
            onItemChildClickListener.onItemChildClick(this, view, holder.getLayoutPosition() - getHeaderLayoutCount());
        }
    }

    // ---- positions and types ----

    private int getHeaderViewPosition() {
        if (getEmptyViewCount() == 1 && !headWithEmpty) {
            return -1;
        }
        return 0;
    }

    private int getFooterViewPosition() {
        if (getEmptyViewCount() == 1) {
            if (!footWithEmpty) {
                return -1;
            }
            // With the empty view the footer follows it: position 2 when the header shows,
            // otherwise 1.
            return (headWithEmpty ? getHeaderLayoutCount() : 0) + 1;
        }
        return getHeaderLayoutCount() + data.size();
    }

    private int getLoadMoreViewPosition() {
        // The load-more row is always last, after the header, the data and the footer.
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemCount() {
        // With the empty view, a header and a footer both kept, the count is 1 + 1 + 1 = 3.
        if (getEmptyViewCount() == 1) {
            int count = 1;
            if (headWithEmpty) {
                count += getHeaderLayoutCount();
            }
            if (footWithEmpty) {
                count += getFooterLayoutCount();
            }
            return count;
        }
        // A header, 10 items, no footer and a load-more row give 1 + 10 + 0 + 1 = 12.
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = headWithEmpty && getHeaderLayoutCount() != 0;
            if (header && position == 0) {
                return HEADER_VIEW;
            }
            // In empty mode the row right after any header is the empty view and anything later is
            // the footer.
            return position == (header ? 1 : 0) ? EMPTY_VIEW : FOOTER_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (index < data.size()) {
            return getDefItemViewType(index);
        }
        // Past the data, the footer comes first if there is one; the row after it is load-more.
        return index - data.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /** The view type of the data item at this index. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final K holder;
        switch (viewType) {
            case HEADER_VIEW:
                // The same layout object backs every holder of its type, so it is taken from any
                // earlier parent before a new holder holds it.
                holder = createBaseViewHolder(detach(headerLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(footerLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(emptyLayout));
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(loadMoreView.createView(parent));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a failed row resets it to DEFAULT. The rebind then runs
                        // autoLoadMore, and because loadMoreFail cleared loading, a new request is
                        // sent.
                        if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                            notifyItemChanged(getLoadMoreViewPosition());
                        }
                    }
                });
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(BaseRecyclerAdapter.this, v,
                                    holder.getLayoutPosition() - getHeaderLayoutCount());
                        }
                    }
                });
        }
        holder.adapter = this;
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The result is a plain BaseViewHolder, so an adapter whose K is a subclass must override
        // this.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            // autoLoadMore sets LOADING first, so the row is drawn with that status.
            autoLoadMore();
            loadMoreView.convert(holder);
        } else if (!isFixedViewType(viewType)) {
            // Positions are shifted back by the header row to index the data.
            convert(holder, data.get(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Fixed rows span the whole grid; data rows keep whatever lookup the manager
                    // had before.
                    return isFixedViewType(getItemViewType(position)) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }
}
