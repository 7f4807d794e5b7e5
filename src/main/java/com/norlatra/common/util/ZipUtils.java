/*
 * Writes a single file, or a whole directory tree, into one zip archive. zipFile opens the output
 * stream and hands the root to the recursive zip, which walks directories depth first and copies
 * each file into its own entry. IOExceptions propagate to the caller, but the stream is still
 * closed.
 */
package com.norlatra.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Zips the file or directory at srcPath into zipPath. A directory's entries are named by its
     * own name plus their path inside it ("2018-01-02/a.csv").
     */
    public static boolean zipFile(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        // A missing source returns false before the zip file is created.
        if (!src.exists()) {
            return false;
        }
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            // The root entry is named after the source itself; for example srcPath "/data/logs"
            // gives entries such as "logs/a.csv".
            zip(src, src.getName(), zos);
        } finally {
            zos.close();
        }
        return true;
    }

    private static void zip(File file, String entryName, ZipOutputStream zos) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An empty directory, or one whose listing fails (null), still gets its own entry
            // ending in "/" so that it appears in the archive.
            if (children == null || children.length == 0) {
                zos.putNextEntry(new ZipEntry(entryName + "/"));
                zos.closeEntry();
                return;
            }
            for (File child : children) {
                zip(child, entryName + "/" + child.getName(), zos);
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(entryName));
        InputStream in = new FileInputStream(file);
        try {
            // Copies in 8192-byte chunks until read returns -1, so files of any size stream
            // through without being loaded whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                zos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }
}
