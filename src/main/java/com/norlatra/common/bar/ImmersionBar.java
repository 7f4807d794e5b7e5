package com.norlatra.common.bar;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norlatra.video.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lays an activity out under a coloured (or transparent) status bar. The setters collect the
 * wanted state; init() applies it to the window. Title bars passed to titleBar grow by the
 * status bar height, so their content stays below it.
 */
public final class ImmersionBar {
    private final Activity activity;
    private final Window window;
    private int statusBarColor = Color.TRANSPARENT;
    private float statusBarAlpha;
    private boolean darkFont;
    private boolean fits;
    private boolean keyboardEnable;
    private boolean navigationBarWithKitkat = true;
    private boolean paintStatusBar = true;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private View titleBar;
    private final Map<View, Integer> transformViews = new LinkedHashMap<>();

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(int colorRes, float alpha) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar statusBarColor(String color) {
        return statusBarColor(color, statusBarAlpha);
    }

    public ImmersionBar statusBarColor(String color, float alpha) {
        statusBarColor = Color.parseColor(color);
        statusBarAlpha = alpha;
        return this;
    }

    /**
     * How far (0..1) each view given to addViewSupportTransformColor has gone from the status
     * bar colour to its own colour.
     */
    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    /** Dark status bar icons and text (API 23+), for light bars. */
    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    public ImmersionBar addViewSupportTransformColor(View view, String color) {
        transformViews.put(view, Color.parseColor(color));
        return this;
    }

    public ImmersionBar titleBar(View view) {
        return titleBar(view, true);
    }

    /** As titleBar(View); with paintStatusBar false the status bar stays transparent over the view. */
    public ImmersionBar titleBar(View view, boolean paintStatusBar) {
        titleBar = view;
        this.paintStatusBar = paintStatusBar;
        return this;
    }

    /** Pads the content below the status bar instead of laying it out under it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    /** Resizes the window for the soft keyboard, so inputs at the bottom stay visible. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** On KitKat (API 19-20), whether the navigation bar turns translucent too. */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        navigationBarWithKitkat = enable;
        return this;
    }

    public ImmersionBar hideBar(BarHide hide) {
        barHide = hide;
        return this;
    }

    public void init() {
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(paintStatusBar ? statusBarColor : Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (navigationBarWithKitkat) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_BAR) {
            ui |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(ui);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null && fits) {
            root.setFitsSystemWindows(true);
            ViewCompat.requestApplyInsets(root);
        }
        if (titleBar != null) {
            padTitleBar(titleBar);
        }
        for (Map.Entry<View, Integer> e : transformViews.entrySet()) {
            e.getKey().setBackgroundColor(ColorUtils.blendARGB(statusBarColor, e.getValue(), statusBarAlpha));
        }
    }

    /** Grows the view by the status bar height once, keeping its content below the bar. */
    private void padTitleBar(View view) {
        int inset = getStatusBarHeight(activity);
        Object done = view.getTag(R.id.immersion_title_bar_padded);
        if (done != null || inset == 0) {
            return;
        }
        view.setTag(R.id.immersion_title_bar_padded, Boolean.TRUE);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += inset;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + inset, view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Lets go of the views; called when the activity ends. */
    public void destroy() {
        transformViews.clear();
        titleBar = null;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The theme's action bar height in pixels. */
    public static int getActionBarHeight(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }
}
