package com.norlatra.tablayout.listener;

/**
 * Callbacks receive only a tab position, not the tab item itself.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
