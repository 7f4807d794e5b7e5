/*
 * Draws the normal ImageView content through a clip path of the view's full size, rounded by
 * riv_corner_radius, or an oval when riv_oval is set, then strokes a border on top. The attributes
 * are read once in the constructor and stay fixed. onDraw rebuilds the path from the current size
 * each time.
 */
package com.norlatra.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norlatra.video.R;

/** An ImageView clipped to rounded corners (or an oval), with an optional border (riv_*). */
public class RoundedImageView extends ImageView {
    private final float cornerRadius;
    private final float borderWidth;
    private final boolean oval;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        cornerRadius = ta.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        borderWidth = ta.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
        // Without riv_border_color the border is opaque black, but it is drawn only when
        // riv_border_width is above 0.
        borderPaint.setColor(ta.getColor(R.styleable.RoundedImageView_riv_border_color, 0xff000000));
        oval = ta.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        ta.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (oval) {
            clip.addOval(rect, Path.Direction.CW);
        } else {
            clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Saving and restoring limits the clip to super.onDraw, so the border is drawn on an
        // unclipped canvas.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            // Inset by half the stroke width so the border stays inside the view; for example a
            // width of 4 in a 100x100 view strokes from 2 to 98.
            rect.inset(borderWidth / 2, borderWidth / 2);
            if (oval) {
                canvas.drawOval(rect, borderPaint);
            } else {
                // The radius shrinks by half the border width so the border follows the clipped
                // curve, and it is clamped at 0 when the border is wider than twice the radius.
                float r = Math.max(0, cornerRadius - borderWidth / 2);
                canvas.drawRoundRect(rect, r, r, borderPaint);
            }
        }
    }
}
