/*
 * Draws the finished clips as bars one after another, each ending in a 2px separator, then the
 * current clip's bar, then a 2px mark at the minimum length, all scaled to the view width by the
 * maximum length. Callers feed the current length through setDuration and push it into the list
 * with clipComplete.
 */
package com.norlatra.video.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's timeline: the recorded clips one after another, the clip being recorded, a mark
 * at the minimum length, all against the maximum length.
 */
public class RecordTimelineView extends View {
    /**
     * Lengths of the finished clips in recording order, in the same unit as the maximum.
     */
    private final List<Integer> clips = new ArrayList<>();
    private final Paint paint = new Paint();
    /**
     * Starts at 1 and is kept at least 1, so the scaling never divides by zero.
     */
    private int maxDuration = 1;
    private int minDuration;
    private int duration;
    private int durationColor;
    private int separatorColor;
    private int offsetColor;
    private int backgroundColor;

    public RecordTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colour resources of the recorded part, the separators, the minimum mark and the background. */
    public void setColor(int durationColorRes, int separatorColorRes, int offsetColorRes, int backgroundColorRes) {
        durationColor = ContextCompat.getColor(getContext(), durationColorRes);
        separatorColor = ContextCompat.getColor(getContext(), separatorColorRes);
        offsetColor = ContextCompat.getColor(getContext(), offsetColorRes);
        backgroundColor = ContextCompat.getColor(getContext(), backgroundColorRes);
        invalidate();
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = Math.max(1, maxDuration);
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /** The length of the clip being recorded. */
    public void setDuration(int duration) {
        this.duration = duration;
        invalidate();
    }

    public void clipComplete() {
        // The current length becomes a finished clip, and the next clip starts at zero.
        clips.add(duration);
        duration = 0;
        invalidate();
    }

    public void deleteLast() {
        if (!clips.isEmpty()) {
            // Removes only the newest finished clip; the current length is left as it is.
            clips.remove(clips.size() - 1);
        }
        invalidate();
    }

    public void clear() {
        clips.clear();
        duration = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(backgroundColor);
        float x = 0;
        for (int clip : clips) {
            // Casting to float before multiplying avoids int overflow and truncation: width 300,
            // max 15000 and clips 3000 and 6000 give bars 0 to 60 and 60 to 180.
            float end = x + (float) clip * width / maxDuration;
            paint.setColor(durationColor);
            canvas.drawRect(x, 0, end, height, paint);
            paint.setColor(separatorColor);
            // The separator covers the clip's last 2px, so it never spills into the next bar.
            canvas.drawRect(end - 2, 0, end, height, paint);
            x = end;
        }
        paint.setColor(durationColor);
        canvas.drawRect(x, 0, x + (float) duration * width / maxDuration, height, paint);
        // With a minimum of 3000 in that example, the mark covers 58 to 60.
        float min = (float) minDuration * width / maxDuration;
        paint.setColor(offsetColor);
        canvas.drawRect(min - 2, 0, min, height, paint);
    }
}
