/*
 * Draws the segmented control around the tab views in one dispatchDraw pass. The colour setters
 * call invalidate, so a change shows on the next frame. The strip starts with a white colour and
 * the indicator colour for its other two colours.
 */
package com.norlatra.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Tabs as a segmented control: a rounded outline, dividers between the segments and the current
 * segment filled with the indicator colour.
 */
public class SegmentTabLayout extends TabStrip {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final RectF rect = new RectF();

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, color("#ffffff"), color("#fd554f"), color("#fd554f"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(1));
        strokePaint.setColor(color("#fd554f"));
        dividerPaint.setColor(color("#fd554f"));
    }

    public void setTabData(String[] titles) {
        // Arrays.asList wraps the array without copying it, so the list stays backed by titles.
        setTabs(Arrays.asList(titles));
    }

    public void setBarStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The same 4 dp radius rounds both the current segment's fill and the outline.
        float radius = dp(4);
        if (currentTab < tabs.size()) {
            TextView tab = tabs.get(currentTab);
            rect.set(tab.getLeft(), 0, tab.getRight(), getHeight());
            // The fill is drawn before super draws the children, so the tab text appears on top of
            // it.
            canvas.drawRoundRect(rect, radius, radius, indicatorPaint);
        }
        super.dispatchDraw(canvas);
        // Draws a 1 dp divider at the left edge of every tab after the first, so three tabs get
        // two dividers.
        for (int i = 1; i < tabs.size(); i++) {
            float x = tabs.get(i).getLeft();
            canvas.drawRect(x, 0, x + dp(1), getHeight(), dividerPaint);
        }
        float half = strokePaint.getStrokeWidth() / 2;
        // A stroke is centred on its path, so the outline is inset by half its width to stay
        // inside the view; a 3 px stroke spans from 1.5 to width minus 1.5.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, strokePaint);
    }
}
