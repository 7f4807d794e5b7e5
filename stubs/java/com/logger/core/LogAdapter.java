// Stand-in for the logger library's adapter type (com.logger.core): where a logged line goes.
package com.logger.core;

public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
