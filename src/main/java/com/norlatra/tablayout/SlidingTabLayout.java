/*
 * Tracks two positions: currentTab from the base strip, and scrollPosition with pageOffset, which
 * follow the pager while it is dragged. setViewPager reads the titles once from the pager's
 * adapter and registers a page listener. Tab taps and page selection both end in setCurrentTab.
 */
package com.norlatra.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs titled by a ViewPager's pages and kept in step with it: a tap turns the pager to that
 * page, a page change makes its tab current; the underline follows the pager as it scrolls.
 */
public class SlidingTabLayout extends TabStrip {

    private ViewPager viewPager;
    /**
     * Index of the leftmost page in view; during a drag it can differ from currentTab.
     */
    private int scrollPosition;
    /**
     * Fraction, from 0 up to 1, of the way from page scrollPosition toward page scrollPosition +
     * 1.
     */
    private float pageOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, color("#222222"), color("#999999"), color("#fd554f"));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        // A pager with no adapter gives no tabs; the count is read only once, so later adapter
        // changes do not reach the titles.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        currentTab = pager.getCurrentItem();
        scrollPosition = currentTab;
        setTabs(titles);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                pageOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // A tab tap also leads here, because the tap's setCurrentItem selects that page
                // when it differs from the current one.
                setCurrentTab(position);
            }
        });
    }

    @Override
    protected void onTabClick(int position) {
        super.onTabClick(position);
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void setCurrentTab(int position) {
        scrollPosition = position;
        // Clears the drag offset so that the underline snaps onto the chosen tab.
        pageOffset = 0;
        super.setCurrentTab(position);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This check also covers an empty strip.
        if (scrollPosition >= tabs.size()) {
            return;
        }
        TextView tab = tabs.get(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The last tab has no next tab, so its offset is ignored.
        if (pageOffset > 0 && scrollPosition + 1 < tabs.size()) {
            TextView next = tabs.get(scrollPosition + 1);
            left += (next.getLeft() - left) * pageOffset;
            // Linear blend toward the next tab: with tab 0 at 0–200, tab 1 at 200–500 and offset
            // 0.5, the underline spans 100 to 350 before the 10 dp insets.
            right += (next.getRight() - right) * pageOffset;
        }
        canvas.drawRect(left + dp(10), getHeight() - dp(2), right - dp(10), getHeight(), indicatorPaint);
    }
}
