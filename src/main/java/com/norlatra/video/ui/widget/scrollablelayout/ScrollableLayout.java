package com.norlatra.video.ui.widget.scrollablelayout;

import android.view.View;

/**
 * Names the role of a page inside a {@link HeaderViewPager}.
 */
public class ScrollableLayout {

    /** A page that hands its scrolling view to the header layout. */
    public interface OnScrollListener {
        View getScrollableView();
    }
}
