/*
 * Wraps java.io.File for checking, creating, deleting, listing, measuring, copying and moving
 * files and directories, reporting failure through false, "" or an empty list rather than
 * exceptions. Deleting, listing and sizing walk directories recursively through listFiles, and a
 * directory it cannot list counts as empty. moveFile reuses copyFile, and both close streams
 * through closeQuietly.
 */
package com.norlatra.common.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    public static boolean createOrExistsDir(String dirPath) {
        return dirPath != null && createOrExistsDir(new File(dirPath));
    }

    /** True when dir is (now) a directory. */
    public static boolean createOrExistsDir(File dir) {
        // mkdirs also creates missing parents; a path that already exists as a plain file gives
        // false.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean deleteFile(String filePath) {
        return filePath != null && deleteFile(new File(filePath));
    }

    /** True when the file is gone: deleted now, or absent already. A directory is not deleted. */
    public static boolean deleteFile(File file) {
        // For an existing directory isFile is false, so the result is false; deleteDir handles
        // directories.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /** Deletes the directory and everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        // File.delete removes only empty directories, so the contents go first; if any child
        // fails, the && skips deleting the directory itself.
        return deleteFilesInDir(dir) && dir.delete();
    }

    /** Empties the directory, keeping it. */
    public static boolean deleteFilesInDir(String dirPath) {
        return dirPath != null && deleteFilesInDir(new File(dirPath));
    }

    private static boolean deleteFilesInDir(File dir) {
        // listFiles gives null for a path that is not a directory or cannot be read, which counts
        // as success with nothing deleted.
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                // &= keeps going after a failure so as much as possible is removed, while one
                // failure makes the whole result false.
                ok &= f.isDirectory() ? deleteDir(f) : f.delete();
            }
        }
        return ok;
    }

    /** Files directly in dirPath (and below it when recursive) that the filter accepts. */
    public static List<File> listFilesInDirWithFilter(String dirPath, FilenameFilter filter, boolean isRecursive) {
        List<File> list = new ArrayList<>();
        // A null path or a directory that cannot be listed yields an empty list, never null.
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                // Directories are offered to the filter too, so a matching folder is listed as
                // well as searched.
                if (filter.accept(f.getParentFile(), f.getName())) {
                    list.add(f);
                }
                if (isRecursive && f.isDirectory()) {
                    // Matches come depth-first: a folder's own match is followed by those inside
                    // it, before its next sibling.
                    list.addAll(listFilesInDirWithFilter(f.getPath(), filter, true));
                }
            }
        }
        return list;
    }

    /** Files whose name ends with suffix, ignoring case. */
    public static List<File> listFilesInDirWithFilter(String dirPath, final String suffix, boolean isRecursive) {
        return listFilesInDirWithFilter(dirPath, new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Upper-casing both sides with Locale.US keeps the test independent of the device
                // locale, so "mp4" matches "CLIP.MP4".
                return name.toUpperCase(Locale.US).endsWith(suffix.toUpperCase(Locale.US));
            }
        }, isRecursive);
    }

    /** The total size of the files under dirPath, as text such as "1.50MB"; "" when no directory. */
    public static String getDirSize(String dirPath) {
        File dir = dirPath == null ? null : new File(dirPath);
        if (dir == null || !dir.isDirectory()) {
            return "";
        }
        return byte2FitMemorySize(getDirLength(dir));
    }

    private static long getDirLength(File dir) {
        long len = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only regular files add their length; directories add the sum of what is inside
                // them.
                len += f.isDirectory() ? getDirLength(f) : f.length();
            }
        }
        return len;
    }

    private static String byte2FitMemorySize(long size) {
        // Units step by 1024, with Locale.US giving a dot decimal: 1023 gives "1023B", 1536 gives
        // "1.50KB", and anything from 1 GiB up stays in GB.
        if (size < 1024) {
            return String.format(Locale.US, "%dB", size);
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** Copies the file, creating the target's folders; false on failure. */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        // A destination with no parent path, such as a bare "a.txt", gives a null parent and so
        // false.
        if (!src.isFile() || !createOrExistsDir(dest.getParentFile())) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream replaces any existing destination file.
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Returning here still runs finally, which closes both streams.
            return true;
        } catch (IOException e) {
            // Any read or write error gives false; the streams are still closed by finally.
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Moves the file: a rename, or a copy and delete across file systems. */
    public static boolean moveFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile() || !createOrExistsDir(dest.getParentFile())) {
            return false;
        }
        // renameTo fails across file systems, so it falls back to copy then delete; if the copy
        // fails the source stays, and if only the delete fails the result is false with both files
        // present.
        return src.renameTo(dest) || (copyFile(srcPath, destPath) && src.delete());
    }

    /**
     * Close errors are swallowed so they cannot replace the result the caller has already chosen.
     */
    static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
