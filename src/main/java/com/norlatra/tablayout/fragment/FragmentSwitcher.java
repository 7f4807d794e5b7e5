package com.norlatra.tablayout.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {
  private FragmentManager fragmentManager;

  private ArrayList<Fragment> fragments;

  private int currentIndex;

  /** The fragments are already added to the manager; showFragment shows one and hides the rest. */
  public FragmentSwitcher(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
    this.fragmentManager = fragmentManager;
    this.fragments = fragments;
  }

  /**
   * Shows the fragment at index and hides the others; an index outside the list hides them all.
   */
  public void showFragment(int index) {
    for (int i = 0; i < fragments.size(); i++) {
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      Fragment fragment = fragments.get(i);
      if (i == index) {
        fragmentTransaction.show(fragment);
      } else {
        fragmentTransaction.hide(fragment);
      }
      fragmentTransaction.commit();
    }
    currentIndex = index;
  }
}
