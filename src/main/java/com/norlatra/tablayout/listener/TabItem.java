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
   * Whether the tab starts as the selected one.
   */
  boolean isSelected();
}
