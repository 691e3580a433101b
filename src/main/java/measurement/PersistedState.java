package measurement;

import android.content.SharedPreferences;

/** Measurement state kept across runs: the last screen path and when it was last updated. */
public final class PersistedState {
    public final Entry lastPath;
    public final Entry lastUpdate;

    public PersistedState(SharedPreferences preferences) {
        lastPath = new Entry(preferences, "last_path");
        lastUpdate = new Entry(preferences, "last_update");
    }

    /** One stored value. */
    public static final class Entry {
        private final SharedPreferences preferences;
        private final String key;

        Entry(SharedPreferences preferences, String key) {
            this.preferences = preferences;
            this.key = key;
        }

        public void setValue(String value) {
            preferences.edit().putString(key, value).apply();
        }

        public void set(long value) {
            preferences.edit().putLong(key, value).apply();
        }

        /** 0 when nothing was stored. */
        public long get() {
            return preferences.getLong(key, 0);
        }
    }
}
