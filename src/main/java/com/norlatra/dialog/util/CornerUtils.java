package com.norlatra.dialog.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded backgrounds for dialogs and their buttons.
 */
public class CornerUtils {

    /** A solid rectangle of bgColor with every corner rounded by radius pixels. */
    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A button background: bgColor, or pressColor while pressed, with the bottom-left and
     * bottom-right corners rounded by the given radii in pixels.
     */
    public static StateListDrawable buttonSelector(int bgColor, int pressColor, float leftRadius, float rightRadius) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, bottomCorners(pressColor, leftRadius, rightRadius));
        selector.addState(new int[]{}, bottomCorners(bgColor, leftRadius, rightRadius));
        return selector;
    }

    private static Drawable bottomCorners(int color, float left, float right) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, right, right, left, left});
        return drawable;
    }
}
