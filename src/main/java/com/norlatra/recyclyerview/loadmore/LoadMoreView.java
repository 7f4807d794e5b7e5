/*
 * Holds the footer's state and applies it to an inflated footer: createView builds the view,
 * setLoadMoreStatus records the state, and convert sets the visibility of the three state views,
 * which it looks up through the holder. Setting the state changes nothing on screen by itself; the
 * change shows only when convert runs again.
 */
package com.norlatra.recyclyerview.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.recyclyerview.BaseViewHolder;

/**
 * The load-more footer: one layout holding a view for each state, of which the current state's
 * view alone is shown.
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /**
     * Not validated: an unknown value is treated like STATUS_DEFAULT and shows the loading view.
     */
    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /** Shows the view of the current state; the default state shows the loading view. */
    public void convert(BaseViewHolder holder) {
        boolean fail = loadMoreStatus == STATUS_FAIL;
        boolean end = loadMoreStatus == STATUS_END;
        show(holder, getLoadingViewId(), !fail && !end);
        show(holder, getLoadFailViewId(), fail);
        // With loadMoreEndGone set, the end state hides all three views, leaving an empty footer.
        show(holder, getLoadEndViewId(), end && !loadMoreEndGone);
    }

    private void show(BaseViewHolder holder, int viewId, boolean visible) {
        // Each id must exist in the footer layout, or getView returns null and this throws.
        holder.getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View createView(ViewGroup parent) {
        // attachToRoot is false, so the view is not added to the parent here, but the parent still
        // supplies its layout params.
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
