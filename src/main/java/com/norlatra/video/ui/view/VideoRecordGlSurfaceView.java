/*
 * A GLSurfaceView that remembers its renderer and drops window visibility changes, including the
 * superclass handling, until a renderer has been set.
 */
package com.norlatra.video.ui.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class VideoRecordGlSurfaceView extends GLSurfaceView {

    private static final String TAG = VideoRecordGlSurfaceView.class.getName();
    private Renderer renderer;

    public VideoRecordGlSurfaceView(Context context) {
        super(context);
    }

    public VideoRecordGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Before setRenderer, visibility changes are swallowed and super.onWindowVisibilityChanged
        // does not run.
        if (renderer == null) {
            return;
        }
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "onWindowVisibilityChanged");
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // Stored after super.setRenderer, so the field is set only if the superclass accepted the
        // renderer.
        this.renderer = renderer;
        Log.d(TAG, "setRender");
    }
}
