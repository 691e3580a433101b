/*
 * Groups nine LogChannel instances, one for each level plus monitored and not-monitored variants
 * of warn and error, all writing under the "FA" tag.
 */
package measurement;

import android.util.Log;

/** The measurement log channels, by level and by whether the message is monitored. */
public final class Logger {
    public final LogChannel verbose = new LogChannel(Log.VERBOSE, "");
    public final LogChannel debug = new LogChannel(Log.DEBUG, "");
    public final LogChannel info = new LogChannel(Log.INFO, "");
    public final LogChannel warn = new LogChannel(Log.WARN, "");
    /**
     * Only the prefix differs from warn, so the text logs as "[monitored] " followed by the
     * message.
     */
    public final LogChannel warnMonitored = new LogChannel(Log.WARN, "[monitored] ");
    public final LogChannel warnNotMonitored = new LogChannel(Log.WARN, "[not monitored] ");
    public final LogChannel error = new LogChannel(Log.ERROR, "");
    public final LogChannel errorMonitored = new LogChannel(Log.ERROR, "[monitored] ");
    public final LogChannel errorNotMonitored = new LogChannel(Log.ERROR, "[not monitored] ");
}
