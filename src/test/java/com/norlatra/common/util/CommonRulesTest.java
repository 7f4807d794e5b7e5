/*
 * Plain JUnit tests that pin three utility rules: EncryptUtils' MD5 hex output,
 * TimeUtils.getTimeSpan counting whole units whatever the argument order, and ZipUtils.zipFile
 * packing a directory tree under the directory's own name. The file test works in a
 * TemporaryFolder that JUnit deletes after the test.
 */
package com.norlatra.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommonRulesTest {
    /**
     * Milliseconds in a day, the unit passed to getTimeSpan.
     */
    private static final int DAY = 86400000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void splashFilesAreNamedByTheMd5OfThePosterUrl() {
        // The expected digests are upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptUtils.encryptMD5ToString("abc"));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", EncryptUtils.encryptMD5ToString(""));
    }

    @Test
    public void timeSpanCountsWholeUnitsWhateverTheOrder() {
        Date now = new Date();
        // Example: one ms short of 16 days gives 15, so a partial unit is dropped, and swapping
        // the dates gives the same count.
        Date created = new Date(now.getTime() - 16L * DAY + 1);
        assertEquals(15, TimeUtils.getTimeSpan(created, now, DAY));
        assertEquals(15, TimeUtils.getTimeSpan(now, created, DAY));
        // Exactly 16 days counts as 16.
        assertEquals(16, TimeUtils.getTimeSpan(new Date(now.getTime() - 16L * DAY), now, DAY));
    }

    @Test
    public void zipHoldsTheDirectoryTreeAndContents() throws Exception {
        // The folder's name becomes the path prefix of every entry.
        File dir = tmp.newFolder("2018-01-02");
        write(new File(dir, "a.csv"), "first");
        new File(dir, "sub").mkdir();
        write(new File(dir, "sub/b.csv"), "second");
        File zip = new File(tmp.getRoot(), "2018-01-02.zip");

        assertTrue(ZipUtils.zipFile(dir.getPath(), zip.getPath()));

        Map<String, String> entries = new HashMap<>();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            entries.put(e.getName(), read(in));
        }
        in.close();
        // Only files become entries; the sub directory adds no entry of its own, just a path
        // segment.
        assertEquals(2, entries.size());
        assertEquals("first", entries.get("2018-01-02/a.csv"));
        assertEquals("second", entries.get("2018-01-02/sub/b.csv"));
        // A missing source gives false rather than an exception.
        assertFalse(ZipUtils.zipFile(new File(tmp.getRoot(), "missing").getPath(), zip.getPath()));
    }

    private static void write(File f, String s) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(s.getBytes("UTF-8"));
        out.close();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        // ZipInputStream returns -1 at the end of the current entry, so each call collects exactly
        // one file.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
