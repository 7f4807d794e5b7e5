/*
 * Builds a horizontal row of equal-width, centred TextViews, one per title passed to setTabs, and
 * keeps the tabs list in the same order as those children. A click on tab i goes to onTabClick(i),
 * which either reports a reselect or moves currentTab through setCurrentTab and then reports the
 * selection. Each change of currentTab or of a text colour ends in updateTabs, which recolours
 * every tab and redraws the view; indicatorPaint and currentTab are left protected for a subclass
 * that paints the indicator.
 */
package com.norlatra.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs, one of them current. A tap on another tab makes it current and calls
 * onTabSelect; a tap on the current one calls onTabReselect. setCurrentTab calls neither.
 */
abstract class TabStrip extends LinearLayout {

    protected final List<TextView> tabs = new ArrayList<>();
    protected final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setTabs resets this to 0 when it is past the new tab count. setCurrentTab stores any value
     * as given, and a value that matches no tab leaves every tab unselected.
     */
    protected int currentTab;
    private int textSelectColor;
    private int textUnselectColor;
    private OnTabSelectListener listener;

    TabStrip(Context context, AttributeSet attrs, int selectColor, int unselectColor, int indicatorColor) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Without this, a LinearLayout with no background skips onDraw, so nothing a subclass
        // paints there would show.
        setWillNotDraw(false);
        textSelectColor = selectColor;
        textUnselectColor = unselectColor;
        indicatorPaint.setColor(indicatorColor);
    }

    /**
     * Scales dp by the screen density and truncates toward zero: 2.5 dp at density 3.0 gives 7.5,
     * then 7 px.
     */
    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Replaces the tabs by these titles; the current tab stays if it still exists. */
    protected void setTabs(List<? extends CharSequence> titles) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            // Each click listener captures its own copy of the index, so tab i always reports
            // position i.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // A width of 0 with weight 1 splits the row evenly: three tabs in a 300 px strip get
            // 100 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        // The current index survives only if it is still valid. With current 4 and three new
        // titles it falls back to 0, and an empty list also gives 0.
        if (currentTab >= tabs.size()) {
            currentTab = 0;
        }
        updateTabs();
    }

    protected void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        // currentTab changes before the listener runs, so getCurrentTab inside onTabSelect already
        // returns the new position.
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        // Only the indicator uses this colour, so a redraw is enough and the tab texts need no
        // update.
        invalidate();
    }

    protected void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            tabs.get(i).setSelected(i == currentTab);
        }
        invalidate();
    }

    static int color(String hex) {
        return Color.parseColor(hex);
    }
}
