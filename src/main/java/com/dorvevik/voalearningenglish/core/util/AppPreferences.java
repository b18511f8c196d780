package com.dorvevik.voalearningenglish.core.util;

/**
 * The clock the dictionary views time their lookups and date their saved words by.
 */
public final class AppPreferences {
    private static final AppPreferences INSTANCE = new AppPreferences();

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    /** Milliseconds from start to now. */
    public static long getElapsedTime(long now, Long start) {
        return now - start;
    }

    /** Now, in milliseconds since the epoch. */
    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}
