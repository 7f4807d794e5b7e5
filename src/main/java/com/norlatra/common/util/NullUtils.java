package com.norlatra.common.util;

public final class NullUtils {
    private NullUtils() {
    }

    /** True when any of the objects is null. */
    public static boolean hasNull(Object... objects) {
        if (objects == null) {
            return true;
        }
        for (Object o : objects) {
            if (o == null) {
                return true;
            }
        }
        return false;
    }

    /** True when none of the objects is null. */
    public static boolean notNull(Object... objects) {
        return !hasNull(objects);
    }
}
