/*
 * Robolectric tests for the tab layouts and the fragment switcher, all sharing one listener. A tap
 * on a tab reports a select, or a reselect if that tab is already current, while setCurrentTab
 * reports nothing. A SlidingTabLayout builds its tabs from a ViewPager's page titles and stays in
 * step with the pager in both directions. FragmentSwitcher hides every added fragment except the
 * chosen one. JUnit builds a new instance for each test, so calls starts empty every time and
 * assertions compare the exact sequence of callbacks.
 */
package com.norlatra.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatra.tablayout.entity.TabEntity;
import com.norlatra.tablayout.fragment.FragmentSwitcher;
import com.norlatra.tablayout.listener.OnTabSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each callback is stored as "select n" or "reselect n", so one list check covers both which
     * callback ran and its position.
     */
    private final List<String> calls = new ArrayList<>();
    private final OnTabSelectListener listener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            calls.add("select " + position);
        }

        @Override
        public void onTabReselect(int position) {
            calls.add("reselect " + position);
        }
    };

    @Test
    public void tapsSelectOrReselectAndSetCurrentTabCallsNothing() {
        SegmentTabLayout segment = new SegmentTabLayout(context, null);
        segment.setTabData(new String[]{"最热", "最新"});
        segment.setOnTabSelectListener(listener);
        segment.setTextSelectColor(0xffffffff);
        segment.setTextUnselectColor(0xfffd554f);
        // The first tap on tab 1 selects it. The second tap lands on the tab that is already
        // current, so it reports a reselect.
        segment.getChildAt(1).performClick();
        segment.getChildAt(1).performClick();
        // Changing the tab in code updates the current tab and the text colours, but the test
        // expects no new entry in calls.
        segment.setCurrentTab(0);
        assertEquals(Arrays.asList("select 1", "reselect 1"), calls);
        assertEquals(0, segment.getCurrentTab());
        // After setCurrentTab(0), tab 0 shows the selected colour and tab 1 the unselected one.
        assertEquals(0xffffffff, ((TextView) segment.getChildAt(0)).getCurrentTextColor());
        assertEquals(0xfffd554f, ((TextView) segment.getChildAt(1)).getCurrentTextColor());

        CommonTabLayout common = new CommonTabLayout(context, null);
        common.setTabData(new ArrayList<>(Arrays.asList(new TabEntity("a", 0, 0, false), new TabEntity("b", 0, 0, true))));
        // The second TabEntity has its last argument set to true, so the test expects index 1 to
        // start as current without any tap.
        assertEquals("the item reported selected starts current", 1, common.getCurrentTab());
    }

    @Test
    public void slidingTabsFollowTheViewPagerBothWays() {
        ViewPager pager = new ViewPager(context);
        // A three-page adapter with the titles "page 0" to "page 2". Each page is an empty View
        // added to the container, and instantiateItem returns that view, so isViewFromObject can
        // compare by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "page " + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        SlidingTabLayout tabs = new SlidingTabLayout(context, null);
        tabs.setViewPager(pager);
        tabs.setOnTabSelectListener(listener);
        // The third tab's text comes from getPageTitle(2), which shows the tabs were built from
        // the adapter.
        assertEquals("page 2", ((TextView) tabs.getChildAt(2)).getText().toString());

        // A tap on a tab moves the pager and reports exactly one select.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("select 2"), calls);

        // Moving the pager moves the current tab, but calls keeps its single entry, so only taps
        // reach the listener.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(1, calls.size());
    }

    @Test
    public void theFragmentSwitcherShowsTheChosenFragmentAndHidesTheOthers() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        ArrayList<Fragment> fragments = new ArrayList<>(Arrays.asList(new Fragment(), new Fragment()));
        // Both fragments must be added and committed synchronously before the switcher can show or
        // hide them.
        fm.beginTransaction().add(android.R.id.content, fragments.get(0)).add(android.R.id.content, fragments.get(1)).commitNow();
        new FragmentSwitcher(fm, fragments).showFragment(1);
        // Runs any transaction that showFragment queued, so that isHidden reflects the switch.
        fm.executePendingTransactions();
        assertTrue(fragments.get(0).isHidden());
        assertFalse(fragments.get(1).isHidden());
    }
}
