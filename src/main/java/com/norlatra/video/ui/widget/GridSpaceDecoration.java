/*
 * Splits horizontal space among columns so every gap between cells equals hSpace, with rows vSpace
 * apart and outer edges spaced when includeEdge is set.
 */
package com.norlatra.video.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid; the first headerCount positions get none.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int hSpace;
    private final int vSpace;
    private final boolean includeEdge;
    private final int headerCount;

    public GridSpaceDecoration(int spanCount, int hSpace, int vSpace, boolean includeEdge, int headerCount) {
        this.spanCount = spanCount;
        this.hSpace = hSpace;
        this.vSpace = vSpace;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        // Header rows and views with no adapter position both come out negative here and get no
        // offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With 3 columns and hSpace 30, the left/right pairs are 30/10, 20/20 and 10/30, so
            // each inner gap is 10+20=30.
            outRect.left = hSpace - column * hSpace / spanCount;
            outRect.right = (column + 1) * hSpace / spanCount;
            if (position < spanCount) {
                outRect.top = vSpace;
            }
            outRect.bottom = vSpace;
        } else {
            // Without edges, the pairs are 0/20, 10/10 and 20/0, still 30 between cells. Only rows
            // after the first get a top gap.
            outRect.left = column * hSpace / spanCount;
            outRect.right = hSpace - (column + 1) * hSpace / spanCount;
            if (position >= spanCount) {
                outRect.top = vSpace;
            }
        }
    }
}
