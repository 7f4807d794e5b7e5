/*
 * Load-more footer that gives the base LoadMoreView its layout and the ids of its loading, failed
 * and end views.
 */
package com.norlatra.video.ui.view;

import com.norlatra.recyclyerview.loadmore.LoadMoreView;
import com.norlatra.video.R;

public class LoadMoreFooterView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.event_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

}
