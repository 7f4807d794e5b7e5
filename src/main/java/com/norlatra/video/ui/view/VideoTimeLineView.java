/*
 * Horizontal strip of video thumbnails sized to the view's width. setVideo stores the Uri, and
 * each width change starts extraction on a JobExecutor thread. There, MediaMetadataRetriever reads
 * the video's dimensions and duration, grabs evenly spaced frames and scales them to the strip
 * height. The results go to the application's handler, which replaces the frames field and
 * redraws, and onDraw lays the bitmaps side by side from the left edge.
 */
package com.norlatra.video.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import com.logger.core.Logger;
import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.ConvertUtils;
import com.norlatra.video.app.MyApplication;
import com.tencent.bugly.crashreport.CrashReport;

public class VideoTimeLineView extends View {

    /**
     * 52 dp in pixels; it is both the view height and every thumbnail's height.
     */
    private int     frameHeight;
    private Uri videoUri;
    /**
     * Keyed by thumbnail index from 0. Null until the first extraction succeeds, so nothing is
     * drawn before then.
     */
    private LongSparseArray<Bitmap> frames = null;

    public VideoTimeLineView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    public VideoTimeLineView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initDimensions() {
        frameHeight = ConvertUtils.dp2px(52);
    }

    /**
     * The height is fixed at frameHeight plus vertical padding; the width follows the parent's
     * spec with padding as the minimum.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        width = resolveSizeAndState(width, widthMeasureSpec, 1);

        int height = frameHeight;
        height = resolveSizeAndState(getPaddingBottom() + getPaddingTop() + height, heightMeasureSpec, 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Extraction runs only when the width changes, so setVideo must be called before the first
        // layout. A later setVideo alone does not reload the frames.
        if (w != oldw) {
            extractFrames(w);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (frames == null)
            return;

        canvas.save();
        int offset = 0;

        // Missing indices return null and are skipped without leaving a gap, since offset grows
        // only by drawn bitmaps.
        for (int n = 0; n < frames.size(); n++) {
            Bitmap bitmap = frames.get(n);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, offset, 0f, null);
                offset += bitmap.getWidth();
            }
        }
    }

    /**
     * Every step runs inside one try: a bad Uri, missing metadata or a parse failure is reported
     * and logged, and the previous frames stay in place.
     */
    private void extractFrames(final int viewWidth) {
        JobExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    LongSparseArray<Bitmap> bitmaps = new LongSparseArray<>();

                    mediaMetadataRetriever.setDataSource(getContext(), videoUri);
                    String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    Logger.tag("TimeLine").log("height=" + height + ", width=" + width + ", videoRotation=" + rotation);
                    // Thumbnails start square. They are narrowed only for an upright portrait
                    // video, meaning rotation 0 or 180 with height greater than width. For
                    // example, 720x1280 with frameHeight 156 gives (int)(720 * 156 / 1280 + 0.5) =
                    // 88.
                    int thumbWidth = frameHeight;
                    int thumbHeight = frameHeight;
                    int v_height = Integer.valueOf(height);
                    int v_width = Integer.valueOf(width);
                    int orien = Integer.valueOf(rotation);
                    if ((orien == 0 || orien == 180) && v_height > v_width) {
                        thumbWidth = (int) ((float) v_width * thumbHeight / v_height + 0.5f);
                    }

                    // The duration in milliseconds times 1000 gives microseconds, the unit
                    // getFrameAtTime expects.
                    long videoLengthInms = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
                    // Rounds up so the strip reaches the right edge: a width of 1080 with 88-px
                    // thumbs needs ceil(12.27) = 13 frames.
                    int numThumbs = (int) Math.ceil(viewWidth * 1.0f / thumbWidth);
                    // Frames are taken at n * interval. A 10 s video over 13 thumbs gives an
                    // interval of 769230 µs, so the last frame is near 9.23 s.
                    long interval = videoLengthInms / numThumbs;
                    for (int n = 0; n < numThumbs; n++) {
                        // CLOSEST_SYNC returns the nearest key frame, so neighbouring thumbnails
                        // can repeat the same image in short or sparsely keyed videos.
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(n * interval, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            try {
                                // If scaling fails, the unscaled frame is kept and the strip may
                                // draw it wider than thumbWidth.
                                bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);
                            } catch (Throwable t) {
                                CrashReport.postCatchedException(t);
                            }

                            bitmaps.put(n, bitmap);
                        }
                    }

                    setFrames(bitmaps);
                } catch (Throwable e) {
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.tag("CATCH_ERROR").e(e.toString());
                    }
                } finally {
                    // Releases the retriever whether or not extraction succeeded.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Throwable t) {
                        CrashReport.postCatchedException(t);
                    }
                }
            }
        });

    }

    /**
     * Swaps in the new map and invalidates on the application handler rather than on the worker
     * thread that built it.
     */
    private void setFrames(final LongSparseArray<Bitmap> frames) {
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VideoTimeLineView.this.frames = frames;
                invalidate();
            }
        });
    }

    public void setVideo(@NonNull Uri videoUri) {
        this.videoUri = videoUri;
    }
}
