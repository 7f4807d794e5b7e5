/*
 * Builds a divider decoration from a fluent Builder whose settings are copied into the
 * decoration's fields when build runs, so later changes to the Builder leave a built decoration as
 * it is. The base class decides which rows get a divider and with which paint. This subclass only
 * supplies the rectangle: it spans the list's padded width minus the left and right margins and
 * starts just below each row.
 */
package com.norlatra.recyclyerview.flexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal dividers between the rows of a vertical list, inset by fixed margins or by a
 * margin provider per row.
 */
public class FlexibleDividerBuilder extends FlexibleDividerDecoration {

    /**
     * Per-row margins in pixels; when a provider is set, it replaces the fixed margins entirely.
     */
    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    private MarginProvider marginProvider;
    private int leftMargin;
    private int rightMargin;

    private FlexibleDividerBuilder(Builder builder) {
        visibilityProvider = builder.visibilityProvider;
        paintProvider = builder.paintProvider;
        marginProvider = builder.marginProvider;
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
        // The builder colour goes onto the shared paint, which the base class does not use when a
        // paint provider is set.
        paint.setColor(builder.color);
        size = builder.size;
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child, int size) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        if (marginProvider != null) {
            left += marginProvider.dividerLeftMargin(position, parent);
            right -= marginProvider.dividerRightMargin(position, parent);
        } else {
            left += leftMargin;
            right -= rightMargin;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Starts below the row's bottom margin and follows its translation, so the divider moves
        // with the row during item animations; bottom 200, margin 0 and translationY 3.4 give top
        // 203.
        int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
        // Continuing the example with width 1080, no padding, margins 16 and 16, and size 2:
        // Rect(16, 203, 1064, 205).
        return new Rect(left, top, right, top + size);
    }

    public static class Builder {
        private final Context context;
        private VisibilityProvider visibilityProvider;
        private PaintProvider paintProvider;
        private MarginProvider marginProvider;
        /**
         * Defaults: this colour, a height of 2 pixels and no margins.
         */
        private int color = 0xFFE0E0E0;
        private int size = 2;
        private int leftMargin;
        private int rightMargin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder sizeResId(@DimenRes int sizeResId) {
            // Converts the dimension resource to whole pixels; margin() values, by contrast, are
            // taken as raw pixels.
            size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public Builder margin(int leftMargin, int rightMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return this;
        }

        public Builder paintProvider(PaintProvider provider) {
            paintProvider = provider;
            return this;
        }

        public Builder marginProvider(MarginProvider provider) {
            marginProvider = provider;
            return this;
        }

        public FlexibleDividerBuilder build() {
            return new FlexibleDividerBuilder(this);
        }
    }
}
