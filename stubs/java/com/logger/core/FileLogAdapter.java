// Stand-in for the logger library's FileLogAdapter (com.logger.core): appends csv lines to
// logPath/yyyy-MM-dd/TAG.csv, one folder a day.
package com.logger.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogAdapter implements LogAdapter {

    private static final String LEVELS = "??VDIWEA";

    private final FileLogFormat format;

    public FileLogAdapter(FileLogFormat format) {
        this.format = format;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return format.logPath != null;
    }

    @Override
    public synchronized void log(int priority, String tag, String message) {
        Date now = new Date();
        File dir = new File(format.logPath,
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now));
        dir.mkdirs();
        char level = priority >= 0 && priority < LEVELS.length() ? LEVELS.charAt(priority) : '?';
        try (Writer out = new FileWriter(new File(dir, format.tag + ".csv"), true)) {
            out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + "," + level + ","
                    + tag + ",\"" + String.valueOf(message).replace("\"", "\"\"") + "\"\n");
        } catch (IOException ignored) {
            // a log line that cannot be written is dropped
        }
    }
}
