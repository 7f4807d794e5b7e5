// Stand-in for the logger library's ConsoleLogAdapter (com.logger.core): writes lines to Logcat.
package com.logger.core;

import android.util.Log;

public class ConsoleLogAdapter implements LogAdapter {

    private final LogFormat format;

    public ConsoleLogAdapter(LogFormat format) {
        this.format = format;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        String fullTag = format.tag + "-" + tag;
        if (format.showThreadInfo) {
            Log.println(priority, fullTag, "Thread: " + Thread.currentThread().getName());
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = callerIndex(trace) + format.methodOffset;
        for (int i = 0; i < format.methodCount && start + i < trace.length; i++) {
            StackTraceElement el = trace[start + i];
            Log.println(priority, fullTag, "at " + el.getClassName() + "." + el.getMethodName()
                    + " (" + el.getFileName() + ":" + el.getLineNumber() + ")");
        }
        Log.println(priority, fullTag, message);
    }

    /** The first frame past this logger package: the caller of Logger. */
    private static int callerIndex(StackTraceElement[] trace) {
        for (int i = 1; i < trace.length; i++) {
            if (!trace[i].getClassName().startsWith("com.logger.core.")
                    && trace[i - 1].getClassName().startsWith("com.logger.core.")) {
                return i;
            }
        }
        return trace.length;
    }
}
