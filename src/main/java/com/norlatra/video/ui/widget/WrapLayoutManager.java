package com.norlatra.video.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that lays out again instead of failing when the adapter's data
 * changed under it (an inconsistency the support library reports as IndexOutOfBoundsException).
 */
public class WrapLayoutManager extends LinearLayoutManager {

    public WrapLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            removeAndRecycleAllViews(recycler);
        }
    }
}
