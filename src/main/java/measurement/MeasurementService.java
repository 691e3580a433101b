package measurement;

import android.content.Context;
import android.content.SharedPreferences;

/** The measurement service's parts: its log, worker, stored state and flags. */
public final class MeasurementService {
    public final Logger logger = new Logger();
    public final Scheduler scheduler = new Scheduler();
    public final PersistedState state;
    public final Flags config;
    private final SharedPreferences preferences;

    public MeasurementService(Context context) {
        preferences = context.getSharedPreferences("measurement", Context.MODE_PRIVATE);
        state = new PersistedState(preferences);
        config = new Flags(preferences);
    }

    /** Whether measurement was switched off, as stored under "measurement_enabled". */
    public boolean isDisabled() {
        return !preferences.getBoolean("measurement_enabled", true);
    }

    /** Logs an event for the app, with its parameters. */
    public void logEvent(String appId, String name, Object parameters) {
        logger.info.logThree("Logging event", appId, name, parameters);
    }

    public static void requireInitialized(Object part) {
        if (part == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void requirePresent(Object part) {
        if (part == null) {
            throw new IllegalStateException("Component not present");
        }
    }
}
