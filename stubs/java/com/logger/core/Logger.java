// Stand-in for the logger library's Logger (com.logger.core): adapters, and tagged loggers that send
// each line to every adapter that accepts it.
package com.logger.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {

    private static final List<LogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static void addLogAdapter(LogAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void d(String message) {
        send(Log.DEBUG, message);
    }

    public void e(String message) {
        send(Log.ERROR, message);
    }

    public void log(Object message) {
        send(Log.DEBUG, String.valueOf(message));
    }

    private void send(int priority, String message) {
        for (LogAdapter adapter : ADAPTERS) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }
}
