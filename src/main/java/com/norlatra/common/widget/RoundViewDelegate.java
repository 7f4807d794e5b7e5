/*
 * Turns a view's background settings, read once from the RoundView styleable, into
 * GradientDrawables. Each setter changes its field and calls apply, which rebuilds the whole
 * background: one shape, or a StateListDrawable that adds a pressed shape when a pressed colour is
 * set. shape chooses the fill, corner radii and stroke. Because a half-height radius reads
 * view.getHeight(), the owning widgets call apply again from onSizeChanged.
 */
package com.norlatra.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norlatra.video.R;

/**
 * The rounded background of RoundTextView and RoundLinearLayout: fill colour (or a gradient of
 * colours), a pressed colour, corner radii and a stroke, from the rv_* attributes or the setters.
 */
public class RoundViewDelegate {
    private final View view;
    private int backgroundColor;
    /**
     * When non-null, this replaces the single fill colour of the normal shape with a gradient;
     * null means a plain colour.
     */
    private int[] backgroundColors;
    /**
     * Zero means no pressed state, so apply sets the normal shape alone.
     */
    private int backgroundPressColor;
    /**
     * Used only when radiusHalfHeight is false and all four per-corner radii are 0.
     */
    private int cornerRadius;
    private int cornerRadiusTL;
    private int cornerRadiusTR;
    private int cornerRadiusBL;
    private int cornerRadiusBR;
    private boolean radiusHalfHeight;
    private int strokeColor;
    private int strokeWidth;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        // Without rv_backgroundColor, a plain android:background colour becomes the fill.
        int plain = view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
        backgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, plain);
        int arrayId = ta.getResourceId(R.styleable.RoundView_rv_backgroundColor_array, 0);
        // A resource id of 0 means the attribute is absent, which leaves no gradient.
        backgroundColors = arrayId == 0 ? null : context.getResources().getIntArray(arrayId);
        backgroundPressColor = ta.getColor(R.styleable.RoundView_rv_backgroundPressColor, 0);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        cornerRadiusTL = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_TL, 0);
        cornerRadiusTR = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_TR, 0);
        cornerRadiusBL = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_BL, 0);
        cornerRadiusBR = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius_BR, 0);
        radiusHalfHeight = ta.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
        strokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        ta.recycle();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        // Setting a single colour drops any gradient, so the new colour is actually shown.
        backgroundColors = null;
        apply();
    }

    /** A left-to-right gradient through the colours, in place of the single fill colour. */
    public void setBackgroundColors(int[] colors) {
        // Passing null returns to the single fill colour.
        backgroundColors = colors;
        apply();
    }

    /** The stroke width in dp. */
    public void setStrokeWidth(float dp) {
        // Converted to whole pixels; for example 1.5 dp at density 2 gives 3 px.
        strokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics()));
        apply();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    /** Sets the view's background from the current state; the widgets call it again on resize. */
    void apply() {
        GradientDrawable normal = shape(backgroundColor);
        if (backgroundPressColor == 0) {
            view.setBackground(normal);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        // The pressed state must come before the empty state set, because a StateListDrawable uses
        // the first entry that matches and the empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
        states.addState(new int[]{}, normal);
        view.setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        // The gradient goes only to a shape built for backgroundColor, so the pressed shape gets
        // its plain colour; a pressed colour equal to the fill colour would also get the gradient.
        if (backgroundColors != null && color == backgroundColor) {
            d.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            d.setColors(backgroundColors);
        } else {
            d.setColor(color);
        }
        if (radiusHalfHeight) {
            // For example a height of 48 px gives a 24 px radius, which rounds the ends fully;
            // before layout the height is 0, so the corners stay square until apply runs again.
            d.setCornerRadius(view.getHeight() / 2f);
        } else if (cornerRadiusTL > 0 || cornerRadiusTR > 0 || cornerRadiusBR > 0 || cornerRadiusBL > 0) {
            // setCornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, and any corner left at 0 stays square.
            d.setCornerRadii(new float[]{cornerRadiusTL, cornerRadiusTL, cornerRadiusTR, cornerRadiusTR,
                    cornerRadiusBR, cornerRadiusBR, cornerRadiusBL, cornerRadiusBL});
        } else {
            d.setCornerRadius(cornerRadius);
        }
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }
}
