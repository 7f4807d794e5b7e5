package com.norlatra.video.model.glide;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void withGivesGlideRequestManagerUsingVideoGlideModule() throws Exception {
        Glide.tearDown(); // a Glide of its own, built for this test's application
        final Context context = RuntimeEnvironment.getApplication();
        // GlideApp.with casts this result (GlideApp is still outside the build).
        GlideRequestManager manager = (GlideRequestManager) Glide.with(context);
        assertTrue(manager.asBitmap() instanceof GlideRequestBuilder);
        assertTrue(manager.load("x").apply(new RequestOptions().fitCenter()) instanceof GlideRequestBuilder);

        // VideoGlideModule's disk cache lives in the "image_catch" folder; Glide clears it off the main thread.
        Thread clear = new Thread(() -> Glide.get(context).clearDiskCache());
        clear.start();
        clear.join(10000);
        assertTrue(new File(context.getCacheDir(), "image_catch").isDirectory());
    }
}
