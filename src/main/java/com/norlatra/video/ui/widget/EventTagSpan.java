/*
 * Replaces the spanned characters with the title, drawn in white on a blue rounded rectangle; a
 * null title becomes empty text.
 */
package com.norlatra.video.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws a tag (an event's or a series' title) on a rounded background in place of the spanned text.
 */
public class EventTagSpan extends ReplacementSpan {
    private final String title;
    private final float padding;
    private final RectF rect = new RectF();

    public EventTagSpan(Context context, String title) {
        this.title = title == null ? "" : title;
        this.padding = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The reserved width is one padding wider than the drawn box, which leaves a gap after the
        // tag. With a 12 px padding and a 100 px title, 136 px are reserved and 124 px are drawn.
        return (int) (paint.measureText(title) + padding * 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        int color = paint.getColor();
        rect.set(x, top, x + paint.measureText(title) + padding * 2, bottom);
        paint.setColor(0xFF3F7CF0);
        canvas.drawRoundRect(rect, padding, padding, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(title, x + padding, y, paint);
        // The paint is shared with the surrounding text, so its colour is restored.
        paint.setColor(color);
    }
}
