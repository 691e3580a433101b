package measurement;

import android.content.SharedPreferences;

/** Flag values, set for one app or for all; a flag that is not set has its default. */
public final class Flags {
    /** How long a fetch stays fresh: a day unless set. */
    public static final Flag expiryMillis = new Flag("fetch_expiry_millis", 86_400_000L);

    private final SharedPreferences preferences;

    public Flags(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The flag's value for appId, or for all apps when appId is null. */
    public long getLong(String appId, Flag flag) {
        return preferences.getLong(appId == null ? flag.name : appId + "/" + flag.name, flag.defaultValue);
    }

    public static final class Flag {
        public final String name;
        public final long defaultValue;

        public Flag(String name, long defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }
}
