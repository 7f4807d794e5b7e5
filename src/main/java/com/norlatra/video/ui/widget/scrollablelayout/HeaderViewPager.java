/*
 * Scrolls the whole vertical layout between 0 and maxY to slide the header up and down. onMeasure
 * derives maxY from the header height and topOffset. onInterceptTouchEvent takes a vertical drag
 * past the touch slop when wantsScroll agrees. onTouchEvent then scrolls by each move, and
 * scrollTo clamps and reports every scroll.
 */
package com.norlatra.video.ui.widget.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away (up to the top offset) before
 * the current page's own scrolling view scrolls, and comes back when that view is at its top.
 */
public class HeaderViewPager extends LinearLayout {
    /**
     * Null counts as a page at its top, so a downward drag opens the header at once.
     */
    private ScrollableLayout.OnScrollListener currentContainer;
    private HeaderScrollListener onScrollListener;
    private int topOffset;
    private int maxY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public interface HeaderScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    public void setCurrentScrollableContainer(ScrollableLayout.OnScrollListener container) {
        currentContainer = container;
    }

    public ScrollableLayout.OnScrollListener getCurrentScrollableContainer() {
        return currentContainer;
    }

    public void setOnScrollListener(HeaderScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 2) {
            return;
        }
        View header = getChildAt(0);
        // A 600 px header with topOffset 100 gives maxY 500, so the header can scroll up until 100
        // px of it remain.
        maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The pages fill what the collapsed header leaves.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up.
                float dy = lastY - ev.getY();
                if (Math.abs(dy) > touchSlop && wantsScroll(dy)) {
                    dragging = true;
                    // lastY restarts at the takeover point, so the slop distance is not applied as
                    // a jump.
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Once this is true, the children receive a cancel and the rest of the gesture comes to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy(0, (int) (lastY - ev.getY()));
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        // Returning true keeps the gesture's later events coming here.
        return true;
    }

    /** Up collapses the header while it shows; down opens it once the page is at its top. */
    private boolean wantsScroll(float dy) {
        return dy > 0 ? getScrollY() < maxY : getScrollY() > 0 && ScrollableHelper.isTop(currentContainer);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy's, passes here, so a drag past either end stops at 0 or
        // maxY; for example, 700 becomes 500.
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, clamped);
        if (onScrollListener != null) {
            onScrollListener.onScroll(clamped, maxY);
        }
    }
}
