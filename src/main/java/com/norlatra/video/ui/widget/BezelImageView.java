/*
 * Draws the image into an offscreen bitmap and keeps only its pixels where a mask bitmap is
 * opaque. It copies the result to the screen and draws the border drawable on top. Both drawables
 * are stretched to the full view size, and setting either one redraws the view.
 */
package com.norlatra.video.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose picture is cut to a mask drawable (a circle when none is set) with an optional
 * border drawable drawn over it.
 */
public class BezelImageView extends AppCompatImageView {
    private Drawable maskDrawable;
    private Drawable borderDrawable;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BezelImageView(Context context) {
        this(context, null);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the destination (the picture) only where the source (the mask) has alpha,
        // scaled by that alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMaskDrawable(Drawable drawable) {
        maskDrawable = drawable;
        invalidate();
    }

    public void setBorderDrawable(Drawable drawable) {
        borderDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            // A zero-sized view has nothing to show, and Bitmap.createBitmap rejects a zero width
            // or height.
            return;
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas pictureCanvas = new Canvas(picture);
        super.onDraw(pictureCanvas);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        if (maskDrawable != null) {
            maskDrawable.setBounds(0, 0, width, height);
            maskDrawable.draw(maskCanvas);
        } else {
            Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The default circle fits the shorter side: a 100 by 60 view gets radius 30, centred
            // at (50, 30).
            maskCanvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, circle);
        }
        pictureCanvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.drawBitmap(picture, 0, 0, null);
        if (borderDrawable != null) {
            borderDrawable.setBounds(0, 0, width, height);
            borderDrawable.draw(canvas);
        }
    }
}
