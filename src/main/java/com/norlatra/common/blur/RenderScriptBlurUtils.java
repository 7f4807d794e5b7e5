/*
 * Runs RenderScript's intrinsic Gaussian blur over a bitmap: blur copies the pixels into an input
 * allocation, blurs them into a second allocation of the same type, and copies the result back
 * into the caller's bitmap. A RenderScript context is created for each call and destroyed in
 * finally, also when a step throws.
 */
package com.norlatra.common.blur;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/** Gaussian blur through RenderScript (API 17+); it throws RSRuntimeException where RenderScript fails. */
public final class RenderScriptBlurUtils {
    private RenderScriptBlurUtils() {
    }

    /** Blurs the bitmap in place by radius (1..25) and returns it. */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            // The intrinsic reads input and writes output, so output needs its own allocation of
            // the same size and element type.
            Allocation output = Allocation.createTyped(rs, input.getType());
            // U8_4 is four 8-bit channels per pixel, the element an ARGB_8888 bitmap's allocation
            // has.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            // The intrinsic accepts radii from 1 to 25 only, so 40 becomes 25, and 0 or -3 becomes
            // 1.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.forEach(output);
            // The result overwrites the caller's bitmap, and the returned reference is that same
            // object.
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            rs.destroy();
        }
    }
}
