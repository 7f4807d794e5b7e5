/*
 * Paints a bitmap through a clamped BitmapShader into a rounded rectangle that fills the
 * drawable's bounds, then strokes an optional border just inside the same outline. The setters
 * only change paint state and call invalidateSelf. draw recomputes the shader matrix from the
 * current bounds on each call, so the image follows bound changes. Instances come only from
 * fromBitmap, which returns null for a null bitmap.
 */
package com.norlatra.common.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** A bitmap drawn with rounded corners, scaled to the bounds, inside an optional border. */
public class RoundedDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private float cornerRadius;
    private float borderWidth;

    private RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** A drawable of the bitmap, or null for no bitmap. */
    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new RoundedDrawable(bitmap);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidateSelf();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // Scales each axis separately, so the aspect ratio is not kept; for example a 100x50
        // bitmap in 200x200 bounds is scaled by 2 and 4.
        matrix.setScale(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        // Translating after scaling puts the bitmap's origin at the top-left of the bounds rather
        // than at the canvas origin.
        matrix.postTranslate(rect.left, rect.top);
        bitmapPaint.getShader().setLocalMatrix(matrix);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bitmapPaint);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the bounds. Shrinking the radius by the same amount keeps it on the
            // image's curve; for example radius 20 with width 4 gives an inset of 2 and a radius
            // of 18.
            rect.inset(borderWidth / 2, borderWidth / 2);
            float r = Math.max(0, cornerRadius - borderWidth / 2);
            canvas.drawRoundRect(rect, r, r, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints take the alpha, so the border fades along with the image.
        bitmapPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
