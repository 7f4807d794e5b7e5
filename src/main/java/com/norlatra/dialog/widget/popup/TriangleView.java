/*
 * Draws a filled triangle filling the view's bounds, either apex up or apex down; the colour and
 * the direction can change at any time, and each redraws it.
 */
package com.norlatra.dialog.widget.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arrow of a popup bubble: a filled triangle pointing up or down.
 */
public class TriangleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean pointingUp = true;

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPointingUp(boolean up) {
        pointingUp = up;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The same Path is reused on every draw, so it is cleared before the new outline is
        // traced.
        path.reset();
        if (pointingUp) {
            // Apex at the top centre, base along the bottom edge.
            path.moveTo(w / 2f, 0);
            path.lineTo(w, h);
            path.lineTo(0, h);
        } else {
            // Base along the top edge, apex at the bottom centre.
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w / 2f, h);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
