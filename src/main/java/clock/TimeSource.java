package clock;

/** The current time, for working out when fetched settings expire. */
public class TimeSource {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
