/*
 * Shows three pages in a ViewPager under a sliding tab bar for the user id from the intent, or -1
 * when it is absent. Pages 0 and 1 share one fragment class, told apart by a "type" argument, and
 * page 2 is the flowers list. TITLES gives each page title, and its length is the page count.
 */
package com.norlatra.video.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norlatra.tablayout.SlidingTabLayout;
import com.norlatra.video.R;
import com.norlatra.video.ui.fragment.MineFollowedFragment;
import com.norlatra.video.ui.fragment.MineLikedFragment;

/**
 * A user's follows, fans and flowers as three tabs ("mine_follow_tab" 0, 1, 2 picks the first one
 * shown) for the user "user_id".
 */
public class MineFollowActivity extends CameraPermissionActivity {
    private static final String[] TITLES = {"关注", "粉丝", "收到的花"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_follow);
        setupDefaultToolbar();
        // Final, so the anonymous adapter below can capture it.
        final int userId = getIntent().getIntExtra("user_id", -1);
        ViewPager pager = findViewById(R.id.mine_follow_pager);
        // FragmentPagerAdapter keeps each page in the fragment manager once made, so getItem runs
        // only for a page not created yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt("user_id", userId);
                if (position == 2) {
                    return MineLikedFragment.newInstance(MineLikedFragment.class, args);
                }
                // Position 0 lists the followees and position 1 the followers.
                args.putInt("type", position == 0 ? MineFollowedFragment.FOLLOWEES_TYPE : MineFollowedFragment.FOLLOWERS_TYPE);
                return MineFollowedFragment.newInstance(MineFollowedFragment.class, args);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Set before the tab bar is attached, so the tab bar starts on this page; ViewPager clamps
        // an out-of-range index, so 5 lands on page 2.
        pager.setCurrentItem(getIntent().getIntExtra("mine_follow_tab", 0));
        ((SlidingTabLayout) findViewById(R.id.mine_follow_tab_layout)).setViewPager(pager);
    }

    /**
     * Closes with RESULT_OK, which sends the profile's host to the hot videos.
     */
    public void finishWithResult() {
        // RESULT_OK reaches the caller only if it started this activity for a result.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
