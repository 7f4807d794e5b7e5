// Stand-in for the logger library's FileLogFormat (com.logger.core): the tag and folder of the log file.
package com.logger.core;

public final class FileLogFormat {

    final String tag;
    final String logPath;

    private FileLogFormat(Builder builder) {
        tag = builder.tag;
        logPath = builder.logPath;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String tag = "LOGGER";
        private String logPath;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder logPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        public FileLogFormat build() {
            return new FileLogFormat(this);
        }
    }
}
