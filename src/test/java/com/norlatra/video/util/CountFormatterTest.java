/*
 * Fixes formatCount's units: plain digits below 10000, 万 and 亿 above with one decimal cut rather
 * than rounded (19999 gives 1.9万) and no trailing .0 (20000 gives 2万).
 */
package com.norlatra.video.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountFormatterTest {

    @Test
    public void formatsCountsInTenThousandsAndHundredMillions() {
        assertEquals("9999", CountFormatter.formatCount(9999));
        assertEquals("2万", CountFormatter.formatCount(20000));
        assertEquals("1.9万", CountFormatter.formatCount(19999));
        assertEquals("1.3万", CountFormatter.formatCount(13000));
        assertEquals("1.5亿", CountFormatter.formatCount(150000000));
    }
}
