package measurement;

import android.util.Log;

import java.util.Arrays;

/** Writes messages to the "FA" log at one level; prefix tells monitored channels apart. */
public final class LogChannel {
    private final int level;
    private final String prefix;

    public LogChannel(int level, String prefix) {
        this.level = level;
        this.prefix = prefix;
    }

    /** Writes the message, then the values as a list, for example "Event logged: [a, 1]". */
    public void log(String message, Object... values) {
        Log.println(level, "FA", prefix + message + (values.length == 0 ? "" : ": " + Arrays.toString(values)));
    }

    public void logOne(Object value, String message) {
        log(message, value);
    }

    public void logTwo(Object first, Object second, String message) {
        log(message, first, second);
    }

    public void logThree(String message, Object first, Object second, Object third) {
        log(message, first, second, third);
    }
}
