/*
 * Plain data holder for TabItem: a title, the drawable resource ids for the selected and
 * unselected states, and a flag for whether the tab starts selected, all set in the constructor
 * and returned unchanged by the getters.
 */
package com.norlatra.tablayout.entity;

import com.norlatra.tablayout.listener.TabItem;

/**
 * 简单TabEntity
 */
public class TabEntity implements TabItem {
  public int selectedIcon;
  public int unselectedIcon;
  public String title;
  /**
   * Whether the tab starts as the selected one.
   */
  private boolean selected;

  public TabEntity(String title, int selectedIcon, int unselectedIcon, boolean selected) {
    this.title = title;
    this.selectedIcon = selectedIcon;
    this.unselectedIcon = unselectedIcon;
    this.selected = selected;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public int getSelectedIcon() {
    return selectedIcon;
  }

  @Override
  public int getUnselectedIcon() {
    return unselectedIcon;
  }

}
