/*
 * Builds the app's folder paths as strings, all nested under fold/video below the SD card path:
 * download, splash, record, draft and logger folders, plus one dated log folder per day. Most Dir
 * methods end with a separator, while todayLogDir, recordPath and draftPath do not, so recordPath
 * and draftPath name the same folders as recordDir and draftDir without it. deleteOldLogDirs keeps
 * only today's log folder.
 */
package com.norlatra.video.util;

import android.text.TextUtils;

import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.FileUtils;
import com.norlatra.common.util.SDCardUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AppDirs {
    /**
     * Formats the current day as yyyy-MM-dd for the log folder name, and this one instance is
     * shared by all calls.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    public static String rootDir() {
        return SDCardUtils.getSDCardPath() + "fold" + File.separator;
    }

    public static String videoDir() {
        return rootDir() + "video" + File.separator;
    }

    public static String downloadDir() {
        return videoDir() + "download" + File.separator;
    }

    public static String splashDir(){
        return downloadDir() + "splash" + File.separator;
    }

    public static String recordDir() {
        return videoDir() + "record" + File.separator;
    }

    public static String recordPath() {
        return videoDir() + "record";
    }


    public static String draftDir() {
        return videoDir() + "draft" + File.separator;
    }

    public static String draftPath() {
        return videoDir() + "draft";
    }


    public static String loggerDir() {
        return videoDir() + "logger" + File.separator;
    }

    public static String todayLogDir(){
        // Left without a trailing separator, as File.getAbsolutePath gives none, so
        // deleteOldLogDirs can compare the two as text.
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        return loggerDir() + date;
    }

    /**
     * Deletes every folder under the logger folder except the one whose absolute path equals
     * today's folder. An empty listing deletes nothing.
     */
    public static void deleteOldLogDirs(){
       List<File> dirs = FileUtils.listFilesInDirWithFilter(AppDirs.loggerDir(), new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return new File(dir, filename).isDirectory();
            }
        }, false);
        if(!EmptyUtils.isEmpty(dirs)){
            for(int i=0; i<dirs.size(); i++){
                // todayLogDir is recomputed on each pass, so it reads the clock once per folder.
                if(!TextUtils.equals(dirs.get(i).getAbsolutePath(), todayLogDir())){
                    FileUtils.deleteDir(dirs.get(i));
                }
            }
        }
    }
}
