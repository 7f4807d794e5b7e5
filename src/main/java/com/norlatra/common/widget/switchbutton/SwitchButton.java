/*
 * Draws and animates an on/off switch as a view rather than from drawables. The constructor reads
 * colours and duration from XML attributes. Each real change of checked state in setChecked starts
 * an animator that moves progress between 0 and 1. onDraw reads progress to blend the track colour
 * and to place the thumb, so the colour and the slide change together.
 */
package com.norlatra.common.widget.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.norlatra.video.R;

/**
 * An on/off switch: a rounded track (kswBackColor off, kswTintColor on) and a round thumb
 * (kswThumbColor) that slides across when the checked state changes. A click toggles it.
 */
public class SwitchButton extends CompoundButton {
    private Paint paint;
    private final RectF rect = new RectF();
    private int tintColor;
    private int backColor;
    private int thumbColor;
    private int duration;
    /**
     * Runs from 0 (off) to 1 (on) and sits in between while the animator runs; it is the only
     * state onDraw reads to tell where the switch is.
     */
    private float progress;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        tintColor = ta.getColor(R.styleable.SwitchButton_kswTintColor,
                ContextCompat.getColor(context, R.color.ksw_md_solid_checked));
        backColor = ta.getColor(R.styleable.SwitchButton_kswBackColor,
                ContextCompat.getColor(context, R.color.ksw_md_back_color));
        thumbColor = ta.getColor(R.styleable.SwitchButton_kswThumbColor,
                ContextCompat.getColor(context, R.color.ksw_md_solid_normal));
        duration = ta.getInt(R.styleable.SwitchButton_kswAnimationDuration, 250);
        ta.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starts at rest in the current state. Any checked value set from XML during the super
        // constructor took the early return in setChecked, so it is picked up here without an
        // animation.
        progress = isChecked() ? 1f : 0f;
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // CompoundButton's constructor calls this before the fields above are set.
        if (paint == null || !changed) {
            return;
        }
        // Stops any running animation first, so two animators never write progress at once.
        if (animator != null) {
            animator.cancel();
        }
        // Animates from wherever the thumb is now, not from an end. If the switch is turned back
        // at progress 0.4, the thumb runs from 0.4 to 0 over the full duration.
        animator = ValueAnimator.ofFloat(progress, checked ? 1f : 0f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 x 28 dp; resolveSize keeps that unless the parent's spec is exact or
        // smaller.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        // Blends the two track colours by progress, so at 0.5 the track is halfway between them.
        paint.setColor(ColorUtils.blendARGB(backColor, tintColor, progress));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // With h = 28 px, margin is 2.8 and radius 11.2. The thumb's centre then runs from 14 px
        // at progress 0 to w - 14 at progress 1; at w = 48 that is 14 to 34.
        float margin = h / 10;
        float radius = h / 2 - margin;
        float cx = margin + radius + (w - 2 * (margin + radius)) * progress;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, h / 2, radius, paint);
    }
}
