/*
 * Replaces the ViewPager's private scroller through reflection with one that eases out and
 * multiplies each scroll's duration by scrollDurationFactor. The factor is read at every scroll,
 * so a change applies from the next page change.
 */
package com.norlatra.video.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The intro's pager: page changes scroll with a duration scaled by a factor.
 */
public class AppIntroViewPager extends ViewPager {
    private double scrollDurationFactor = 1.0;

    public AppIntroViewPager(Context context) {
        this(context, null);
    }

    public AppIntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // Without this replacement, setScrollDurationFactor has no effect.
            scroller.set(this, new ScaledScroller(context));
        } catch (Exception ignored) {
            // The default scroller stays.
        }
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void setScrollDurationFactor(double factor) {
        scrollDurationFactor = factor;
    }

    public boolean isFirstPage(int pageCount) {
        // An empty pager counts as being on its first page.
        return pageCount == 0 || getCurrentItem() == 0;
    }

    public void goToPreviousPage() {
        setCurrentItem(getCurrentItem() - 1);
    }

    private class ScaledScroller extends Scroller {
        ScaledScroller(Context context) {
            super(context, new Interpolator() {
                @Override public float getInterpolation(float t) {
                    // Quintic ease-out (t-1)^5+1 gives 0 at t=0 and 1 at t=1, and already 0.96875
                    // at t=0.5.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 250 ms scroll with factor 2.0 takes 500 ms; the int cast drops
            // fractions.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
        }
    }
}
