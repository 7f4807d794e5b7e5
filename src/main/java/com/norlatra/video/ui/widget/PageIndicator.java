/*
 * Builds a centred horizontal row of round dots, one per page, and colours the dot at the selected
 * position differently. createView must run first, because every other method works on the layout
 * it creates. The selection and both colours are kept, so rebuilding the dots or changing a colour
 * repaints them.
 */
package com.norlatra.video.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page, the selected one in its own colour.
 */
public class PageIndicator {
    private LinearLayout dots;
    private int selectedColor = 0xFFFFFFFF;
    private int unselectedColor = 0x80FFFFFF;
    /**
     * -1 means no dot is selected until selectPosition is called.
     */
    private int selected = -1;

    public View createView(Context context) {
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return dots;
    }

    public void setPageCount(int count) {
        dots.removeAllViews();
        // Each dot is 8 dp square with 4 dp margins on both sides, so neighbouring dots sit 8 dp
        // apart.
        int size = (int) (8 * dots.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(dots.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(dot, params);
        }
        selectPosition(selected);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        selectPosition(selected);
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        selectPosition(selected);
    }

    /** A position outside the pages (such as -1) leaves every dot unselected. */
    public void selectPosition(int position) {
        selected = position;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot gets its own new oval drawable, so dots never share one drawable's colour.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? selectedColor : unselectedColor);
            dots.getChildAt(i).setBackground(shape);
        }
    }
}
