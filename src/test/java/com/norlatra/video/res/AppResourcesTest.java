/*
 * Reads resources the way the app's code reads them under Robolectric: text sizes under the four
 * font themes must strictly grow, and colour arrays, id and title arrays, a format string and two
 * bitmap drawables must resolve.
 */
package com.norlatra.video.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norlatra.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private float textSize(int theme) {
        // The ContextThemeWrapper applies the theme, so the TextView's default size comes from it,
        // in pixels.
        return new TextView(new ContextThemeWrapper(app, theme)).getTextSize();
    }

    @Test
    public void fontSizeThemesGrowFromSmallToExtraLarge() {
        float small = textSize(R.style.AppTheme_ThemeTextSizeSmall);
        float normal = textSize(R.style.AppTheme_ThemeTextSizeNormal);
        float large = textSize(R.style.AppTheme_ThemeTextSizeLarge);
        float xlarge = textSize(R.style.AppTheme_ThemeTextSizeXLarge);
        // Strict comparisons, so two themes of equal size fail.
        assertTrue(small < normal && normal < large && large < xlarge);
    }

    @Test
    public void valuesReadTheWayTheCodeReadsThem() {
        Resources res = app.getResources();
        // Colour arrays are read with getIntArray (RoundTextView delegate background colours).
        int[] tint = res.getIntArray(R.array.tint_bg_colors);
        // 0xFFFF3A32 is a negative int literal, the form getIntArray returns for an opaque ARGB
        // colour.
        assertEquals(0xFFFF3A32, tint[0]);
        assertEquals(2, res.getIntArray(R.array.normal_bg_colors).length);
        // CategoryFragment pairs titles and ids by index.
        assertTrue(res.getIntArray(R.array.default_category_id).length
                >= res.getStringArray(R.array.default_category_title).length);
        // The string must take one integer argument; 7 fills it.
        assertEquals("已投票 7", String.format(res.getString(R.string.event_already_vote), 7));
        // DialogHelper and Glide decode these as bitmaps.
        assertNotNull(BitmapFactory.decodeResource(res, R.drawable.share_wx_icon));
        assertNotNull(BitmapFactory.decodeResource(res, R.drawable.spash_1));
    }
}
