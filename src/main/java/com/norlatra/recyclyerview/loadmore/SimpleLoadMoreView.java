/*
 * Builds the footer in code by overriding createView, so no layout resource is ever inflated. The
 * three TextViews overlap inside one FrameLayout, and the inherited convert decides which of them
 * is visible.
 */
package com.norlatra.recyclyerview.loadmore;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The footer an adapter uses until it is given another: three lines of text built in code.
 */
public class SimpleLoadMoreView extends LoadMoreView {

    /**
     * Generated once at class load and shared by every instance; generateViewId returns ids that
     * do not clash with resource ids.
     */
    private static final int LOADING_ID = View.generateViewId();
    private static final int FAIL_ID = View.generateViewId();
    private static final int END_ID = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        // 48 dp converted to pixels, for example 144 at density 3; the cast truncates any
        // fraction.
        int height = (int) (48 * parent.getResources().getDisplayMetrics().density);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        layout.addView(text(layout, LOADING_ID, "正在加载..."));
        layout.addView(text(layout, FAIL_ID, "加载失败，请点我重试"));
        layout.addView(text(layout, END_ID, "没有更多数据"));
        return layout;
    }

    private static TextView text(ViewGroup parent, int id, String text) {
        TextView view = new TextView(parent.getContext());
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        // Every text fills the whole frame and is centred in it, so the visible one sits in the
        // middle of the footer.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public int getLayoutId() {
        // 0 names no layout; it would only be read by the inherited createView, which is
        // overridden here.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return LOADING_ID;
    }

    @Override
    protected int getLoadFailViewId() {
        return FAIL_ID;
    }

    @Override
    protected int getLoadEndViewId() {
        return END_ID;
    }
}
