/*
 * Adds per-tab icons and an underline to the tab strip. setTabData stores the items, picks the
 * starting tab and passes the titles to setTabs. updateTabs re-applies the icons each time the
 * base class updates the tabs. The items list is kept by reference, so icon choices follow later
 * changes the caller makes to it.
 */
package com.norlatra.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlatra.tablayout.listener.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs made from TabItem entities: the title over the item's icon for its state, an underline
 * under the current tab. The first item reporting itself selected starts as the current tab.
 */
public class CommonTabLayout extends TabStrip {

    private List<? extends TabItem> items = new ArrayList<>();

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, color("#222222"), color("#999999"), color("#fd554f"));
    }

    public void setTabData(List<? extends TabItem> tabItems) {
        items = tabItems;
        List<String> titles = new ArrayList<>();
        currentTab = 0;
        // Scans from the end so that the lowest selected index wins: with items 1 and 3 selected,
        // tab 1 starts as current; with none selected, tab 0 does.
        for (int i = tabItems.size() - 1; i >= 0; i--) {
            if (tabItems.get(i).isSelected()) {
                currentTab = i;
            }
        }
        for (TabItem item : tabItems) {
            titles.add(item.getTitle());
        }
        setTabs(titles);
    }

    @Override
    protected void updateTabs() {
        super.updateTabs();
        // Stops at the shorter of tabs and items, so any extra tabs get no icon.
        for (int i = 0; i < tabs.size() && i < items.size(); i++) {
            TabItem item = items.get(i);
            int icon = i == currentTab ? item.getSelectedIcon() : item.getUnselectedIcon();
            // The icon goes in the top slot, above the title.
            tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skips the underline when there are no tabs.
        if (currentTab < tabs.size()) {
            TextView tab = tabs.get(currentTab);
            // Drawn after the children: 2 dp tall along the bottom edge and inset 10 dp from each
            // side of the current tab.
            canvas.drawRect(tab.getLeft() + dp(10), getHeight() - dp(2), tab.getRight() - dp(10), getHeight(), indicatorPaint);
        }
    }
}
