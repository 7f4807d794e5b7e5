package com.norlatra.tablayout.listener;

import android.support.annotation.DrawableRes;

/**
 * Tab条目内容
 */
public interface TabItem {
  /**
   * 获取Tab title
   */
  String getTitle();

  /**
   * 获取选中时Tab Icon
   */
  @DrawableRes
  int getSelectedIcon();

  /**
   * 获取未选中时Tab Icon
   */
  @DrawableRes
  int getUnselectedIcon();

  /**
   * Selection state as the item reports it; nothing in this interface changes it.
   */
  boolean isSelected();
}
