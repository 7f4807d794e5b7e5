package com.norlatra.common.util;

import java.text.DateFormat;
import java.util.Date;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static String date2String(Date date, DateFormat format) {
        return format.format(date);
    }

    /** The whole number of units (in ms, e.g. 86400000 for days) between the two dates, whatever their order. */
    public static long getTimeSpan(Date date0, Date date1, int unit) {
        return Math.abs(date0.getTime() - date1.getTime()) / unit;
    }
}
