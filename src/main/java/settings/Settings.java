/*
 * Holds fetched settings and stamps their expiry once, at construction, from the time source's
 * clock.
 */
package settings;

import clock.TimeSource;

/** Fetched settings, and when they expire. */
public final class Settings {
    public static final int DEFAULT_CACHE_DURATION = 3600;

    public final int cacheDuration;
    public final boolean collectReports;
    public final long expiresAtMillis;

    public Settings(TimeSource time, int cacheDuration, boolean collectReports) {
        this.cacheDuration = cacheDuration;
        this.collectReports = collectReports;
        // The 1000L literal makes the product long, so large durations can't overflow int; the
        // default 3600 seconds adds 3,600,000 ms.
        this.expiresAtMillis = time.currentTimeMillis() + cacheDuration * 1000L;
    }
}
