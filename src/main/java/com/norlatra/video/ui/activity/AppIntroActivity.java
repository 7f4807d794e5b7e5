/*
 * Shows a full-screen, three-page intro pager that moves itself forward every 2000 ms and stops on
 * the last page. onCreate builds three AppIntroCommonFragment pages, and the inner adapter serves
 * them straight from the shared fragments list. onPostCreate restores the saved page and then
 * builds the page indicator. PageChangeListener keeps the indicator, currentPosition and the
 * auto-scroll timer in step as the user or the timer changes pages. The timer is a single Runnable
 * on the application handler; it is started in onResume and removed in onPause or on any scroll
 * state other than idle on a non-last page.
 */
package com.norlatra.video.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlatra.common.util.ViewUtils;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.ui.fragment.AppIntroCommonFragment;
import com.norlatra.video.ui.widget.AppIntroViewPager;
import com.norlatra.video.ui.widget.PageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 新手引导
public class AppIntroActivity extends BasePermissionActivity {

    /**
     * Page fragments in display order. The adapter reads both the count and the items from this
     * list, so notifyDataSetChanged is called once the list is filled.
     */
    protected final List<Fragment> fragments = new ArrayList<>();

    protected IntroPagerAdapter pagerAdapter;

    protected AppIntroViewPager viewPager;

    /**
     * Page that onPostCreate shows: 0 on a fresh start, or the "currentItem" value restored after
     * recreation.
     */
    protected int savedPosition;


    /**
     * 0x1 marks a tint as unset, and setupIndicator only passes a color on when it differs from
     * 0x1; onCreate replaces both with resource colors.
     */
    protected int tintColorStart = 0x1;
    protected int tintColorEnd = 0x1;

    /**
     * Set from fragments.size() in onPostCreate and 0 until then, which makes onPageSelected leave
     * the indicator alone.
     */
    protected int pageCount;
    protected PageIndicator indicator;

    private FrameLayout indicatorContainer;
    /**
     * Last page reported by onPageSelected, or -1 before any; it is handed to the indicator when
     * the indicator is built.
     */
    private int currentPosition = -1;

    private List<Follower> items = Collections.synchronizedList(new ArrayList<>());

    /**
     * Moves one page per run. With three pages, from page 0 it moves to 1 and reposts itself 2000
     * ms later; from 1 it moves to 2, finds the last page and stops posting; on page 2 it does
     * nothing.
     */
    private Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (viewPager != null && viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) { // 去除最后一页
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

                if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) { // 滚动完成后判断是否最后一页
                    MyApplication.getHandler().postDelayed(this, 2000);
                }
            }
        }
    };

    @Override
    protected boolean usesEventManager() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        // The adapter is attached while fragments is still empty, so the pager sees zero pages
        // until notifyDataSetChanged below.
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager = (AppIntroViewPager) findViewById(R.id.appintro_view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addPageChangeListener(new PageChangeListener());


        tintColorStart = ContextCompat.getColor(this, R.color.tint_red);
        tintColorEnd = ContextCompat.getColor(this, R.color.textColorThird);

        viewPager.setScrollDurationFactor(1.0);

        final Bundle bundle = new Bundle();
        // Each page gets its 1-based position under "appintro_position" in its arguments.
        bundle.putInt("appintro_position", 1);
        final AppIntroCommonFragment commonFragment = AppIntroCommonFragment.newInstance(AppIntroCommonFragment.class, bundle);

        final Bundle bundle2 = new Bundle();
        bundle2.putInt("appintro_position", 2);
        final AppIntroCommonFragment commonFragment2 = AppIntroCommonFragment.newInstance(AppIntroCommonFragment.class, bundle2);

        final Bundle bundle3 = new Bundle();
        bundle3.putInt("appintro_position", 3);
        final AppIntroCommonFragment commonFragment3 = AppIntroCommonFragment.newInstance(AppIntroCommonFragment.class, bundle3);

        fragments.add(commonFragment);
        fragments.add(commonFragment2);
        fragments.add(commonFragment3);

        pagerAdapter.notifyDataSetChanged();

        checkStoragePermission(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending advance so the pager isn't moved while the activity is in the
        // background.
        MyApplication.getHandler().removeCallbacks(autoScrollRunnable);
    }

    /**
     * Removes any pending post before adding a new one, so calls from onResume and from idle
     * scroll states leave one pending advance instead of stacking them.
     */
    private void restartAutoScroll() {
        // 停止过就重新开始
        MyApplication.getHandler().removeCallbacks(autoScrollRunnable);
        MyApplication.getHandler().postDelayed(autoScrollRunnable, 2000);
    }

    @Override
    protected void initBeforeCreate() {
        super.initBeforeCreate();
        // requestWindowFeature only works before a content view is set; together these give a
        // title-less, full-screen window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Android calls onRestoreInstanceState before onPostCreate, so savedPosition already holds
        // the restored page. pageCount is still 0 here, so a selection reported by this call skips
        // the indicator, which doesn't exist yet, but still records currentPosition.
        viewPager.setCurrentItem(savedPosition);

        pageCount = fragments.size();
        setupIndicator();
    }

    @Override
    public void onBackPressed() {
        // Back steps one page back unless the pager reports the first page; only then does it
        // close the activity.
        if (!viewPager.isFirstPage(fragments.size())) {
            viewPager.goToPreviousPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedPosition = savedInstanceState.getInt("currentItem");
    }

    /**
     * Creates the indicator only if none exists, adds its view to the container, then applies the
     * page count, any tint not left at 0x1, and currentPosition.
     */
    private void setupIndicator() {
        if(indicator == null) {
            indicator = new PageIndicator();
        }
        indicatorContainer = (FrameLayout) findViewById(R.id.appintro_indicator_container);
        indicatorContainer.addView(indicator.createView(this));

        indicator.setPageCount(pageCount);

        if(this.tintColorStart != 0x1) indicator.setSelectedColor(this.tintColorStart);
        if(this.tintColorEnd != 0x1) indicator.setUnselectedColor(this.tintColorEnd);
        indicator.selectPosition(currentPosition);
    }

    @Override
    protected boolean useImmersionBar() {
        return false;
    }

    class IntroPagerAdapter extends FragmentPagerAdapter {

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The check on pageCount also keeps this away from the indicator before onPostCreate
            // has created it.
            if (pageCount > 1) {
                indicator.selectPosition(position);
            }
            currentPosition = position;

            // ViewUtils.setInvisible receives true only on the last page and false on every other
            // page.
            if(currentPosition == fragments.size() - 1) {
                ViewUtils.setInvisible(indicatorContainer, true);
            } else {
                ViewUtils.setInvisible(indicatorContainer, false);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only an idle pager on a page other than the last restarts the timer. Dragging,
            // settling or resting on the last page cancels it, so a user swipe resets the full
            // 2000 ms wait.
            if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1 && state == ViewPager.SCROLL_STATE_IDLE) {
                // 重新开始自动滚动
                restartAutoScroll();
            } else {
                MyApplication.getHandler().removeCallbacks(autoScrollRunnable);
            }
        }
    }

    public List<Follower> getItems() {
        return items;
    }
}
