/*
 * Reserves space below rows and paints divider rectangles into it, leaving subclasses to place
 * each rectangle through getDividerBound. getItemOffsets and onDraw apply the same hasDivider test
 * and the same sizeOf height, so the gap reserved under a row matches what is drawn there.
 */
package com.norlatra.recyclyerview.flexibledivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider under each row but the last, unless the visibility provider hides it there;
 * the paint provider, when given, sets its paint and its size (the stroke width) per row.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    public interface PaintProvider {
        Paint getDividerPaint(int position, RecyclerView parent);
    }

    protected VisibilityProvider visibilityProvider;
    protected PaintProvider paintProvider;
    protected final Paint paint = new Paint();
    protected int size;

    /** The divider's rectangle under child, drawn size pixels high. */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child, int size);

    private boolean hasDivider(int position, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Excludes views with no adapter position, such as rows being removed, and the last item:
        // with 5 items, only positions 0 to 3 qualify. A missing or empty adapter gives no
        // dividers.
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1
                && (visibilityProvider == null || !visibilityProvider.shouldHideDivider(position, parent));
    }

    private Paint paintAt(int position, RecyclerView parent) {
        return paintProvider != null ? paintProvider.getDividerPaint(position, parent) : paint;
    }

    private int sizeOf(Paint paint) {
        // With a paint provider, the height is its stroke width truncated, so 2.7 becomes 2;
        // otherwise it is the fixed size.
        return paintProvider != null ? (int) paint.getStrokeWidth() : size;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so the providers are asked only about rows that are
        // laid out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            Paint divider = paintAt(position, parent);
            c.drawRect(getDividerBound(position, parent, child, sizeOf(divider)), divider);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, parent)) {
            // Only a bottom offset is set. The provider is asked again here, so it must give the
            // same stroke width for a position on each call, or the gap and the drawing will
            // differ.
            outRect.set(0, 0, 0, sizeOf(paintAt(position, parent)));
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
