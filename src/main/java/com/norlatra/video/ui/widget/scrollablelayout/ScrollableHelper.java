package com.norlatra.video.ui.widget.scrollablelayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Tells whether the current page's scrolling view is at its top.
 */
public class ScrollableHelper {

    /** The same role as {@link ScrollableLayout.OnScrollListener}, under the pager adapter's name. */
    public interface ScrollableContainer extends ScrollableLayout.OnScrollListener {
    }

    static boolean isTop(ScrollableLayout.OnScrollListener container) {
        View view = container == null ? null : container.getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            return !view.canScrollVertically(-1);
        }
        return true;
    }
}
